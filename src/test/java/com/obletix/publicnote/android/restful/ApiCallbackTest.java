/*
 * Tests how ApiCallback.success routes a page parsed from JSON. The error codes E002 and E10004
 * are posted on EventBus's default bus as ConsErrorCode.TOKEN_INVALID and USER_REFUSED, and then
 * neither onError nor onSuccess runs. Another error code reaches onError, and a page with no error
 * passes its entities to onSuccess. The test object subscribes to the default bus around each test
 * and records what each path receives in its fields.
 */
package com.obletix.publicnote.android.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.utils.ConsErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * The codes the bus delivered, the code onError received, and the list onSuccess received; the
     * last two stay null when their callback never runs.
     */
    private final List<ConsErrorCode> posted = new ArrayList<>();
    private String errorCode;
    private List<InUserInfo> entities;

    /**
     * EventBus in the de.greenrobot package finds subscriber methods by the name onEvent, and they
     * must be public.
     */
    public void onEvent(ConsErrorCode code) {
        posted.add(code);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps this instance from collecting events posted during later tests.
        EventBus.getDefault().unregister(this);
    }

    private void answer(String json) {
        // The TypeToken keeps the generic type InEntityPage<InUserInfo>, so Gson builds InUserInfo
        // entities.
        InEntityPage<InUserInfo> page = GsonFactory.createGson().fromJson(json,
                new TypeToken<InEntityPage<InUserInfo>>() {}.getType());
        new ApiCallback<InUserInfo>() {
            @Override
            public void onError(ErrorInfo err, InEntityPage<InUserInfo> entityPage) {
                errorCode = err.getErrorCode();
            }

            @Override
            public void onSuccess(List<InUserInfo> list, InEntityPage<InUserInfo> entityPage, Response response) {
                entities = list;
            }

            // failure is left empty because only success is called, with a null Response.
            @Override
            public void failure(RetrofitError error) {
            }
        }.success(page, null);
    }

    @Test
    public void tokenAndRefusedErrorsArePostedAndNotPassedToOnError() {
        answer("{\"skip\":0,\"entities\":null,\"error\":{\"errorCode\":\"E002\",\"message\":\"token\"}}");
        answer("{\"skip\":0,\"entities\":null,\"error\":{\"errorCode\":\"E10004\",\"message\":\"refused\"}}");
        assertEquals(2, posted.size());
        assertEquals(ConsErrorCode.TOKEN_INVALID, posted.get(0));
        assertEquals(ConsErrorCode.USER_REFUSED, posted.get(1));
        assertNull(errorCode);
        assertNull(entities);
    }

    @Test
    public void otherErrorGoesToOnError() {
        answer("{\"skip\":0,\"entities\":null,\"error\":{\"errorCode\":\"E10005\",\"message\":\"wrong\"}}");
        assertEquals("E10005", errorCode);
        assertTrue(posted.isEmpty());
        assertNull(entities);
    }

    @Test
    public void goodPageGoesToOnSuccess() {
        // Gender "FEMALE" and isPush 4 must also parse, so the full entity goes through the app's
        // Gson.
        answer("{\"skip\":0,\"entities\":[{\"userId\":\"u1\",\"token\":\"t1\",\"gender\":\"FEMALE\",\"isPush\":4}],\"error\":null}");
        assertEquals(1, entities.size());
        assertEquals("u1", entities.get(0).getUserId());
        assertEquals("t1", entities.get(0).getToken());
        assertEquals(Integer.valueOf(4), entities.get(0).getIsPush());
        assertNull(errorCode);
    }
}
