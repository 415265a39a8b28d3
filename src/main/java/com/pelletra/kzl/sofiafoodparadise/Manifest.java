/*
 * Holds one permission name, formed from the app package, as a string constant.
 */
package com.pelletra.kzl.sofiafoodparadise;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.pelletra.kzl.sofiafoodparadise.permission.C2D_MESSAGE";
    }
}
