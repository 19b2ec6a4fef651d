package com.evvatec.tsxz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
