package com.obletix.publicnote.android.entities;

/**
 * 用户发布的留言类型定义
 */
public enum CommentType {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts ordinal() of every
     * constant after it.
     */
    NORMAL,     // 普通留言
    PRAISE,     // 赞同留言
    ATTENTION,  // 关注留言
    PRIVATE,    // 私有留言
    PRIMAL,     // 原生留言
    NORVATE     // 所有非私有留言
}
