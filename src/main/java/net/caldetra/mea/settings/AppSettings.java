/*
 * Static values computed once at startup and read elsewhere.
 */
package net.caldetra.mea.settings;

public class AppSettings {

    /** The screen's density bucket (ldpi ... xxxhdpi), set at start. */
    public static String densityName;
}
