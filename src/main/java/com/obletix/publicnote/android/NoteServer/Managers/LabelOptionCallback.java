/*
 * Handles the reply to a single-option query: only the first returned entry is used, and its value
 * is stored in AppPreferences under the trimmed option. A CommEvent then reports SUCCESS with the
 * key and value, or FAIL with the requested option.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.ApiCallback;
import com.obletix.publicnote.android.restful.inentities.ErrorInfo;
import com.obletix.publicnote.android.restful.inentities.InEntityPage;
import com.obletix.publicnote.android.restful.inentities.OperateOption;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

class LabelOptionCallback extends ApiCallback<OperateOption> {
    final BccLabelManager manager;
    /**
     * The option that was requested, used as the event key on every failure path so listeners can
     * match it to their query.
     */
    final String option;

    LabelOptionCallback(BccLabelManager manager, String option) {
        this.manager = manager;
        this.option = option;
    }

    @Override
    public void onSuccess(List<OperateOption> datas, InEntityPage<OperateOption> content, Response response) {
        OperateOption temp = datas == null || datas.isEmpty() ? null : datas.get(0);
        if(temp != null && temp.getOption() != null && !"".equals(temp.getOption().trim())) {
            String key = temp.getOption().trim();
            // A null value is saved and posted as an empty string; for example, a value " 3 " is
            // stored as "3".
            String value = temp.getValue() == null ? "" : temp.getValue().trim();
            AppPreferences.getInstance().putString(key, value);
            // On success the key is the server's trimmed option, not the requested one.
            de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.SUCCESS, key, value));
            return;
        }
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.FAIL, option, null));
    }

    @Override
    public void onError(ErrorInfo info, InEntityPage<OperateOption> content) {
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.FAIL, option, null));
    }

    @Override
    public void failure(RetrofitError error) {
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.FAIL, option, null));
    }
}
