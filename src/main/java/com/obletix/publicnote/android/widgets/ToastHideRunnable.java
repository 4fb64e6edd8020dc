/*
 * AnimatedToast posts this with a delay; when it runs it dismisses the toast window.
 */
package com.obletix.publicnote.android.widgets;

class ToastHideRunnable implements Runnable {
    final AnimatedToast toast;

    ToastHideRunnable(AnimatedToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.dismiss();
    }
}
