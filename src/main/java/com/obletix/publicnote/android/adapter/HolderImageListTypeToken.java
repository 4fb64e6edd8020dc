/*
 * Captures the generic type List<Image> in a Gson TypeToken subclass so NoteViewHolder.bindPics
 * can parse the image JSON.
 */
package com.obletix.publicnote.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.obletix.publicnote.android.entities.Image;

import java.util.List;

class HolderImageListTypeToken extends TypeToken<List<Image>> {

    final NoteViewHolder holder;

    HolderImageListTypeToken(NoteViewHolder holder) {
        this.holder = holder;
    }
}
