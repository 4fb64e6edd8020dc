package com.obletix.publicnote.android.entities;

/**
 * 用户便签事件类型
 */
public enum NoteEventType {
    /**
     * Lower-case names, so name() yields exactly these strings.
     */
    praise,         // 赞同
    un_praise,      // 取消赞同
    attention,      // 关注
    un_attention,   // 取消关注
    new_create,     // 创建
    comment,        // 留言
    delete,         // 删除
    inform,         // 举报
    visit,          // 访问
    del_comment,    // 删除留言
    share,          // 分享
    unshare         // 取消分享
}
