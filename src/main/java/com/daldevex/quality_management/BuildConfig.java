package com.daldevex.quality_management;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
