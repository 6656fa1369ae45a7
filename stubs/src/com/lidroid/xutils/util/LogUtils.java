// Stands for xUtils 2's LogUtils (com.lidroid.xutils) with the project's closeLog(): android.util.Log tagged with
// the calling class, switched off by closeLog().
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static volatile boolean enabled = true;

    private LogUtils() {
    }

    public static void closeLog() {
        enabled = false;
    }

    public static void i(String content) {
        if (enabled) {
            Log.i(callerTag(), content);
        }
    }

    public static void e(String content) {
        if (enabled) {
            Log.e(callerTag(), content);
        }
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = trace.length > 2 ? trace[2].getClassName() : LogUtils.class.getName();
        // The tag is only the class's simple name, while xUtils 2 also adds the method and line.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
