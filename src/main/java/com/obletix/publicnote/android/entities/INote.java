/*
 * Contract for a note that can be serialized. It carries its creator's profile, its position and
 * address, its background, text and image info, and counters for praise, attention, share and
 * reply. It also holds its creation time, an unread count and the board it belongs to.
 */
package com.obletix.publicnote.android.entities;

import java.io.Serializable;

public interface INote extends Serializable {

    public Long getId();

    public void setId(Long id);

    public String getNoteId();

    public void setNoteId(String noteId);

    public String getUserId();

    public void setUserId(String userId);

    public String getCreatorId();

    public void setCreatorId(String creatorId);

    public String getCreatorName();

    public void setCreatorName(String name);

    public String getCreatorIcon();

    public void setCreatorIcon(String url);

    public String getCreatorBirthday();

    public void setCreatorBirthday(String birthday);

    public Gender getCreatorGender();

    public void setCreatorGender(Gender gender);

    /**
     * Gender is exposed twice, as the Gender enum and as an Integer. The shown code does not map
     * one onto the other, so an implementation must keep the two in step itself.
     */
    public Integer getCreatorGenderInt();

    public void setCreatorGenderInt(Integer genderInt);

    public Double getLng();

    public void setLng(Double lng);

    public Double getLat();

    public void setLat(Double lat);

    public String getAddr();

    public void setAddr(String address);

    public String getBackgroundType();

    public void setBackgroundType(String type);

    public String getContent() ;

    public void setContent(String content);

    public String getImageInfo();

    public void setImageInfo(String info);

    public Long getPraiseCount();

    public void setPraiseCount(Long count);

    public Long getAttentionCount() ;

    public void setAttentionCount(Long count);

    public Long getShareCount() ;

    public void setShareCount(Long count) ;

    public Long getReplyCount();

    public void setReplyCount(Long count);

    /**
     * Creation time as a Long; nothing shown fixes its unit or epoch.
     */
    public Long getCreateTime() ;

    public void setCreateTime(Long createTime);

    public Integer getUnReadContent();

    public void setUnReadContent(Integer count);

    public String getBoardId();

    /**
     * Only the board's id and name are linked here, not the board object itself.
     */
    public void setBoardId(String bId);

    public String getBoardName();

    public void setBoardName(String bName);
}
