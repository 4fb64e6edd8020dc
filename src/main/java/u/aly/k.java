/*
 * Collects logs into a pending buffer, decides when to send or cache them, and builds the message
 * that goes out. Each log passes through a(eg), which checks session expiry and asks the inner
 * class a for the current report policy. If the network is up and the policy agrees, d() hands a
 * message to an eo task; otherwise pending logs may be written to the cache through h. a(int...)
 * builds a message by merging cached bytes with the pending logs, then lets f trim it by report
 * mode.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements com.umeng.analytics.onlineconfig.c, ef, em {
    // logs waiting to be put into a message
    private ei a = null;
    private com.umeng.analytics.h b = null;
    private b c = null;
    private f d = new f();
    private a e = null;
    private Context h = null;
    // number of pending logs above which they are written to the cache
    private int f = 10;
    // encryption mode: -1 follows AnalyticsConfig, 1 on, otherwise off
    private int g;

    public k(Context context) {
        this.h = context;
        this.a = new ei(context);
        this.c = new b(context);
        this.b = com.umeng.analytics.h.a(context);
        this.d.a(this.b.d());
        this.e = new a();
        this.g = this.b.d(-1);
    }

    @Override
    public void a() {
        // Sending is attempted only when bu.g reports true; otherwise, with debug logging on, only
        // a note is written.
        if (bu.g(this.h)) {
            d();
        } else if (bw.a) {
            bw.c("MobclickAgent", "network is unavailable");
        }
    }

    @Override
    public void a(eg log) {
        if (log != null) {
            this.a.a(log);
        }

        // A null log is not stored but still runs the send-or-cache decision; only a bl counts as
        // an item for the policy.
        a(log instanceof bl);
    }

    @Override
    public void b(eg coreProtocol) {
        this.a.a(coreProtocol);
    }

    @Override
    public void b() {
        // With nothing pending there is nothing to cache. On an OutOfMemoryError, b.g() is called;
        // any other failure is only printed.
        if (this.a.a() > 0) {
            try {
                // An empty delay array makes a(int...) skip the session tag.
                byte[] content = b(a(new int[0]));
                if (content != null) {
                    this.b.a(content);
                }
            } catch (Throwable e) {
                if ((e instanceof OutOfMemoryError)) {
                    this.b.g();
                }
                if (e != null) e.printStackTrace();
            }
        }
    }

    private void a(boolean isItem) {
        boolean isSessionExpire = this.c.a();

        // On expiry, an am built from c.i() is queued before the decision, so it goes out with the
        // next send or cache write.
        if (isSessionExpire) {
            this.a.a(new am(this.c.i()));
        }

        // Send when allowed; otherwise cache on expiry or when pending logs exceed f, e.g. with f
        // = 10 the eleventh pending log triggers a write.
        if (b(isItem))
            d();
        else if ((isSessionExpire) || (c()))
            b();
    }

    // stores a message tagged with the delay and the time since the session began, then schedules a send
    private void d(int delay)
    {
        // The two values make a(int...) attach a session tag: delay in whole seconds and
        // milliseconds since c.j(), e.g. delay 12500 is tagged 12.
        a(a(new int[] { delay, (int)(System.currentTimeMillis() - this.c.j()) }));

        // The dx built on this instance runs after delay milliseconds.
        com.umeng.analytics.f.a(new dx(this), delay);
    }

    private void a(bn message)
    {
        if (message != null) {
            // The wrapper's a() and c() bracket the store, and c() is skipped when serialization
            // fails.
            co wrapper = co.a(this.h);
            wrapper.a();
            message.a(wrapper.b());
            byte[] data = b(message);
            if (data != null) {
                // e() picks ca.b or ca.a; both take the app key and serialized bytes, and c()
                // yields the bytes that h stores after its g() call.
                byte[] content = (e() ? ca.b(this.h, AnalyticsConfig.getAppkey(this.h), data) : ca.a(this.h, AnalyticsConfig.getAppkey(this.h), data)).c();

                com.umeng.analytics.h config = com.umeng.analytics.h.a(this.h);
                config.g();
                config.b(content);

                wrapper.c();
            }
        }
    }

    protected bn a(int... delay) {
        try {
            // Without an app key nothing is built and the cached bytes stay untouched.
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(this.h))) {
                bw.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }

            bn oldMessage = null;
            byte[] data = com.umeng.analytics.h.a(this.h).f();
            if (data != null) {
                oldMessage = a(data);
            }

            // Cached bytes that fail to parse count as no old message, so with nothing pending the
            // result is null.
            if ((oldMessage == null) && (this.a.a() == 0)) {
                return null;
            }

            if (oldMessage == null) {
                oldMessage = new bn();
            }

            // The pending buffer ei is applied to the message, which may be new or parsed from the
            // cache.
            this.a.a(oldMessage);
            // Debug-only check that warns when no item has a positive p().
            if ((bw.a) && (oldMessage.B())) {
                boolean hasActivities = false;
                for (bl item : oldMessage.z()) {
                    if (item.p() > 0) {
                        hasActivities = true;
                    }
                }
                if (!hasActivities) {
                    bw.d("MobclickAgent", "missing Activities or PageViews");
                }
            }

            // f may clear lists in place according to the report mode.
            bn cachedMsg = this.d.a(this.h, oldMessage);

            // Only an array of exactly two values adds the aq tag; any other length sends the
            // message untagged.
            if ((delay != null) && (delay.length == 2)) {
                aq sessid = new aq();
                sessid.a(new bd(delay[0] / 1000, delay[1]));
                cachedMsg.a(sessid);
            }

            return cachedMsg;
        } catch (Exception e) {
            bw.b("MobclickAgent", "Fail to construct message ...", e);
            // Any failure is logged, h.g() is called, and null is returned.
            com.umeng.analytics.h.a(this.h).g();
        }
        return null;
    }

    private bn a(byte[] content) {
        if (content != null) {
            try {
                bn msg = new bn();
                // cj fills a fresh bn from the bytes; null input or a parse failure gives null.
                new cj().a(msg, content);
                return msg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private byte[] b(bn message) {
        if (message != null)
            try {
                // cl serializes the message; with debug logging on, its text form is also logged.
                byte[] content = new cl().a(message);
                if (bw.a) {
                    bw.c("MobclickAgent", message.toString());
                }
                return content;
            } catch (Exception e) {
                bw.b("MobclickAgent", "Fail to serialize log ...", e);
            }
        return null;
    }

    private boolean b(boolean isItem) {
        if (!bu.g(this.h)) {
            if (bw.a) {
                bw.c("MobclickAgent", "network is unavailable");
            }
            return false;
        }
        // Session expiry, or debug logging together with bu.q, forces a send whatever the policy
        // says.
        if ((this.c.a()) || ((bw.a) && (bu.q(this.h)))) {
            return true;
        }

        ReportPolicy.g policy = this.e.c();

        // Otherwise the current policy decides, told whether the log was an item.
        return policy.a(isItem);
    }

    private boolean c() {
        // Strictly greater, so exactly f pending logs does not trigger a cache write.
        return this.a.a() > this.f;
    }

    private void d() {
        try {
            // When h.h() is true, the eo task is started without a message built here.
            if (this.b.h()) {
                eo task = new eo(this.h, this.c);
                task.a(this);

                // Report modes 1 to 3 set task.b(true); mode 0 leaves it unset.
                if (this.d.b()) {
                    task.b(true);
                }

                task.a();
            } else {
                bn msg = a(new int[0]);
                if (msg == null) {
                    bw.a("MobclickAgent", "No data to report");
                } else {
                    eo task = new eo(this.h, this.c);
                    task.a(this);

                    if (this.d.b()) {
                        task.b(true);
                    }

                    task.a(msg);
                    // The task gets the same encryption choice that a(bn) uses for cached data.
                    task.a(e());
                    task.a();
                }
            }
        } catch (Throwable e) {
            if (e != null)
                e.printStackTrace();
        }
    }

    private boolean e()
    {
        boolean encrypt = false;
        // g of 1 encrypts, -1 follows AnalyticsConfig.sEncrypt, and any other value turns
        // encryption off.
        switch (this.g) {
            case 1:
                encrypt = true;
                break;
            case -1:
                encrypt = AnalyticsConfig.sEncrypt;
                break;
            case 0:
                encrypt = false;
        }

        return encrypt;
    }

    private void e(int delay)
    {
        d(delay);
    }

    @Override
    public void a(int msTimeout, long sessionInterval)
    {
        // The cast keeps only the low 32 bits of sessionInterval.
        this.e.a(msTimeout, (int)sessionInterval);
    }

    @Override
    public void a(int mode)
    {
        // A valid mode goes to both f and the policy holder; other values change neither.
        if ((mode >= 0) && (mode <= 3)) {
            this.d.a(mode);
            this.e.b(mode);
        }
    }

    @Override
    public void b(int threshold)
    {
        // Zero or negative thresholds are ignored.
        if (threshold > 0)
            this.e.a(threshold);
    }

    @Override
    public void c(int mode)
    {
        // Not range-checked here; e() treats every value but 1 and -1 as off.
        this.g = mode;
    }

    /**
     * Keeps the report settings and hands out the current policy, replacing it on each lookup when
     * the held one is of the wrong kind or its a() returns false.
     */
    public class a {
        // delay in milliseconds, at most 30 minutes
        private int g;
        /**
         * Threshold from h; when positive it selects the ReportPolicy.a policy ahead of all
         * others.
         */
        private int f;
        private final int d = 10000;
        private final int c = 1800000;
        private ReportPolicy.g e;
        /**
         * 1,296,000,000 ms, the quiet period used by b().
         */
        private final long b = 1296000000L;
        /**
         * Set by each setter and reset to false at the end of a().
         */
        private boolean j = false;
        /**
         * Policy mode and its argument, first read from h.c() and later changed by a(int, int).
         */
        private int h;
        private int i;

        public a () {
            this.f = k.this.b.d();
            // The delay comes from h.e() when positive, else sLatentWindow, else 10 seconds; c()
            // caps the first two at 30 minutes, e.g. 2,400,000 becomes 1,800,000.
            int delay = k.this.b.e();
            if (delay > 0)
                this.g = c(delay);
            else if (AnalyticsConfig.sLatentWindow > 0) {
                this.g = c(AnalyticsConfig.sLatentWindow);
            }
            else {
                this.g = this.d;
            }
            int[] policyParams = k.this.b.c();
            this.h = policyParams[0];
            this.i = policyParams[1];
        }

        protected void a() {
            if (this.f > 0) {
                boolean matches = (this.e instanceof ReportPolicy.a) ? this.e.a() : false;
                if (!matches) {
                    this.e = new ReportPolicy.a(k.this.c, k.this.d);
                }
            } else {
                boolean matches = (this.e instanceof ReportPolicy.b) ? this.e.a() : false;
                if (!matches) {
                    // After a long quiet period, a delay from this.g and the id picks a
                    // ReportPolicy.b, and e(delay) stores a tagged message and schedules the send.
                    if (b()) {
                        String id = ca.a(k.this.h);
                        int delay = com.umeng.analytics.b.a(this.g, id);
                        this.e = new ReportPolicy.b(delay);
                        k.this.e(delay);
                    } else {
                        // Otherwise the policy is built from the stored mode and argument.
                        this.e = b(this.h, this.i);
                    }
                }
            }
            this.j = false;
        }

        // true when nothing was sent for more than 15 days
        protected boolean b()
        {
            return (!k.this.b.h()) && (!k.this.c.a()) && (System.currentTimeMillis() - k.this.c.j() > this.b);
        }

        public ReportPolicy.g c()
        {
            a();
            return this.e;
        }

        private ReportPolicy.g b(int policyMode, int policyArg) {
            ReportPolicy.g policy = null;
            // Mode 0 gives the base policy, 1 gives c, 4 gives f, 5 gives h, and 6 gives d with
            // the argument; 2, 3 and any other value fall back to c.
            switch (policyMode) {
                case 0:
                    policy = new ReportPolicy.g();
                    break;
                case 1:
                    policy = new ReportPolicy.c();
                    break;
                case 4:
                    policy = new ReportPolicy.f(k.this.c);
                    break;
                case 5:
                    policy = new ReportPolicy.h(k.this.h);
                    break;
                case 6:
                    policy = new ReportPolicy.d(k.this.c, policyArg);
                    break;
                case 2:
                case 3:
                default:
                    policy = new ReportPolicy.c();
            }

            return policy;
        }

        private int c(int delay) {
            return delay > this.c ? this.c : delay;
        }

        protected void d() {
            this.j = true;
        }

        public void a(int delay) {
            // Each setter marks the settings as changed through d().
            this.g = c(delay);
            d();
        }

        public void b(int threshold) {
            this.f = threshold;
            d();
        }

        public void a(int mode, int arg) {
            this.h = mode;
            this.i = arg;
            d();
        }
    }
}
