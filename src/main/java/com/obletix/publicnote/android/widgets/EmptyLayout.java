/*
 * Overlays a page with one of several states chosen by an integer code: 1 load error, 2 loading, 3
 * no data, 4 hidden, 5 no data with a clickable button. setEmptyType hides both inner containers,
 * then shows the one its code needs. It also updates emptyState and decides whether button clicks
 * reach the listener set through setOnLayoutClickListener. The no-data text, button label and
 * button visibility are stored by their setters and only applied the next time setEmptyType(3) or
 * setEmptyType(5) runs.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.util.CommonUtils;

public class EmptyLayout extends RelativeLayout {
    private final Context context;

    private View errorContainer;
    public ImageView errorImage;
    private TextView errorText;
    private TextView errorButton;

    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressTips;

    private OnClickListener layoutClickListener;
    /**
     * Current state code. 4 means hidden, and any setVisibility(GONE) forces it back to 4.
     */
    private int emptyState = 4;
    private boolean clickEnabled = true;

    private String noDataContent = "";
    private String noDataBtnStr = "";
    private boolean showNoDataClickBtn = true;

    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates with this layout as parent, so each lookup below finds one of its own children.
        View view = View.inflate(context, R.layout.view_error_layout, this);
        errorContainer = view.findViewById(R.id.ll_error_container);
        errorImage = (ImageView) view.findViewById(R.id.img_error_layout);
        errorText = (TextView) view.findViewById(R.id.tv_error_layout);
        errorButton = (TextView) view.findViewById(R.id.tv_error_layout_btn);
        progressContainer = view.findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        progressTips = (TextView) view.findViewById(R.id.tv_progress_tips);
        // Only the button is wired to the listener; taps elsewhere on the layout are not
        // forwarded.
        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }

        });
        emptyState = 4;
        setVisibility(View.GONE);
    }

    /**
     * Forwards a button click only when the current state allows clicks and a listener has been
     * set; otherwise the click is dropped.
     */
    synchronized final void handleClick(View view) {
        if (this.clickEnabled && this.layoutClickListener != null)
            this.layoutClickListener.onClick(view);
    }

    public int getEmptyState() {
        return emptyState;
    }

    public void setEmptyMessage(String msg) {
        errorText.setText(msg);
    }

    /**
     * Sets the image source, while the states set the image background, so both can show at once.
     * Any exception here, such as for a missing resource id, is swallowed.
     */
    public void setEmptyImage(int resId) {
        try {
            this.errorImage.setImageResource(resId);
        } catch (Exception ex) {

        }
    }

    public void setEmptyType(int type) {
        // Both containers are hidden first so only the one the new state needs ends up visible. A
        // code outside 1 to 5 leaves both hidden and changes neither visibility nor emptyState.
        this.errorContainer.setVisibility(View.GONE);
        this.progressContainer.setVisibility(View.GONE);
        switch (type) {
            case 4: {
                // 隐藏布局（有数据的状态）
                this.setVisibility(View.GONE);
                // The overridden setVisibility has already reset emptyState to 4.
                this.clickEnabled = false;
                break;
            }
            case 3:
            case 5: {
                // 显示空数据页面，只有类型5响应点击
                this.setVisibility(View.VISIBLE);
                this.errorContainer.setVisibility(View.VISIBLE);
                // Type 5 records state 5 and lets the button reach the listener. Type 3 shows the
                // same page but drops clicks, even when the button is visible.
                this.emptyState = type == 5 ? 5 : 3;
                this.errorImage.setBackgroundResource(R.drawable.page_icon_empty);
                this.updateEmptyMessage();
                this.updateNoDataButton();
                this.clickEnabled = type == 5;
                break;
            }
            case 2: {
                // 正在加载
                this.setVisibility(View.VISIBLE);
                this.progressContainer.setVisibility(View.VISIBLE);
                this.emptyState = 2;
                this.progressTips.setText(R.string.error_view_loading);
                this.clickEnabled = false;
                break;
            }

            case 1: {
                // 加载出错
                this.setVisibility(View.VISIBLE);
                this.errorContainer.setVisibility(View.VISIBLE);
                // The button is shown here regardless of setShowNoDataClickBtn, which only affects
                // the no-data states.
                this.errorButton.setVisibility(View.VISIBLE);
                this.emptyState = 1;
                // 判断netWork是否可用
                if (CommonUtils.isNetworkAvailable(context)) {
                    this.errorText.setText(R.string.error_view_load_error);
                    this.errorImage.setBackgroundResource(R.drawable.page_icon_failed);
                    this.errorButton.setText(R.string.error_view_btn_click_to_refresh);
                } else {
                    this.errorText.setText(R.string.error_view_network_error);
                    this.errorImage.setBackgroundResource(R.drawable.page_icon_network);
                    this.errorButton.setText(R.string.error_view_btn_click_to_refresh);
                }
                this.clickEnabled = true;
                break;
            }

        }
    }

    private void updateEmptyMessage() {
        // A null or empty custom text falls back to the default no-data string.
        if (TextUtils.isEmpty(noDataContent)) {
            this.errorText.setText(R.string.error_view_no_data);
        } else {
            this.errorText.setText(noDataContent);
        }
    }

    private void updateNoDataButton(){
        // When shown, the button uses the custom label or, if that is empty, the refresh string.
        if(!showNoDataClickBtn){
            this.errorButton.setVisibility(View.GONE);
        }else{
            this.errorButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(noDataBtnStr)){
                this.errorButton.setText(R.string.error_view_btn_click_to_refresh);
            }else{
                this.errorButton.setText(noDataBtnStr);
            }
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.layoutClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any hide, whether from inside or outside this class, resets the state to 4 but leaves
        // clickEnabled as it was.
        if (visibility == View.GONE)
            this.emptyState = 4;
        super.setVisibility(visibility);
    }

    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;
    }

    public void setNoDataBtnStr(String noDataBtnStr) {
        this.noDataBtnStr = noDataBtnStr;
    }

    public void setShowNoDataClickBtn(boolean showNoDataClickBtn) {
        this.showNoDataClickBtn = showNoDataClickBtn;
    }
}
