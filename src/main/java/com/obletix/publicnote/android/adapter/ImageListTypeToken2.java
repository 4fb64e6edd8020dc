package com.obletix.publicnote.android.adapter;

import com.google.gson.reflect.TypeToken;
import com.obletix.publicnote.android.entities.Image;

import java.util.List;

class ImageListTypeToken2 extends TypeToken<List<Image>> {

    final NoteViewHolder holder;

    ImageListTypeToken2(NoteViewHolder holder) {
        this.holder = holder;
    }
}
