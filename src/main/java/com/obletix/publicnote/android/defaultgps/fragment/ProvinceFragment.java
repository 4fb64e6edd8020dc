/*
 * Lets the user pick a province from all the stored provinces. On every resume, a background
 * AsyncTask loads every Province from the DAO session, and showProvinces puts them into a
 * ProvinceAdapter. It then locates the previous selection by name and posts a
 * ProvinceScrollRunnable to check it and scroll to it. A tap stores the province, checks the row,
 * updates the label and reports it to the host activity, which must implement
 * ProvinceSelectListener. The selection survives recreation through the arguments and the saved
 * state.
 */
package com.obletix.publicnote.android.defaultgps.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.defaultgps.R;
import com.obletix.publicnote.android.defaultgps.adapter.ProvinceAdapter;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ProvinceFragment.ProvinceSelectListener} interface
 * to handle interaction events.
 * Use the {@link ProvinceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Key shared by the arguments bundle and the saved state bundle.
     */
    private static final String SELECTED_PROVINCE = "SELECTED_PROVINCE";

    /**
     * Compared with the loaded provinces by name, then replaced with the matching list object.
     */
    private Province selectedProvince;

    /**
     * Assigned in onAttach and reset to null in onDetach.
     */
    private ProvinceSelectListener listener;

    private TextView selectedText;
    /**
     * Package-private so ProvinceScrollRunnable can check rows and scroll it.
     */
    ListView listView;

    /**
     * Holds the single current load, replaced in onResume and cancelled in onStop.
     */
    private ProvinceLoadTask loadTask;


    public ProvinceFragment() {
        // Required empty public constructor
    }


    /**
     * A null province means nothing is preselected; putSerializable requires Province to be
     * Serializable.
     */
    public static ProvinceFragment newInstance(Province selectedProvince) {
        ProvinceFragment fragment = new ProvinceFragment();
        Bundle args = new Bundle();
        args.putSerializable(SELECTED_PROVINCE, selectedProvince);
        fragment.setArguments(args);
        return fragment;
    }

    // Restores the selection from the arguments, then from the saved state
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedProvince = (Province) getArguments().getSerializable(SELECTED_PROVINCE);
        }
        if (savedInstanceState != null){
            // Saved state is applied after the arguments so a province chosen by a click takes
            // precedence.
            selectedProvince = (Province) savedInstanceState.getSerializable(SELECTED_PROVINCE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest selection, clicked or passed in, so recreation restores it.
        outState.putSerializable(SELECTED_PROVINCE, selectedProvince);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_gps, container, false);
        selectedText = (TextView) rootView.findViewById(R.id.tv_selected);
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        // Row taps go to this fragment's onItemClick.
        listView.setOnItemClickListener(this);
        return rootView;
    }

    public interface ProvinceSelectListener {
        public void onProvinceSelected(Province province);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Hosts that do not implement ProvinceSelectListener fail here with a
            // ClassCastException.
            listener = (ProvinceSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detach do not call the old activity.
        listener = null;
    }

    // Shows the current selection and (re)starts loading the provinces
    @Override
    public void onResume() {
        super.onResume();

        // With no selection the label keeps whatever text it already had.
        if(selectedProvince != null){
            selectedText.setText(selectedProvince.getName());
        }
        if(loadTask != null && !loadTask.isCancelled()){
            // cancel(true) stops the old task's result from being delivered, so only the newest
            // load fills the list.
            loadTask.cancel(true);
        }
        // A fresh task is needed each time because an AsyncTask instance can run only once.
        loadTask = new ProvinceLoadTask(this);
        loadTask.execute();
    }



    /**
     * Called on the UI thread with the loaded provinces, or with null if the fragment was gone
     * during the load.
     */
    private void showProvinces(List<Province> data){

        ListAdapter adapter = listView.getAdapter();
        // Unwraps the adapter a list uses when it has header or footer views.
        if (adapter != null && adapter instanceof HeaderViewListAdapter){
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter != null && adapter instanceof ProvinceAdapter){
            ProvinceAdapter provinceAdapter = (ProvinceAdapter) adapter;
            // Reuses the existing adapter by swapping its data; a new one is created only when
            // none is attached yet.
            provinceAdapter.setProvinces(data);
        }else{
            ProvinceAdapter provinceAdapter = new ProvinceAdapter(getActivity(), data);
            listView.setAdapter(provinceAdapter);
        }

        // Check selected province when resume; a click keeps it in selectedProvince
        if (data == null || data.size() == 0 || selectedProvince == null) return;
        // The first name match is taken. For example, a match at index 0 posts a runnable that
        // checks row 0 and scrolls to it after 100 ms.
        for (int i = 0; i < data.size(); i++){
            Province item = data.get(i);
            if(item.getName().equals(selectedProvince.getName())){
                // actualize for the object is other than selectedProvince
                selectedProvince = item;
                listView.postDelayed(new ProvinceScrollRunnable(this, i), 100);
                return;
            }
        }

    }

    // Stops a running load
    @Override
    public void onStop() {
        super.onStop();
        // Prevents a late result from reaching a stopped fragment; the next onResume reloads.
        loadTask.cancel(true);
        loadTask = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves through the list's adapter, including any header offset.
        Province province = (Province) parent.getItemAtPosition(position);
        selectedProvince = province;
        listView.setItemChecked(position, true);

        selectedText.setText(province.getName());

        // After onDetach the selection is only recorded locally.
        if (listener != null){
            listener.onProvinceSelected(province);
        }
    }

    /**
     * Inner class holding a weak reference to the fragment, which delivers the loaded provinces to
     * showProvinces.
     */
    private class ProvinceLoadTask extends AsyncTask<Void, Void, List<Province>> {
        private WeakReference<ProvinceFragment> fragmentRef;

        public ProvinceLoadTask(ProvinceFragment fragment) {
           this.fragmentRef = new WeakReference<ProvinceFragment>(fragment);
        }

        @Override
        protected List<Province> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        // Loads all provinces
        protected List<Province> loadInBackground(Void... args) {
            Fragment fragment = fragmentRef.get();

            // Gives null when the fragment has been collected.
            if (fragment == null) return null;

            // Runs on the background thread and loads every province row with no filter.
            return DefaultGpsLocator.getInstance().getDaoSession(fragment.getActivity()).getProvinceDao().loadAll();
        }

        @Override
        protected void onPostExecute(List<Province> data) {
            // Runs on the UI thread, so handing the rows to the list is allowed here.
            deliverResult(data);
        }

        protected void deliverResult(List<Province> data) {
            ProvinceFragment fragment = fragmentRef.get();
            // Drops the result when the fragment is gone.
            if(fragment != null){
                fragment.showProvinces(data);
            }
        }

    }



}
