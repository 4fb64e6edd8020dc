/*
 * Checks, without TestHost, that the application object Robolectric creates has started its parts
 * by itself. It expects a started location client, Fresco's image pipeline, a DAO session, a
 * working province and city lookup, and a queued start of ManagerService.
 */
package com.obletix.publicnote.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obletix.publicnote.android.NoteServer.ManagerService;
import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.defaultgps.entities.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteAppTest {

    @Test
    public void processStartsItsParts() {
        NoteApp app = (NoteApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getLocationTracker().client.isStarted());
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(app.getDaoSession().getUserAccountDao());
        // Looks up the location by province and city name. Latitude is accepted within 0.01 of
        // 22.54.
        Location shenzhen = DefaultGpsLocator.getInstance().findLocation(app, "广东", "深圳");
        assertEquals("广东", shenzhen.getProvince());
        assertEquals(22.54, shenzhen.getLat(), 0.01);
        // Only the first queued service start is read, so ManagerService must be the first service
        // the app starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ManagerService.class.getName(), started.getComponent().getClassName());
    }
}
