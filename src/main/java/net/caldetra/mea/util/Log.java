/*
 * Thin static wrappers that pass a tag and message straight to the Android log: e as error, w as
 * warning, d as debug and b, used for timings, as info.
 */
package net.caldetra.mea.util;

/**
 * The app's log, written to the Android log.
 */
public class Log {

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    /** Timings. */
    public static void b(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
