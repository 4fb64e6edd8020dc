/*
 * Shows the message from the MSG_ARG extra in a modal dialog over an otherwise empty activity. It
 * finishes at once when there is no intent or the message is null or empty.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.obletix.publicnote.android.R;

public class GlobalDialogActivity extends AppCompatActivity
{
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getIntent() == null)
        {
            finish();
        } else
        {
            String message = getIntent().getStringExtra("MSG_ARG");
            if (message == null || "".equals(message))
            {
                finish();
                return;
            }
            // Taps outside close neither the activity nor, because of setCancelable(false), the
            // dialog, so the OK button is the way out.
            setFinishOnTouchOutside(false);
            dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok
                    , new GlobalDialogOkListener(this)).setOnCancelListener(new GlobalDialogCancelListener(this)).setCancelable(false).create();
            dialog.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing a dialog that is still showing before destruction keeps its window from
        // outliving the finished activity.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }
}
