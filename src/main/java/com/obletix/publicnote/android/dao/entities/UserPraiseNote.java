/*
 * Note entity for praised notes; it adds no fields or behaviour of its own and only passes
 * constructor arguments to BaseNote.
 */
package com.obletix.publicnote.android.dao.entities;

/**
 * 当前用户赞过的纸条
 */
public class UserPraiseNote extends BaseNote {

    public UserPraiseNote() {
    }

    public UserPraiseNote(Long id,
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
        // Arguments go through in BaseNote's parameter order; neighbours such as creatorName and
        // creatorIcon share a type, so a swap would compile and quietly store values in the wrong
        // fields.
        super(id, userId, boardId, noteId, creatorId, creatorName, creatorIcon, creatorBirthday, creatorGenderInt, createTime, content, addr, lat, lng, praiseCount, replyCount, attentionCount, shareCount, imageInfo, backgroundType, unReadContent, boardName);
    }
}
