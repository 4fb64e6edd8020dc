/*
 * Holds one note as decoded from JSON and exposes it through the INote interface, one field per
 * JSON key. Most accessors read or write a single field, but the creator's gender is kept twice,
 * as the Gender enum from JSON and as an Integer kept out of JSON; the gender getters fill
 * whichever form is missing on first read, and the setters keep both in step. The unread-content
 * accessors and the new-comment-count accessors share one field.
 */
package com.obletix.publicnote.android.restful.inentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;

public class InNoteInfo implements INote{
    @Expose
    @SerializedName("boardId")
    private String boardId;
    @Expose
    @SerializedName("noteId")
    private String noteId;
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
    @SerializedName("creatorBirthday")
    private String creatorBirthday;
    @Expose
    @SerializedName("createTime")
    private Long createTime;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("addr")
    private String addr;
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;
    @Expose
    @SerializedName("praiseCount")
    private Long praiseCount;
    @Expose
    @SerializedName("backgroundType")
    private String backgroundType;
    @Expose
    @SerializedName("imageInfo")
    private String imageInfo;
    @Expose
    @SerializedName("attentionCount")
    private Long attentionCount;
    @Expose
    @SerializedName("newNoteCommentCount")
    private Integer newNoteCommentCount;
    @Expose
    @SerializedName("replyCount")
    private Long replyCount;
    @Expose
    @SerializedName("creatorGender")
    private Gender creatorGender;
    @Expose
    @SerializedName("boardName")
    private String boardName;
    @Expose
    @SerializedName("shareCount")
    private Long shareCount;
    /**
     * Marked to be neither serialized nor deserialized, so a Gson that honours Expose leaves it
     * null after parsing until a gender accessor fills it.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("creatorGenderInt")
    private Integer creatorGenderInt;

    /**
     * No id is stored: getId always returns null and setId discards its argument, and getUserId
     * and setUserId below behave the same way.
     */
    @Override
    public Long getId() {
        return null;
    }

    @Override
    public void setId(Long id) {

    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public String getBoardId() {
        return boardId;
    }

    @Override
    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    @Override
    public String getNoteId() {
        return noteId;
    }

    @Override
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    @Override
    public String getCreatorId() {
        return creatorId;
    }

    @Override
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    @Override
    public String getCreatorIcon() {
        return creatorIcon;
    }

    @Override
    public void setCreatorIcon(String creatorIcon) {
        this.creatorIcon = creatorIcon;
    }

    @Override
    public String getCreatorBirthday() {
        return creatorBirthday;
    }

    @Override
    public void setCreatorBirthday(String creatorBirthday) {
        this.creatorBirthday = creatorBirthday;
    }

    @Override
    public Long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getAddr() {
        return addr;
    }

    @Override
    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public void setLat(Double lat) {
        this.lat = lat;
    }

    @Override
    public Double getLng() {
        return lng;
    }

    @Override
    public void setLng(Double lng) {
        this.lng = lng;
    }

    @Override
    public Long getPraiseCount() {
        return praiseCount;
    }

    @Override
    public void setPraiseCount(Long praiseCount) {
        this.praiseCount = praiseCount;
    }

    @Override
    public Long getReplyCount() {
        return replyCount;
    }

    @Override
    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public Long getAttentionCount() {
        return attentionCount;
    }

    @Override
    public void setAttentionCount(Long attentionCount) {
        this.attentionCount = attentionCount;
    }

    @Override
    public String getBackgroundType() {
        return backgroundType;
    }

    @Override
    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    /**
     * Maps the INote unread-content value onto newNoteCommentCount, so setUnReadContent and
     * setNewNoteCommentCount overwrite the same field.
     */
    @Override
    public Integer getUnReadContent() {
        return newNoteCommentCount;
    }

    @Override
    public void setUnReadContent(Integer newNoteCommentCount) {
        this.newNoteCommentCount = newNoteCommentCount;
    }

    public Integer getNewNoteCommentCount() {
        return newNoteCommentCount;
    }

    public void setNewNoteCommentCount(Integer newNoteCommentCount) {
        this.newNoteCommentCount = newNoteCommentCount;
    }

    @Override
    public String getBoardName() {
        return boardName;
    }

    @Override
    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    @Override
    public Long getShareCount() {
        return shareCount;
    }

    @Override
    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    @Override
    public String getImageInfo() {
        return imageInfo;
    }

    @Override
    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public Integer getCreatorGenderInt() {
        // Derives the int lazily from creatorGender's ordinal when the enum is set, else 0, and
        // caches it; once cached it is returned as is, and only the two setters replace it.
        if (creatorGenderInt == null) {
            if (creatorGender != null) {
                creatorGenderInt = creatorGender.ordinal();
            } else {
                creatorGenderInt = 0;
            }
        }

        return creatorGenderInt;
    }

    @Override
    public void setCreatorGenderInt(Integer creatorGenderInt) {
        // Only the FEMALE ordinal selects FEMALE; null and every other value give MALE. The stored
        // int is the chosen enum's ordinal, not the argument, so passing 7 stores MALE and
        // MALE.ordinal().
        Gender gender = Gender.MALE;
        if (creatorGenderInt != null) {
            if (creatorGenderInt == Gender.FEMALE.ordinal()) gender = Gender.FEMALE;
        }
        this.creatorGender = gender;
        this.creatorGenderInt = gender.ordinal();
    }

    @Override
    public Gender getCreatorGender() {
        // Fills a missing enum from the int: 0 gives MALE and any other value FEMALE, so an int of
        // 7 yields FEMALE here. With neither form set it falls back to MALE, and the result is
        // cached in creatorGender.
        if (creatorGender == null) {
            if (creatorGenderInt != null) {
                creatorGender = creatorGenderInt == 0 ? Gender.MALE : Gender.FEMALE;
            } else {
                creatorGender = Gender.MALE;
            }
        }

        return creatorGender;
    }

    @Override
    public void setCreatorGender(Gender creatorGender) {
        // Null is replaced by MALE so the ordinal call cannot fail, and the int is reset from the
        // enum so the two forms agree.
        if (creatorGender == null) creatorGender = Gender.MALE;
        this.creatorGender = creatorGender;
        this.creatorGenderInt = creatorGender.ordinal();
    }
}
