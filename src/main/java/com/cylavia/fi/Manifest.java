package com.cylavia.fi;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the package name com.cylavia.fi.
         */
        public static final String C2D_MESSAGE = "com.cylavia.fi.permission.C2D_MESSAGE";
    }
}
