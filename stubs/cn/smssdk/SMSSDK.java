package cn.smssdk;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mob SMS SDK (no SMS gateway to be had here): asking for a code hands out a random four-digit code
 * for that phone number, keeps it and logs it (tag "SMSSDK") instead of texting it; submitting a code checks it
 * against the one kept. The outcome goes to the registered EventHandlers on a background thread, as the SDK does:
 * event 2 (code sent) or 3 (code checked) with result -1 when done; a wrong code fails with a Throwable whose
 * message is "520".
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(key(country, phone), code);
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected = codes.get(key(country, phone));
        if (expected != null && expected.equals(code)) {
            codes.remove(key(country, phone));
            Log.i(TAG, "verification code for +" + country + " " + phone + " accepted");
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            Log.i(TAG, "verification code for +" + country + " " + phone + " refused: " + code);
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("520"));
        }
    }

    private static String key(String country, String phone) {
        return country + ":" + phone;
    }

    private static void deliver(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, TAG).start();
    }
}
