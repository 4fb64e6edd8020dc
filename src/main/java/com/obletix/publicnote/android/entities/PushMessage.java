/*
 * Push payload that names a note, a board and a user. It also carries an event kind and the data
 * collection affected, each under a short JSON key. Only getters exist, so every value comes from
 * Gson filling the private fields.
 */
package com.obletix.publicnote.android.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 便签推送消息
 */
public class PushMessage {


    /**
     * 便签唯一ID
     */
    @Expose @SerializedName("nId")
    private String noteId;

    /**
     * 便签本唯一ID
     */
    @Expose @SerializedName("bId")
    private String boardId;

    /**
     * 用户唯一ID
     */
    @Expose @SerializedName("uId")
    private String userId;

    /**
     * 事件类型
     */
    @Expose @SerializedName("event")
    private EventType eventType;

    /**
     * 数据表类型
     */
    @Expose @SerializedName("col")
    private ColType colType;

    public String getBoardId() {
        return boardId;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getUserId() {
        return userId;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ColType getColType() {
        return colType;
    }

    /**
     * 事件类型枚举定义
     */
    public static enum EventType {
        note_create, note_delete,
        comment_create, comment_delete,
        board_create, board_delete,
        note_praise;
    }

    /**
     * 数据表类型枚举定义
     */
    public static enum ColType {
        create_notes, attention_notes,
        create_boards, collect_boards,
        comment_note, praise_note;
    }
}
