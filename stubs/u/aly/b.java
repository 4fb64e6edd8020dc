package u.aly;

import android.content.Context;

/**
 * Stand-in for an Umeng analytics internal (not to be had here): the analytics session, which starts with the
 * process and never expires.
 */
public class b {
    private final long start = System.currentTimeMillis();

    public b(Context context) {
    }

    /** Whether the session expired. */
    public boolean a() {
        return false;
    }

    /** The session id. */
    public String i() {
        return "session-" + start;
    }

    /** When the session started. */
    public long j() {
        return start;
    }
}
