package com.talroro.courseteacher;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talroro.courseteacher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "talroro";
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "3.0.15";
    public static final boolean LOG_DEBUG = false;
}
