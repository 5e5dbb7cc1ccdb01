package com.jalladex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.campus";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_com_example_campus";
    public static final int VERSION_CODE = 801;
    public static final String VERSION_NAME = "5.62.0_9431";
}
