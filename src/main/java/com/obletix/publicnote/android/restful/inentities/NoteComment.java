/*
 * Represents one comment on a note as read from JSON, exposed through getters only. Equality and
 * hashing are keyed on commentId ignoring case, with object identity as the fallback when the id
 * is null, so two instances carrying the same id count as one in sets and maps. toString turns the
 * object back into JSON.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.restful.GsonFactory;

import java.util.Locale;

public class NoteComment {
    @Expose
    @SerializedName("noteId")
    private String noteId;
    @Expose
    @SerializedName("commentId")
    private String commentId;
    @Expose
    @SerializedName("creatorId")
    private String creatorId;
    @Expose
    @SerializedName("creatorName")
    private String creatorName;
    @Expose
    @SerializedName("creatorIcon")
    private String creatorIcon;
    @Expose
    @SerializedName("creatorGender")
    private Gender creatorGender;
    @Expose
    @SerializedName("quoteContent")
    private String quoteContent;
    @Expose
    @SerializedName("quoteUserId")
    private String quoteUserId;
    @Expose
    @SerializedName("quoteUserName")
    private String quoteUserName;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("commentTime")
    private Long commentTime;
    @Expose
    @SerializedName("commentType")
    private CommentType commentType;

    public String getNoteId() {
        return noteId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorIcon() {
        return creatorIcon;
    }

    public Gender getCreatorGender() {
        return creatorGender;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public String getQuoteUserId() {
        return quoteUserId;
    }

    public String getQuoteUserName() {
        return quoteUserName;
    }

    public String getContent() {
        return content;
    }

    public Long getCommentTime() {
        return commentTime;
    }

    public CommentType getCommentType() {
        return commentType;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        NoteComment noteComment;
        try {
            noteComment = (NoteComment) o;
            // A null argument passes the cast and yields false. With its own commentId set, the
            // ids are compared ignoring case, so "A1" equals "a1", and a null id on the other side
            // gives false; without an own id, identity decides.
            result = noteComment != null && (this.commentId != null ? this.commentId.equalsIgnoreCase(noteComment.getCommentId()) : super.equals(o));
        } catch (ClassCastException e) {
            e.printStackTrace();
            // Any argument that is not a NoteComment lands here: the trace is printed, and the
            // identity comparison decides, which returns false.
            result = super.equals(o);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT makes ids that differ only in case hash alike, in line
        // with the case-insensitive equals; without an id it uses the identity hash, as equals
        // uses identity.
        return commentId != null ? commentId.toLowerCase(Locale.ROOT).hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // Serializes through the Gson built by GsonFactory, so the output follows that instance's
        // Expose and naming settings.
        return GsonFactory.createGson().toJson(this);
    }
}
