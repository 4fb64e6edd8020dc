/*
 * Holds the fields shared by the note entity classes, as plain getters and setters plus a gender
 * view over a stored integer. creatorGenderInt stores a Gender ordinal, and getCreatorGender and
 * setCreatorGender convert between that integer and the enum. Only FEMALE's exact ordinal reads as
 * FEMALE; null and every other number read as MALE. The DAO session is injected through
 * __setDaoSession and kept in a transient field.
 */
package com.obletix.publicnote.android.dao.entities;

import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;

/**
 * 各纸条表（NOTE、USER_CREATED_NOTE、USER_FOCUS_NOTE、USER_PRAISE_NOTE、USER_REPLY_NOTE）共用的实体字段
 */
public abstract class BaseNote implements INote {
    private Long id;
    private String userId;
    private String boardId;
    private String noteId;
    private String creatorId;
    private String creatorName;
    private String creatorIcon;
    private String creatorBirthday;
    /**
     * Stores a Gender ordinal; read it through getCreatorGender rather than comparing the number
     * directly.
     */
    private Integer creatorGenderInt;
    /**
     * Boxed, so null means unset; any code ordering notes by time must handle null itself.
     */
    private Long createTime;
    private String content;
    private String addr;
    private Double lat;
    private Double lng;
    private Long praiseCount;
    private Long replyCount;
    private Long attentionCount;
    private Long shareCount;
    private String imageInfo;
    private String backgroundType;
    private Integer unReadContent;
    private String boardName;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The no-argument constructor is what subclasses' own no-argument constructors call.
     */
    public BaseNote() {
    }

    /**
     * All 22 parameters follow the field order, and subclass constructors such as UserPraiseNote's
     * pass them through in that order. Many neighbours share a type, so any change to the order
     * must be mirrored in each subclass, or values land in the wrong fields without a compile
     * error.
     */
    public BaseNote(Long id,
            String userId,
            String boardId,
            String noteId,
            String creatorId,
            String creatorName,
            String creatorIcon,
            String creatorBirthday,
            Integer creatorGenderInt,
            Long createTime,
            String content,
            String addr,
            Double lat,
            Double lng,
            Long praiseCount,
            Long replyCount,
            Long attentionCount,
            Long shareCount,
            String imageInfo,
            String backgroundType,
            Integer unReadContent,
            String boardName) {
        this.id = id;
        this.userId = userId;
        this.boardId = boardId;
        this.noteId = noteId;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.creatorIcon = creatorIcon;
        this.creatorBirthday = creatorBirthday;
        this.creatorGenderInt = creatorGenderInt;
        this.createTime = createTime;
        this.content = content;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.praiseCount = praiseCount;
        this.replyCount = replyCount;
        this.attentionCount = attentionCount;
        this.shareCount = shareCount;
        this.imageInfo = imageInfo;
        this.backgroundType = backgroundType;
        this.unReadContent = unReadContent;
        this.boardName = boardName;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so Java serialization skips it, and so does Gson unless it is
        // set to include transient fields.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorIcon() {
        return creatorIcon;
    }

    public void setCreatorIcon(String creatorIcon) {
        this.creatorIcon = creatorIcon;
    }

    public String getCreatorBirthday() {
        return creatorBirthday;
    }

    public void setCreatorBirthday(String creatorBirthday) {
        this.creatorBirthday = creatorBirthday;
    }

    public Integer getCreatorGenderInt() {
        return creatorGenderInt;
    }

    public void setCreatorGenderInt(Integer creatorGenderInt) {
        this.creatorGenderInt = creatorGenderInt;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    public Long getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(Long attentionCount) {
        this.attentionCount = attentionCount;
    }

    public Long getShareCount() {
        return shareCount;
    }

    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public Integer getUnReadContent() {
        return unReadContent;
    }

    public void setUnReadContent(Integer unReadContent) {
        this.unReadContent = unReadContent;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public Gender getCreatorGender() {
        // The null check comes first because comparing a null Integer with == would unbox it and
        // throw; example: FEMALE's ordinal gives FEMALE, while null, MALE's ordinal or any other
        // number gives MALE.
        return creatorGenderInt != null && creatorGenderInt == Gender.FEMALE.ordinal() ? Gender.FEMALE : Gender.MALE;
    }

    public void setCreatorGender(Gender gender) {
        // A null gender is stored as MALE's ordinal, so the field is never null after this call;
        // because ordinals are stored, reordering the Gender constants changes the meaning of rows
        // already saved.
        this.creatorGenderInt = (gender == null ? Gender.MALE : gender).ordinal();
    }
}
