/*
 * Contract for a note board (便签本) that can be serialized. It carries identity, owner and creator,
 * a place given as name, address, coordinates, label and POI uid, and counters for total and
 * unread notes. The board-list, page and change events pass boards through this type.
 */
package com.obletix.publicnote.android.entities;

import com.obletix.publicnote.android.dao.entities.Note;

import java.io.Serializable;
import java.util.List;

/**
 * 便签本接口
 */
public interface IBlackBoard extends Serializable {

    public Long getId();

    public void setId(Long id);

    public String getBoardId();

    public void setBoardId(String boardId);

    public String getUserId();

    public void setUserId(String userId);

    public String getName() ;

    public void setName(String name);

    public String getAddr();

    public void setAddr(String addr);

    public Double getLng();

    public void setLng(Double lng);

    public Double getLat();

    public void setLat(Double lat);

    public String getLabel();

    public void setLabel(String label);

    public String getPoiUid();

    public void setPoiUid(String poiUid);

    public Long getNoteCount();

    public void setNoteCount(Long noteCount);

    public String getCreatorId();

    public void setCreatorId(String userId);

    public String getCreatorName();

    public void setCreatorName(String name);

    public Integer getUnReadNoteCount();

    public void setUnReadNoteCount(Integer count);

    /**
     * Read-only here: there is no setter for the note list.
     */
    public List<Note> getNotes();
}
