package com.umeng.update;

/**
 * Stand-in for Umeng update (not to be had here): receives the button pressed on the update dialog.
 */
public interface UmengDialogButtonListener {

    void onClick(int status);
}
