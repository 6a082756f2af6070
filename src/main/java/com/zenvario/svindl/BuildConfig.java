package com.zenvario.svindl;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenvario.svindl";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.4";
    public static final int VERSION_CODE = 4;
}
