/*
 * Bus message that carries one Android Uri.
 */
package com.obletix.publicnote.android.events;

import android.net.Uri;

public class UriEvent {
    public final Uri uri;

    public UriEvent(Uri uri) {
        this.uri = uri;
    }
}
