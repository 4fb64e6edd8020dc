/*
 * Request body for publishing a note to a board. The @Expose fields become the JSON for the
 * server, while selectedPics travels in the same object for local hand-off. Outside code can read
 * back only boardId and selectedPics; the other fields have setters only.
 */
package com.obletix.publicnote.android.restful.outentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.Image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布纸条的请求体；selectedPics 是本地选中的图片，只在本机传递
 */
public class OutNoteInfo implements Serializable {
    @Expose
    @SerializedName("boardId")
    private String boardId;
    @Expose
    @SerializedName("creatorId")
    private String creatorId;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("backgroundType")
    private String backgroundType;
    @Expose
    @SerializedName("imageInfo")
    private String imageInfo;

    private ArrayList<Image> selectedPics;

    public String getBoardId() {
        return boardId;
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

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ArrayList<Image> getSelectedPics() {
        return selectedPics;
    }

    public void setSelectedPics(ArrayList<Image> selectedPics) {
        this.selectedPics = selectedPics;
    }
}
