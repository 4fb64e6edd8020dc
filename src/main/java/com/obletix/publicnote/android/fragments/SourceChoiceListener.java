/*
 * Handles the photo source dialog of CaptureIconFragment. Index 0 launches the camera only when
 * external storage is mounted and otherwise shows a no_sdcard toast; index 1 opens the gallery
 * picker; any other index does nothing. The dialog is dismissed after every choice.
 */
package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.obletix.publicnote.android.R;

/**
 * 设置头像
 */
class SourceChoiceListener implements DialogInterface.OnClickListener {

    final CaptureIconFragment fragment;

    SourceChoiceListener(CaptureIconFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        switch (choice) {
            case 0: //拍照
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    fragment.launchCamera();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: //相册
                fragment.pickFromGallery();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
