package com.obletix.publicnote.android.restful.inentities;

import com.obletix.publicnote.android.dao.entities.BaseBoard;

/**
 * 服务端返回的便签本
 */
public class InBoardInfo extends BaseBoard {
}
