/*
 * Keeps one shared manager that fetches label options from the server and builds the fixed list of
 * local labels. fetchLabels and queryLabelOptions send requests through a lazily created OptionApi
 * and hand the replies to LabelListCallback or LabelOptionCallback. Those callbacks store results
 * in AppPreferences and post CommEvent results on the default EventBus. buildConfigLabels needs no
 * network and pairs name and icon resources by index.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.content.Context;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.OptionApi;
import com.obletix.publicnote.android.restful.inentities.ConfigLable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BccLabelManager extends BaseManager {

    /**
     * Result posted on the EventBus for label requests; key is the option name, or "All" for a
     * full fetch, and value is the stored value on a single-option success, else null.
     */
    public static final class CommEvent {
        public final CommType type;
        public final String key;
        public final String value;

        public CommEvent(CommType type, String key, String value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }
    }

    private static BccLabelManager instance = new BccLabelManager();

    public static synchronized BccLabelManager getInstance(){
        return instance;
    }

    private OptionApi service;

    /**
     * Parallel to labelIconIds: index i of each array gives one label, so both arrays must keep
     * the same length and order.
     */
    private int[] labelNameIds = {
            R.string.bcc_village,
            R.string.bcc_building,
            R.string.bcc_school,
            R.string.bcc_shopping,

            R.string.bcc_tourism,
            R.string.bcc_sport,
            R.string.bcc_meal,
            R.string.bcc_hotel,
            R.string.bcc_factory
    };

    private int[] labelIconIds = {
            R.drawable.ic_village,
            R.drawable.ic_building,
            R.drawable.ic_school,
            R.drawable.ic_shopping,

            R.drawable.ic_tourism,
            R.drawable.ic_sport,
            R.drawable.ic_meal,
            R.drawable.ic_hotel,
            R.drawable.ic_factory,
    };

    @Override
    public void initialize() {
        if (instance == null) {
            instance = new BccLabelManager();
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Created on first use from the inherited context and reused afterwards.
     */
    public OptionApi getService() {
        if (service == null) {
            service = RetrofitClient.create(context, OptionApi.class);
        }
        return service;
    }

    public void fetchLabels() {
        getService().getOperateOptions(new LabelListCallback(this));
    }

    public void queryLabelOptions(String operate) {
        // A null or blank option posts NULL_REQ at once and sends no request.
        if (operate == null || "".equals(operate.trim())) {
            de.greenrobot.event.EventBus.getDefault().post(new CommEvent(CommType.NULL_REQ, null, null));
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("options", operate);
        getService().getOperateOptionParams(params, new LabelOptionCallback(this, operate));
    }

    public List<ConfigLable> buildConfigLabels(Context context) {
        List<ConfigLable> list = new ArrayList(labelNameIds.length);
        for (int i = 0; i< labelNameIds.length; i++) {
            String labelName = context.getString(labelNameIds[i]);
            int iconId = labelIconIds[i];
            // The resolved string fills both name fields, and the icon comes from the same index.
            list.add(new ConfigLable(labelName, 1500, labelName, null, iconId));
        }

        return list;
    }
}
