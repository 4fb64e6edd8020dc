package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' internal report policies (not to be had here): when a log is sent at once.
 */
public class ReportPolicy {

    /** Sends nothing at once. */
    public static class g {
        public boolean a(boolean isItem) {
            return false;
        }

        public boolean a() {
            return true;
        }
    }

    /** Report mode policy of a session and a report-mode helper. */
    public static class a extends g {
        public a(u.aly.b session, u.aly.f mode) {
        }
    }

    /** Sends after a latent delay. */
    public static class b extends g {
        public b(int delay) {
        }
    }

    /** Sends at start. */
    public static class c extends g {
        @Override
        public boolean a(boolean isItem) {
            return isItem;
        }
    }

    /** Sends at an interval. */
    public static class d extends g {
        public d(u.aly.b session, int interval) {
        }
    }

    /** Sends once a day. */
    public static class f extends g {
        public f(u.aly.b session) {
        }
    }

    /** Sends on Wi-Fi only. */
    public static class h extends g {
        public h(Context context) {
        }
    }
}
