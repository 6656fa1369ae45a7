// Stands for UMeng update's UmengUpdateAgent (com.umeng.update), a plain stand-in with no network: every check
// answers "no update" (status 1) to the listener, on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    /** There is no download, so the network kind does not matter. */
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /** There is never an update to pop up. */
    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Never reached: no check reports an update. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        // With no listener set, nothing happens at all; the real agent still runs its check and
        // can show its own dialog.
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}
