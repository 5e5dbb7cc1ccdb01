package com.jalladex;

public final class Manifest {
    public static final class permission {
        /**
         * Uses the same application id as BuildConfig.APPLICATION_ID.
         */
        public static final String C2D_MESSAGE = "com.example.campus.permission.C2D_MESSAGE";
    }
}
