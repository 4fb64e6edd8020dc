/*
 * Robolectric tests cover the profile editor, EditSelfActivity. One test opens it from the profile
 * avatar, edits the nickname and birthday, and checks that the server kept them. The other opens
 * it in EDIT_GENDER mode for a new account and checks that back is refused and an empty nickname
 * is rejected. savedOnTheServer reads the stored values by logging out and in again rather than
 * from the editor.
 */
package com.obletix.publicnote.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.dao.entities.UserAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditSelfActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first DatePicker, returning null if none exists;
     * the date dialog's picker is found this way without an id.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logging out locally and back in makes the returned account the one loaded at login, so it
     * reflects what the server saved.
     */
    private UserAccount savedOnTheServer(String phone) {
        host.service.getLoginManager().logoutLocal();
        host.logIn(phone);
        return host.service.getUserAccountManager().getCurrentAccount();
    }

    /**
     * Idles up to 200 times and stops early once the screen is finishing; the assert fails the
     * test if saving never closes the editor.
     */
    private void waitUntilFinished(Activity screen) {
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            host.events.idle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAvatarOnTheProfileOpensTheEditorWhoseChangesTheServerKeeps() {
        host.signUp("13930000041", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = host.next(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_main_pages)).setCurrentItem(2);
        host.events.idle();
        // The avatar is on the third main page, index 2, which was selected above.
        main.findViewById(R.id.iv_user_icon).performClick();
        EditSelfActivity editor = host.next(EditSelfActivity.class);
        host.events.idle();
        assertEquals("Lin", text(editor, R.id.nickname_et_fes));

        ((EditText) editor.findViewById(R.id.nickname_et_fes)).setText("Lin Mei");
        editor.findViewById(R.id.birth_et_fes).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the field then shows
        // 1992-07-15.
        datePicker(picker.getWindow().getDecorView()).updateDate(1992, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.events.idle();
        assertEquals("1992-07-15", text(editor, R.id.birth_et_fes));
        editor.findViewById(R.id.btn_complete_fes).performClick();
        waitUntilFinished(editor);

        UserAccount saved = savedOnTheServer("13930000041");
        assertEquals("Lin Mei", saved.getNickName());
        assertEquals("1992-07-15", saved.getBirthday());
    }

    @Test
    public void anIncompleteProfileKeepsTheEditorOpenAndANicknameIsRequired() {
        host.signUp("13930000042", false);
        // The test detects EDIT_GENDER mode by the female radio button being clickable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSelfActivity.class).putExtra("MODE_EXTRA", "EDIT_GENDER");
        EditSelfActivity editor = Robolectric.buildActivity(EditSelfActivity.class, intent).setup().get();
        host.events.idle();
        assertTrue(editor.findViewById(R.id.female_sex_rb_fes).isClickable());

        // Backing out here must show the refusal dialog and keep the editor open.
        editor.onBackPressed();
        host.events.idle();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请完善个人信息", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());

        // Completing with an empty nickname puts the nickname_empty error on the field instead of
        // saving.
        editor.findViewById(R.id.btn_complete_fes).performClick();
        assertEquals(editor.getString(R.string.nickname_empty), ((EditText) editor.findViewById(R.id.nickname_et_fes)).getError().toString());
    }
}
