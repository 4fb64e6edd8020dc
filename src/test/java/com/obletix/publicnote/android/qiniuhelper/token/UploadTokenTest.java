/*
 * Tests UploadToken.parse on tokens of the form "ak:sign:" plus the URL-safe, unwrapped Base64 of
 * a JSON policy. A policy with scope and deadline parses, and isExpired reports whether the
 * deadline in epoch seconds has passed. A token without a third part, without scope or deadline,
 * or with no JSON inside parses to null.
 */
package com.obletix.publicnote.android.qiniuhelper.token;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTokenTest {

    private static String token(String json) {
        return "ak:sign:" + Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void goodTokenParsesAndKnowsItsDeadline() {
        // The deadline is in seconds: now plus 3600 is an hour ahead and not expired, now minus 10
        // is expired.
        long now = System.currentTimeMillis() / 1000;
        UploadToken live = UploadToken.parse(token("{\"scope\":\"notes\",\"deadline\":" + (now + 3600) + "}"));
        assertNotNull(live);
        assertFalse(live.isExpired());
        assertTrue(UploadToken.parse(token("{\"scope\":\"notes\",\"deadline\":" + (now - 10) + "}")).isExpired());
    }

    @Test
    public void badTokensAreRefused() {
        // "ak:sign" has only two colon-separated parts.
        assertNull(UploadToken.parse("ak:sign"));
        assertNull(UploadToken.parse(token("{\"deadline\":1}")));
        assertNull(UploadToken.parse(token("{\"scope\":\"notes\"}")));
        assertNull(UploadToken.parse(token("not json")));
    }
}
