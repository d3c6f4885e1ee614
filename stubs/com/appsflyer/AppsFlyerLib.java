// Stand-in for AppsFlyer's AppsFlyerLib. Events (logEvent, and validateAndLogInAppPurchase as
// "af_purchase") are recorded with their values, in order, in a list a test reads through
// getLoggedEvents(), and the request listener is told they were sent. start reports an organic
// install to the conversion listener (first launch only once per process). The AppsFlyer id is made
// once per install and kept in the app's preferences. A purchase validates when the public key,
// signature and purchase data are all given.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    /** One logged event: its name and its values (null when none were given). */
    public record LoggedEvent(String name, Map<String, Object> values) {
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();

    private boolean debugLog;
    private boolean collectImei;
    private boolean collectAndroidId;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private boolean launched;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", !launched);
            conversionListener.onConversionDataSuccess(data);
        }
        launched = true;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        EVENTS.add(new LoggedEvent(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        Map<String, Object> values = new HashMap<>();
        if (additionalParameters != null) {
            values.putAll(additionalParameters);
        }
        values.put("af_revenue", price);
        values.put("af_currency", currency);
        EVENTS.add(new LoggedEvent("af_purchase", values));
        if (validatorListener != null) {
            if (publicKey == null || signature == null || purchaseData == null) {
                validatorListener.onValidateInAppFailure("Please provide purchase parameters");
            } else {
                validatorListener.onValidateInApp();
            }
        }
    }

    /** Read by tests: every event logged so far (a live list; a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }
}
