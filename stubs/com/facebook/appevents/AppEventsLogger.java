// Stand-in for Facebook's AppEventsLogger: records every app event (name, value to sum,
// parameters), in order, in a list a test reads through getLoggedEvents(). activateApp logs
// "fb_mobile_activate_app" and logPurchase logs "fb_mobile_purchase" with the amount as value and
// the currency code as fb_currency, as the real SDK does.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** One logged event; valueToSum and params are null when not given. */
    public record LoggedEvent(String name, Double valueToSum, Bundle params) {
    }

    private static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        EVENTS.add(new LoggedEvent("fb_mobile_activate_app", null, null));
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        log("fb_mobile_purchase", purchaseAmount.doubleValue(), params);
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, valueToSum, parameters);
    }

    /** Read by tests: every event logged so far (a live list; a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }

    private static void log(String name, Double valueToSum, Bundle params) {
        EVENTS.add(new LoggedEvent(name, valueToSum, params == null ? null : new Bundle(params)));
    }
}
