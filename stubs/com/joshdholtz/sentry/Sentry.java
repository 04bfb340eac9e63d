package com.joshdholtz.sentry;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sentry client, which no registry reachable here serves. It keeps the breadcrumbs,
 * attaches them to each captured event and writes the event to the Android log; it sends nothing.
 */
public class Sentry {

    private static final String TAG = "Sentry";
    private static final List<String> breadcrumbs = new ArrayList<>();

    /**
     * Only ERROR exists in this stub, unlike the library's level enum, which also has fatal,
     * warning, info and debug.
     */
    public enum SentryEventLevel { ERROR }

    public static class SentryEventBuilder {
        private String message;
        private SentryEventLevel level;

        public SentryEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            this.level = level;
            return this;
        }
    }

    public static synchronized void addBreadcrumb(String category, String message) {
        breadcrumbs.add(category + ": " + message);
    }

    public static synchronized void captureEvent(SentryEventBuilder event) {
        Log.e(TAG, event.level + " " + event.message + " breadcrumbs=" + breadcrumbs);
    }
}
