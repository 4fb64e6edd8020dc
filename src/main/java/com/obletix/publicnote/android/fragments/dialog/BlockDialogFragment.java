/*
 * The message is kept both in a field and in the arguments bundle, so it survives re-creation.
 * setMessage also updates the visible text once the dialog exists.
 */
package com.obletix.publicnote.android.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;

/**
 * 阻塞式的进度对话框，参数 "CANCELABLE" 决定能否取消，"MESSAGE" 为显示的文字
 */
public class BlockDialogFragment extends DialogFragment {

    private String message;

    private TextView messageView;

    public BlockDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to not cancelable when the argument is missing.
            setCancelable(args.getBoolean("CANCELABLE", false));
            // A message set through setMessage before onCreate is kept rather than overwritten
            // from the arguments.
            if (message == null) {
                message = args.getString("MESSAGE");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity());
        dialog.supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getActivity(), R.layout.dialog_block, null);
        messageView = (TextView) contentView.findViewById(R.id.tv_block_message);
        messageView.setText(message);
        dialog.setContentView(contentView);
        // Touching outside never dismisses the dialog, even when CANCELABLE is true; a cancelable
        // dialog can still be cancelled with the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        if (getArguments() != null) {
            // Writing into the arguments keeps the newest text for when the fragment is recreated
            // and onCreate reads MESSAGE again.
            getArguments().putString("MESSAGE", message);
        }
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
