package com.obletix.publicnote.android.fragments.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 阻塞式的进度对话框，参数 "CANCELABLE" 决定能否取消，"MESSAGE" 为显示的文字
 */
public class BlockDialogFragment extends DialogFragment {

    private String message;

    public BlockDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            setCancelable(args.getBoolean("CANCELABLE", false));
            if (message == null) {
                message = args.getString("MESSAGE");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        if (getArguments() != null) {
            getArguments().putString("MESSAGE", message);
        }
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }
}
