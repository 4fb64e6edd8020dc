/*
 * Sends reports about notes and note comments to the server through a lazily created InformApi,
 * and publishes the results as InformEvents on the default EventBus. One eagerly built instance is
 * shared by all callers. Each send checks for a null payload first and posts NULL_REQ without
 * making any request. Otherwise it issues the call and leaves the result to NoteSendCallback or
 * CommentSendCallback, which post SUCCESS or FAIL with the matching note or comment type.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.InformEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.InformApi;
import com.obletix.publicnote.android.restful.outentities.OutInformComment;
import com.obletix.publicnote.android.restful.outentities.OutInformNote;

import de.greenrobot.event.EventBus;

/**
 * 笔记检举管理类
 */
public class InformManager extends BaseManager {

    private static InformManager instance = new InformManager();

    private InformApi api;

    private InformManager() {

    }

    public synchronized static InformManager getInstance() {
        return instance;
    }

    @Override
    public void initialize() {
        if (instance == null) {
            instance = new InformManager();
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     *
     * 发送检举内容
     * @param out 发送的内容
     */
    public void sendNote(OutInformNote out) {
        if (out == null) {
            // Posted at once on the calling thread rather than later from a network callback.
            EventBus.getDefault().post(new InformEvent(CommType.NULL_REQ, InformEvent.InformOptType.note));
            return;
        }

        getApi().reportNote(out, new NoteSendCallback(this));
    }

    /**
     * 发送检举评论
     * @param out 发送的内容
     */
    public void sendComment(OutInformComment out) {
        if (out == null) {
            EventBus.getDefault().post(new InformEvent(CommType.NULL_REQ, InformEvent.InformOptType.comment));
            return;
        }

        getApi().reportNoteComment(out, new CommentSendCallback(this));
    }

    /**
     * Synchronized so that two threads sending at the same moment end up sharing a single api
     * instance.
     */
    private synchronized InformApi getApi() {
        if (api == null) {
            // Built from the manager's context field, so sending before that field is set passes a
            // null context to RetrofitClient.create.
            api = RetrofitClient.create(context, InformApi.class);
        }

        return api;
    }
}
