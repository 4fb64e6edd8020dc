/*
 * Gson type token that captures List<Image> for deserializing image lists; it also holds a
 * NoteListAdapter reference.
 */
package com.obletix.publicnote.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.obletix.publicnote.android.entities.Image;

import java.util.List;

class ImageListTypeToken extends TypeToken<List<Image>> {
    final NoteListAdapter adapter;
    ImageListTypeToken(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
