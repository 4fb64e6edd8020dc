/*
 * Captures the generic type List<Image> so Gson can parse a JSON image array into typed Image
 * objects.
 */
package com.obletix.publicnote.android.fragments;

import com.google.gson.reflect.TypeToken;
import com.obletix.publicnote.android.entities.Image;

import java.util.List;

class ImageListTypeToken extends TypeToken<List<Image>> {

    final NoteDetailFragment fragment;

    ImageListTypeToken(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }
}
