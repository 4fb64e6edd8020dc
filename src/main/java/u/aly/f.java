/*
 * Holds a report mode from 0 to 3 that trims an outgoing message and sets a matching interval.
 * Mode 0 leaves messages unchanged. Modes 1 to 3 clear the list given to msg.a. Mode 3 also clears
 * the list given to msg.b, and mode 2 replaces that list with one freshly generated item.
 */
package u.aly;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class f {
    
    // report mode, 0 to 3
    private int a = 0;
    // length in milliseconds of a generated item
    private final long b = 60*1000L;
    
    public bn a(Context c, bn msg) {
        if (msg == null) {
            return null;
        }
        if (a == 1) {
            msg.a((List) null);
        } else if (a == 2) {
            // The single item comes from a(c), so it covers the 60 seconds starting now.
            msg.b(Arrays.asList(a(c)));
            msg.a((List) null);
        } else if (a == 3) {
            msg.b((List) null);
            msg.a((List) null);
        }
        return msg;
    }
    
    public bl a(Context c) {
        long now = System.currentTimeMillis();
        bl item = new bl();
        item.a(eq.e(c));
        item.a(now);
        // End time is start plus 60000, e.g. start 1000 gives end 61000.
        item.b(now + b);
        item.c(b);
        return item;
    }
    
    public long a() {
        switch (a) {
            case 0:
            default:
                return 0L;
            case 1:
                // Intervals in milliseconds: mode 1 gives 14,400,000 (4 hours), mode 2 gives
                // 28,800,000 and mode 3 gives 86,400,000.
                return 4 * 60 * 60 * 1000L;
            case 2:
                return 8 * 60 * 60 * 1000L;
            case 3:
                return 24 * 3600 * 1000L;
        }
    }
    
    public void a(int mode) {
        // A mode outside 0 to 3 is ignored and the previous mode stays in effect.
        if (mode >= 0 && mode <= 3) {
            this.a = mode;
        }
    }
    
    public boolean b() {
        return a != 0;
    }

}
