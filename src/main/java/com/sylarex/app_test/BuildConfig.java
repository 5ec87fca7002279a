package com.sylarex.app_test;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
