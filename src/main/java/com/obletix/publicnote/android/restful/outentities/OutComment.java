/*
 * Carries a comment to be posted on a note within a board, with optional fields that quote an
 * earlier comment and its user. Fields are set one by one through setters and there are no
 * getters. The object leaves either through Gson, using the @SerializedName keys, or through
 * toJsonString, which builds the text by hand.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.CommentType;

public class OutComment {

    @Expose
    @SerializedName("noteId")
    private String noteId;
    @Expose
    @SerializedName("boardId")
    private String boardId;
    @Expose
    @SerializedName("creatorId")
    private String creatorId;
    @Expose
    @SerializedName("content")
    private String content;

    /**
     * The four quote fields are independent; nothing here checks that they are set together.
     */
    @Expose
    @SerializedName("quoteCommentId")
    private String quoteCommentId;
    @Expose
    @SerializedName("quoteContent")
    private String quoteContent;
    @Expose
    @SerializedName("quoteUserId")
    private String quoteUserId;
    @Expose
    @SerializedName("quoteUserName")
    private String quoteUserName;
    /**
     * Defaults to NORMAL so a comment built without calling setCommentType still carries a type.
     */
    @Expose
    @SerializedName("commentType")
    private CommentType commentType = CommentType.NORMAL;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuoteCommentId(String quoteCommentId) {
        this.quoteCommentId = quoteCommentId;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public void setQuoteUserId(String quoteUserId) {
        this.quoteUserId = quoteUserId;
    }

    public void setQuoteUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType;
    }

    /**
     * Concatenates each field as a bare key, a colon and the value in double quotes, joined by
     * commas; a null string field prints as the text null between quotes, and a null commentType
     * falls back to NORMAL, so after setCommentType(null) the text ends with
     * commentType:"NORMAL"}.
     */
    public String toJsonString() {
        return "{" +
                "noteId:\"" + noteId + "\",boardId:\"" + boardId + "\",creatorId:\"" + creatorId + "\",content:\"" + content +
                "\",quoteCommentId:\"" + quoteCommentId + "\",quoteContent:\"" + quoteContent + "\",quoteUserId:\"" + quoteUserId +
                "\",quoteUserName:\"" + quoteUserName + "\",commentType:\"" + (commentType == null ? CommentType.NORMAL.name() : commentType.name()) +
                "\"}";
    }
}
