/*
 * Lets the user pick a label for a new board and submit the board chosen elsewhere. Labels come
 * from a cached JSON config in AppPreferences, or from BccLabelManager when that cache is missing,
 * unreadable or empty. They are shown in a grid, and tapping one posts the ConfigLable on
 * EventBus. The confirm button needs a POI set through setSelectedPoi and a stored account key. It
 * then reverse-geocodes the POI's coordinates with the Baidu GeoCoder. The callback turns the
 * result into an OutLocation, and postBoardInfo posts it inside an OutBoardInfo on EventBus.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.Managers.BccLabelManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.DefaultLabelAdapter;
import com.obletix.publicnote.android.entities.POI;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.inentities.ConfigLable;
import com.obletix.publicnote.android.restful.inentities.LabelConfig;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutLocation;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.BoardTypeGirdView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddBoardFragment extends StatedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private BoardTypeGirdView boardGrid;
    private DefaultLabelAdapter boardAdapter;
    private List<ConfigLable> labels;
    protected Toolbar toolbar;
    protected TextView titleView;
    private Button confirmButton;
    /**
     * Set from outside through setSelectedPoi and null until then; a null value blocks submission
     * in checkAndSubmit and leaves the name and address views unchanged on resume.
     */
    private POI selectedPoi;
    private TextView selectedNameView;
    private TextView selectedAddrView;

    /**
     * Uses the cached config's labels only when the cache parses and holds at least one label;
     * every other case asks BccLabelManager to build labels for the current activity.
     */
    private List<ConfigLable> loadLabels() {
        List<ConfigLable> labels;
        String configCache = AppPreferences.getInstance().getString("systemparametercfg", null);
        // For example, a null or "" cache skips Gson entirely, while a cache that parses but whose
        // label list is empty still falls back to the built-in labels.
        if (configCache != null && !configCache.equals("")) {
            Gson gson = GsonFactory.createGson();

            LabelConfig labelConfig = null;
            try {
                labelConfig = gson.fromJson(configCache, LabelConfig.class);
            } catch (Exception e) {
                // an unreadable cache falls back to the built-in labels below
            }

            // One check covers a failed parse (labelConfig null), a missing list and an empty
            // list.
            labels = (labelConfig == null || labelConfig.getConfigLabels() == null || labelConfig.getConfigLabels().size() == 0) ?
                    BccLabelManager.getInstance().buildConfigLabels(getActivity()) : labelConfig.getConfigLabels();
        } else {
            labels = BccLabelManager.getInstance().buildConfigLabels(getActivity());
        }
        return labels;
    }

    public static AddBoardFragment newInstance() {
        return new AddBoardFragment();
    }

    /**
     * These state hooks are empty, so the selection and labels survive only in fields and are
     * rebuilt from them on each resume.
     */
    @Override
    protected void onRestoreView() {

    }
    @Override
    protected void onSaveState(Bundle state) {

    }

    @Override
    protected void onRestoreState(Bundle state) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_board, container, false);
    }

    @Override
    protected void initViews(View fragmentView, Bundle state) {
        boardGrid = (BoardTypeGirdView) fragmentView.findViewById(R.id.gv_cbb);
        confirmButton = (Button) fragmentView.findViewById(R.id.btn_sendnote_bss);
        selectedNameView = (TextView) fragmentView.findViewById(R.id.tv_selected_board_name);
        selectedAddrView = (TextView) fragmentView.findViewById(R.id.tv_selected_board_addr);
        confirmButton.setOnClickListener(this);
        initToolbar(fragmentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a POI handed in while the fragment was paused is shown on
        // return and the grid is refreshed.
        refreshSelection();
    }

    private void initToolbar(View parentView) {
        toolbar = (Toolbar) parentView.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
            ((BaseActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        titleView.setText(R.string.bcc_title);
        // The listener gets this fragment so the navigation click can act on it.
        toolbar.setNavigationOnClickListener(new AddBoardBackClickListener(this));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void setSelectedPoi(POI selectedPoi) {
        this.selectedPoi = selectedPoi;
    }

    private void setupLabelAdapter() {
        // Labels are loaded once and reused; loading is retried only while the list is null or
        // empty.
        if (labels == null || labels.size() == 0) {
            labels = loadLabels();
        }
        ListAdapter listAdapterTemp = boardGrid.getAdapter();
        // A grid with header or footer views hands back a HeaderViewListAdapter, so the real
        // adapter is unwrapped before the type check below.
        if (listAdapterTemp != null && listAdapterTemp instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) listAdapterTemp;
            if (wrapperAdapter != null) {
                listAdapterTemp = wrapperAdapter.getWrappedAdapter();
            }
        }
        // On later resumes the existing adapter just receives the label list, and no second
        // adapter or listener is attached.
        if (listAdapterTemp != null && listAdapterTemp instanceof DefaultLabelAdapter) {
            boardAdapter = (DefaultLabelAdapter) listAdapterTemp;
            boardAdapter.setLabels(labels);
        } else {
            // First setup: the adapter is created and attached, and item clicks are routed to
            // onItemClick.
            boardAdapter = new DefaultLabelAdapter(getActivity(), labels);

            boardGrid.setAdapter(boardAdapter);
            boardGrid.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendnote_bss:
                checkAndSubmit();
                break;
        }
    }

    /**
     * Checks run in order: a missing POI is reported first, then a missing account key, and only
     * when both pass does the geocode request start.
     */
    private void checkAndSubmit() {
        if (null == this.selectedPoi) {
            showToast("请选择黑板");
        } else {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            if (TextUtils.isEmpty(accountKey)) {
                showToast("请登录");
            } else {
                reverseGeocode();
            }
        }
    }

    private void reverseGeocode() {
        // Each submit creates its own GeoCoder; the listener holds the fragment weakly so a
        // pending lookup does not keep it reachable.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListener(this));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(this.selectedPoi.getLat(), this.selectedPoi.getLng())));
    }

    private void postBoardInfo(OutLocation outLocation) {

        String accountKey = AppPreferences.getInstance().getAccountKey();

        // Creator, address, name, POI uid and label come from selectedPoi; only the location comes
        // from the geocode result. The account key is read again at this point.
        OutBoardInfo boardInfo = new OutBoardInfo();
        boardInfo.setCreatorId(accountKey);
        boardInfo.setAddr(this.selectedPoi.getAddr());
        boardInfo.setName(this.selectedPoi.getName());
        boardInfo.setPoiUid(this.selectedPoi.getPoiUid());
        boardInfo.setLabel(this.selectedPoi.getLabel());

        boardInfo.setLocation(outLocation);
        // Posting the event is the whole submit step here; whoever subscribes to OutBoardInfo
        // sends it on.
        EventBus.getDefault().post(boardInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks while the adapter is empty.
        if (boardAdapter.getCount() == 0) {
            return;
        }
        // Goes through parent.getItemAtPosition so a position that counts header views still maps
        // to the right label.
        ConfigLable configLable = (ConfigLable) parent.getItemAtPosition(position);
        if (configLable != null) {
            EventBus.getDefault().post(configLable);
        }
    }

    private void refreshSelection() {
        setupLabelAdapter();
        if (selectedPoi != null) {
            selectedNameView.setText(selectedPoi.getName());
            selectedAddrView.setText(selectedPoi.getAddr());
        }
    }


    private static class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {

        /**
         * Weak so the listener does not keep the fragment alive while Baidu's callback is pending.
         */
        private WeakReference<AddBoardFragment> fragmentRef;

        public ReverseGeoCodeListener(AddBoardFragment intoFragment) {
            this.fragmentRef = new WeakReference<AddBoardFragment>(intoFragment);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null &&
                    geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            OutLocation outLocation = new OutLocation();
            // Only a non-null result with NO_ERROR fills the location fields from the returned
            // coordinates and address detail.
            if (reverseGeoCodeResult != null &&
                    reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                outLocation.setLat(reverseGeoCodeResult.getLocation().latitude);
                outLocation.setLng(reverseGeoCodeResult.getLocation().longitude);
                outLocation.setCity(reverseGeoCodeResult.getAddressDetail().city);
                outLocation.setDistrict(reverseGeoCodeResult.getAddressDetail().district);
                outLocation.setProvince(reverseGeoCodeResult.getAddressDetail().province);
            } else if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().showToastById(R.string.cbbn_add_baord_fail);
                return;
            }
            // Read the reference once into a local so the check and the call use the same object.
            AddBoardFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.postBoardInfo(outLocation);
            }
        }
    }
}
