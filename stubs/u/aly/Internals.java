package u.aly;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-ins for the Umeng analytics internals (package u.aly, not to be had here) that its own classes in
 * src/main/java/u/aly/f.java, k.java and t.java call, with only the members they call. Nothing is ever sent.
 */

/** A log. */
interface eg {
}

/** Sends or caches the pending logs. */
interface ef {
    void a();

    void b();
}

/** Takes logs. */
interface em {
    void a(eg log);

    void b(eg log);
}

/** The queue of pending logs. */
class ei {
    private final List<eg> logs = new ArrayList<>();

    ei(Context context) {
    }

    int a() {
        return logs.size();
    }

    void a(eg log) {
        logs.add(log);
    }

    /** Moves the pending session items into the message. */
    void a(bn message) {
        for (eg log : logs) {
            if (log instanceof bl) {
                message.z().add((bl) log);
            }
        }
        logs.clear();
    }
}

/** A session-start log. */
class am implements eg {
    am(String sessionId) {
    }
}

/** A report message. */
class bn {
    private final List<bl> items = new ArrayList<>();

    void a(List list) {
    }

    void b(List list) {
    }

    void a(aq sessionId) {
    }

    void a(String id) {
    }

    boolean B() {
        return !items.isEmpty();
    }

    List<bl> z() {
        return items;
    }
}

/** A session item. */
class bl implements eg {
    void a(String id) {
    }

    void a(long start) {
    }

    void b(long end) {
    }

    void c(long duration) {
    }

    long p() {
        return 0;
    }
}

/** Device ids. */
class eq {
    static String e(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

class aq {
    void a(bd delay) {
    }
}

class bd {
    bd(int delaySeconds, int sinceStart) {
    }
}

/** The id tracker. */
class co {
    static co a(Context context) {
        return new co();
    }

    void a() {
    }

    String b() {
        return null;
    }

    void c() {
    }
}

/** A message envelope. */
class ca {
    private final byte[] data;

    private ca(byte[] data) {
        this.data = data;
    }

    static ca a(Context context, String appkey, byte[] data) {
        return new ca(data);
    }

    static ca b(Context context, String appkey, byte[] data) {
        return new ca(data);
    }

    static String a(Context context) {
        return eq.e(context);
    }

    byte[] c() {
        return data;
    }
}

/** Reads a message. */
class cj {
    void a(bn message, byte[] data) {
    }
}

/** Writes a message. */
class cl {
    byte[] a(bn message) {
        return new byte[0];
    }
}

/** The sender: sends nothing. */
class eo {
    eo(Context context, b session) {
    }

    void a(ef owner) {
    }

    void a(bn message) {
    }

    void a(boolean encrypt) {
    }

    void b(boolean retry) {
    }

    void a() {
    }
}

/** The delayed send of a cache. */
class dx implements Runnable {
    private final k cache;

    dx(k cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.a();
    }
}

/** Network state: never online for analytics. */
class bu {
    static boolean g(Context context) {
        return false;
    }

    static boolean q(Context context) {
        return false;
    }
}

/** The analytics log. */
class bw {
    static boolean a;

    static void a(String tag, String msg) {
    }

    static void b(String tag, String msg) {
    }

    static void c(String tag, String msg) {
    }

    static void d(String tag, String msg) {
    }

    static void b(String tag, String msg, Exception e) {
    }
}

/** A tracked id, such as the android_id. */
abstract class a {
    a(String name) {
    }

    public abstract String f();
}
