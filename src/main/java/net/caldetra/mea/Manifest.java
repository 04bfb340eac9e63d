/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package net.caldetra.mea;

public final class Manifest {
    public static final class permission {
        /**
         * The prefix matches BuildConfig.APPLICATION_ID, but the two are separate literals.
         */
        public static final String C2D_MESSAGE="net.caldetra.mea.porsche.permission.C2D_MESSAGE";
    }
}
