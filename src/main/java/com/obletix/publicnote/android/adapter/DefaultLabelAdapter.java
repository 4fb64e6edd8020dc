package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.restful.inentities.ConfigLable;
import com.obletix.publicnote.android.util.ViewFinder;
import uk.co.senab.photoview.utils.FrescoUtils;

import java.util.List;

/**
 * List adapter that shows the configured labels plus one extra trailing row, the user-defined
 * default label.
 */
public class DefaultLabelAdapter extends BaseAdapter{

    private Context context;
    private List<ConfigLable> labels;
    private LayoutInflater inflater;
    private ConfigLable defaultLabel;

    public DefaultLabelAdapter(Context context, List<ConfigLable> labels){
        this.context = context;
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
        this.defaultLabel = createDefaultLabel();
    }


    /**
     * Replaces the label list and refreshes. The default row stays at the end.
     */
    public void setLabels(List<ConfigLable> labels){
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is always one more than the label count, so a null list still shows the
        // default row.
        return labels == null? 1: labels.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Any position outside the label list, negative included, maps to defaultLabel.
        int size = labels == null? 0: labels.size();
        //如果是最后一个就返回一个设置
        if(position >=0 && position< size)
            return labels == null? null: labels.get(position);
        else
            return defaultLabel;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused, so the text and icon below are set again on every call.
        if(convertView == null){
            convertView = inflater.inflate(
                    R.layout.viewitem_defalut_board_label, parent, false);
        }

        int size = labels == null? 0: labels.size();
        ConfigLable label = (position >=0&& position< size) ?
                labels.get(position) : defaultLabel;

        SimpleDraweeView defaultIconImage = ViewFinder.find(
                convertView, R.id.iv_default_icon);

        TextView labelText = ViewFinder.find(
                convertView, R.id.tv_default_label);

        // Falls back to the keyword when the label text is null or empty.
        if(label.getLabel() == null || label.getLabel().equals("")){
            labelText.setText(label.getKeyword());
        }else{
            labelText.setText(label.getLabel());
        }

        // A null or whitespace-only icon URL loads the local drawable resId instead of a remote
        // image.
        if(label.getIcon() == null || "".equals(label.getIcon().trim())) {
            FrescoUtils.displayResource(defaultIconImage, label.getResId());
        } else {
            FrescoUtils.displayImage(defaultIconImage, label.getIcon());
        }

        return convertView;
    }

    /**
     * Built once per adapter from the context. It is the item shown in the last row.
     */
    private ConfigLable createDefaultLabel(){
        return new ConfigLable(
                context.getString(
                        R.string.user_defined),
                2000,
                "",
                null,
                R.drawable.ic_searchpoi);
    }
}
