/*
 * Test case built against the plain Application class; it defines no test methods of its own.
 */
package com.talroro.courseteacher;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
