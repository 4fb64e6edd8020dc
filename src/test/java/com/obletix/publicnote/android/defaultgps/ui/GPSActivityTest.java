/*
 * Robolectric tests of the province and city picker used by the profile editor. pick polls a
 * column's ListView, idling the event loop between tries, until an item with the wanted name
 * appears, then clicks it. The items are Province objects in one column and City objects in the
 * other. The first test follows the round trip from the editor's area field through the picker and
 * back into the saved account. The second checks that a tapped province survives the activity
 * being stopped and restarted.
 */
package com.obletix.publicnote.android.defaultgps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.TestHost;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GPSActivityTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * column is a container id, R.id.fl_province or R.id.fl_city here, each holding its own
     * lv_data list.
     */
    private void pick(GPSActivity gps, int column, String name) {
        // The lists fill asynchronously, so each of up to 100 passes idles first and then scans
        // every item; a name still missing after the last pass fails the test.
        for (int i = 0; i < 100; i++) {
            host.events.idle();
            ListView list = (ListView) gps.findViewById(column).findViewById(R.id.lv_data);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                // Any item that is not a Province is cast to City, so the lists must hold only
                // these two types.
                String itemName = item instanceof Province ? ((Province) item).getName() : ((City) item).getName();
                if (name.equals(itemName)) {
                    // getView builds the row view for position p, which performItemClick hands to
                    // the list's click listener along with the position and id.
                    list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                    return;
                }
            }
        }
        fail("no " + name + " to pick");
    }

    @Test
    public void theAreaPickedFromTheBundledProvincesAndCitiesIsSavedWithItsLocation() {
        host.signUp("13930000061", true);
        host.logIn("13930000061");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSelfActivity.class);
        EditSelfActivity editor = Robolectric.buildActivity(EditSelfActivity.class, intent).setup().get();
        host.events.idle();
        // Tapping the area field starts the picker with the current province and city as extras.
        editor.findViewById(R.id.depart_et_fes).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals("广东", request.getStringExtra("SELECTED_PROVINCE_NAME"));
        assertEquals("深圳", request.getStringExtra("SELECTED_City_NAME"));

        // The picker is built from the editor's own request intent, so it starts from that
        // province and city.
        GPSActivity gps = Robolectric.buildActivity(GPSActivity.class, request).setup().get();
        pick(gps, R.id.fl_province, "浙江");
        pick(gps, R.id.fl_city, "杭州");
        // Picking a city ends the picker.
        assertTrue(gps.isFinishing());
        // Robolectric does not pass the result back by itself, so the picker's result code and
        // intent are handed to the editor as the answer to its request.
        shadowOf(editor).receiveResult(request, shadowOf(gps).getResultCode(), shadowOf(gps).getResultIntent());
        // The field shows province and city joined by a dot.
        assertEquals("浙江.杭州", ((TextView) editor.findViewById(R.id.depart_et_fes)).getText().toString());

        editor.findViewById(R.id.btn_complete_fes).performClick();
        // Saving is asynchronous, so the loop idles up to 200 times and stops early once the
        // editor finishes.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            host.events.idle();
        }
        UserAccount account = host.service.getUserAccountManager().getCurrentAccount();
        assertEquals("浙江", account.getProvince());
        assertEquals("杭州", account.getCity());
        // The default GPS must be a number from 110 to 129 with a fraction, a comma, then a
        // two-digit number with a fraction; the value itself is the failure message.
        assertTrue(account.getDefaultGPS(), account.getDefaultGPS().matches("1[12]\\d\\.\\d+,\\d\\d\\.\\d+"));
    }

    @Test
    public void theProvinceTappedStaysChosenWhenTheScreenComesBack() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), GPSActivity.class)
                .putExtra("SELECTED_PROVINCE_NAME", "广东").putExtra("SELECTED_City_NAME", "深圳");
        ActivityController<GPSActivity> gps = Robolectric.buildActivity(GPSActivity.class, request).setup();
        pick(gps.get(), R.id.fl_province, "浙江");
        // The activity is stopped and restarted without being recreated, and the chosen province
        // must still be shown afterwards.
        gps.pause().stop().restart().start().resume();
        host.events.idle();
        TextView chosen = (TextView) gps.get().findViewById(R.id.fl_province).findViewById(R.id.tv_selected);
        assertEquals("浙江", chosen.getText().toString());
    }
}
