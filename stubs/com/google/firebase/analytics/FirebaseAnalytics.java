// Stand-in for Firebase Analytics: logEvent records each event with its parameters, in order, in a
// list a test reads through getLoggedEvents(). Param and Event hold the real names.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    /** One logged event: its name and its parameters. */
    public record LoggedEvent(String name, Bundle params) {
    }

    private static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    /** Read by tests: every event logged so far (a live list; a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }
}
