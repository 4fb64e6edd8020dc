/*
 * Board entity for collected boards; it adds nothing to BaseBoard and only forwards its
 * constructors.
 */
package com.obletix.publicnote.android.dao.entities;

/**
 * 当前用户收藏的便签本
 */
public class UserCollectedBoard extends BaseBoard {

    public UserCollectedBoard() {
    }

    public UserCollectedBoard(Long id, String userId, String boardId, String creatorId, String creatorName, String name, String label, String addr, Double lat, Double lng, String poiUid, Long noteCount, Integer unReadNoteCount) {
        super(id, userId, boardId, creatorId, creatorName, name, label, addr, lat, lng, poiUid, noteCount, unReadNoteCount);
    }
}
