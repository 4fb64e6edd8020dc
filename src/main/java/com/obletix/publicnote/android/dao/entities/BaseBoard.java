/*
 * Holds the fields shared by board entities, which serve both as greenDAO row objects and as Gson
 * objects. Only fields marked @Expose take part when Gson is set to filter on that annotation; id,
 * userId and the DAO session are then left out. The DAO layer injects a session through
 * __setDaoSession, and getNotes uses that session to load the notes whose boardId matches this
 * board's.
 */
package com.obletix.publicnote.android.dao.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * 便签本的公共字段：USER_CREATED_BOARD、USER_COLLECTED_BOARD 两表与服务端返回的 InBoardInfo 共用
 */
public abstract class BaseBoard implements IBlackBoard {
    private Long id;
    private String userId;
    @Expose
    @SerializedName("boardId")
    private String boardId;
    @Expose
    @SerializedName("creatorId")
    private String creatorId;
    @Expose
    @SerializedName("creatorName")
    private String creatorName;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("label")
    private String label;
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
    @SerializedName("poiUid")
    private String poiUid;
    @Expose
    @SerializedName("noteCount")
    private Long noteCount;
    /**
     * The count fields are boxed, so null means no value was set rather than zero.
     */
    @Expose
    @SerializedName("unReadNoteCount")
    private Integer unReadNoteCount;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The no-argument constructor is what subclasses' own no-argument constructors call.
     */
    public BaseBoard() {
    }

    /**
     * Parameters follow the field order, and subclasses pass all of them through in the same
     * order.
     */
    public BaseBoard(Long id, String userId, String boardId, String creatorId, String creatorName, String name, String label, String addr, Double lat, Double lng, String poiUid, Long noteCount, Integer unReadNoteCount) {
        this.id = id;
        this.userId = userId;
        this.boardId = boardId;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.name = name;
        this.label = label;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.poiUid = poiUid;
        this.noteCount = noteCount;
        this.unReadNoteCount = unReadNoteCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // An entity built by Gson or by a constructor has no session until this is called, and
        // getNotes depends on it.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getPoiUid() {
        return poiUid;
    }

    public void setPoiUid(String poiUid) {
        this.poiUid = poiUid;
    }

    public Long getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(Long noteCount) {
        this.noteCount = noteCount;
    }

    public Integer getUnReadNoteCount() {
        return unReadNoteCount;
    }

    public void setUnReadNoteCount(Integer unReadNoteCount) {
        this.unReadNoteCount = unReadNoteCount;
    }

    /** 本便签本上的纸条（NOTE 表），未关联会话时为 null */
    public List<Note> getNotes() {
        // Queries on every call with no caching; the current boardId, null included, is passed
        // as-is to queryByBoardId.
        return daoSession == null ? null : daoSession.getNoteDao().queryByBoardId(boardId);
    }
}
