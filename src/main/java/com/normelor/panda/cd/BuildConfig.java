package com.normelor.panda.cd;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
