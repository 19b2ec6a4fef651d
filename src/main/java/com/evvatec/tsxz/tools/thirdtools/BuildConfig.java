package com.evvatec.tsxz.tools.thirdtools;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
