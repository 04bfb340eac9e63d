/*
 * Small static helpers: posting work to the main thread, testing a string for real content, and
 * finding stored ids that a fresh list no longer holds.
 */
package net.caldetra.mea.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    private static final String TAG = "Utils";

    public static void runInUiThread(Runnable runnable) {
        // The runnable is queued and runs later on the main thread, even when this is called from
        // that thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** False for null, "" and "null". */
    public static boolean hasContent(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /** The stored ids that the fresh ones no longer hold. */
    public static List<Long> getDifferencesListLong(List<Long> fresh, List<Long> stored, String label) {
        // Copying stored leaves the caller's list as it was; for example, stored [1,2,3] against
        // fresh [2] gives [1,3].
        List<Long> differences = new ArrayList<>(stored);
        differences.removeAll(fresh);
        Log.d(TAG, label + ": " + differences.size() + " no longer listed");
        return differences;
    }
}
