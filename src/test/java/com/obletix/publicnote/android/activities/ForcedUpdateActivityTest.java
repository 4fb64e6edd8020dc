/*
 * Opens ForcedUpdateActivity and checks that its dialog shows the forced update tips. It then
 * checks that refusing starts SplashActivity with the Exist extra set to true and finishes the
 * prompt.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obletix.publicnote.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateActivityTest {

    @Test
    public void refusingTheForcedUpdateLeavesTheApp() {
        ForcedUpdateActivity prompt = Robolectric.buildActivity(ForcedUpdateActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(prompt.getString(R.string.forced_update_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
        // Exist set to true marks this start of SplashActivity as the exit request.
        assertTrue(exit.getBooleanExtra("Exist", false));
        assertTrue(prompt.isFinishing());
    }
}
