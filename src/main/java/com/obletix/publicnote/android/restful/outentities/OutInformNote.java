/*
 * Carries an inform request about a whole note, with the same keys as OutInformComment minus
 * commentId. It has no getters, so its values are read back only by Gson when it writes the JSON.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.InformType;

public class OutInformNote {

    @Expose
    @SerializedName("informorId")
    private String informorId;
    @Expose
    @SerializedName("informedId")
    private String informedId;
    @Expose
    @SerializedName("informedName")
    private String informedName;
    @Expose
    @SerializedName("noteId")
    private String noteId;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("boardId")
    private String boardId;
    /**
     * Unset fields stay null and, under default Gson settings, are omitted from the output rather
     * than sent as null.
     */
    @Expose
    @SerializedName("informType")
    private InformType informType;

    public void setInformorId(String informorId) {
        this.informorId = informorId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setInformedId(String informedId) {
        this.informedId = informedId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInformType(InformType informType) {
        this.informType = informType;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setInformedName(String informedName) {
        this.informedName = informedName;
    }
}
