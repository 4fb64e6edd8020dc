/*
 * Handles the reply to a full option fetch: each valid option is stored in AppPreferences, and one
 * CommEvent with key "All" reports SUCCESS or FAIL on the EventBus.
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

class LabelListCallback extends ApiCallback<OperateOption> {
    final BccLabelManager manager;

    LabelListCallback(BccLabelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<OperateOption> datas, InEntityPage<OperateOption> content, Response response) {
        // Entries that are null or have a null or blank option are skipped; keys are trimmed, but
        // values are stored as received.
        for (OperateOption configOption : datas) {
            if(configOption != null && configOption.getOption() != null && !"".equals(configOption.getOption().trim())) {
                AppPreferences.getInstance().putString(configOption.getOption().trim(), configOption.getValue());
            }
        }
        // Posted once after the loop, so listeners learn only that the fetch finished, not which
        // keys changed.
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.SUCCESS, "All", null));
    }

    @Override
    public void onError(ErrorInfo info, InEntityPage<OperateOption> content) {
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.FAIL, "All", null));
    }

    /**
     * Network failures and server errors both report FAIL with the same "All" key.
     */
    @Override
    public void failure(RetrofitError error) {
        de.greenrobot.event.EventBus.getDefault().post(new BccLabelManager.CommEvent(CommType.FAIL, "All", null));
    }
}
