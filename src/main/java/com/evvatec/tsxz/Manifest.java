/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.evvatec.tsxz;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evvatec.tsxz.permission.JPUSH_MESSAGE";
    }
}
