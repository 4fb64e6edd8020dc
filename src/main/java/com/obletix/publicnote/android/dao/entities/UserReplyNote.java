/*
 * Note type for notes the current user has replied to; it adds no fields or logic of its own and
 * only passes its 22 values, one for one and in the same order, to the BaseNote constructor.
 */
package com.obletix.publicnote.android.dao.entities;

/**
 * 当前用户评论过的纸条
 */
public class UserReplyNote extends BaseNote {

    public UserReplyNote() {
    }

    public UserReplyNote(Long id,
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
        // The argument order must match BaseNote's constructor exactly, because many neighbouring
        // parameters share a type and a swap would still compile.
        super(id, userId, boardId, noteId, creatorId, creatorName, creatorIcon, creatorBirthday, creatorGenderInt, createTime, content, addr, lat, lng, praiseCount, replyCount, attentionCount, shareCount, imageInfo, backgroundType, unReadContent, boardName);
    }
}
