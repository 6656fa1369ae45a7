/*
 * Signs in twice through the synchronous user store against a fresh backend and checks the stored
 * user rows. The first user's row exists after its own sign-in and is gone once a different
 * account signs in, and the login user is then the second account.
 */
package com.talroro.apistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talroro.config.NPDBConfig;
import com.talroro.db.NPDBUser;
import com.talroro.courseteacher.AppHost;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in as another user empties the app's database (DbUtils.clearAllTableData) before saving the new user. */
@RunWith(RobolectricTestRunner.class)
public class LoginStorageTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        NPDBConfig.setDbConfig(RuntimeEnvironment.getApplication(), "talroro.sqlite", 1);
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void anotherUsersLoginClearsTheFirstUsersData() throws Exception {
        // This login returns the session directly, with no callback or looper to run.
        NPSession session = NPAPIUserStore.sharedInstance().login("13800000001", "123456");
        assertEquals(session.user, NPDBConfig.getDbUtils().findById(NPUser.class, session.user.uid));

        NPSession other = NPAPIUserStore.sharedInstance().login("newuser@talroro.com", "123456");

        // The first user's uid is looked up again after the second sign-in. Null shows the old row
        // did not survive.
        assertNull(NPDBConfig.getDbUtils().findById(NPUser.class, session.user.uid));
        assertEquals(other.user.uid, NPDBUser.sharedInstance().getLoginUserInfo().getUserId());
    }
}
