package com.ikeyboard.theme.love.heart.neon;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ikeyboard.theme.love.heart.neon";
    public static final int VERSION_CODE = 43;
    public static final String VERSION_NAME = "43";
    public static final boolean SUBSCRIBE_ENABLED = true;
    // The content server; runs and tests point the system property "content.server" at theirs.
    public static final String CONTENT_SERVER = "http://127.0.0.1:8080/";
}
