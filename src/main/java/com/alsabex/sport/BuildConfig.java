package com.alsabex.sport;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
