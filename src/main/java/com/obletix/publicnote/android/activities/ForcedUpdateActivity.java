/*
 * Shows a forced-update notice as the activity's only content. The OK and Cancel choices go to two
 * listeners, each given this activity and its application context.
 */
package com.obletix.publicnote.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.obletix.publicnote.android.R;

public class ForcedUpdateActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity and is passed to both listeners alongside
        // it.
        final Context context = getApplicationContext();
        new AlertDialog.Builder(this).setMessage(R.string.forced_update_tips)
                .setPositiveButton(R.string.ok, new ForcedUpdateUmengListener(this, context)).setNegativeButton(R.string.cancel, new ForcedUpdateStartActivityListener(this, context)).show();
    }
}
