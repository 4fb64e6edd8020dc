/*
 * Lets the user pick one city among the cities of a given province. Each time the fragment
 * resumes, a background AsyncTask queries the cities whose province id matches, and showCities
 * puts them into a CityAdapter. It then finds the previously selected city by name and posts a
 * CityScrollRunnable that checks that row and scrolls to it. A tap stores the city, checks the
 * row, updates the label and reports the city to the host activity, which must implement
 * CitySelectListener. The province id and the selected city survive recreation through the
 * arguments and the saved state.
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
import com.obletix.publicnote.android.defaultgps.adapter.CityAdapter;
import com.obletix.publicnote.android.defaultgps.dao.CityDao;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CityFragment.CitySelectListener} interface
 * to handle interaction events.
 * Use the {@link CityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CityFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * These keys are shared by the arguments bundle and the saved state bundle, so both restore
     * paths read the same entries.
     */
    private static final String SELECTED_PROVINCE_ID = "SELECTED_PROVINCE_ID";
    private static final String SELECTED_CITY = "SELECTED_City";


    /**
     * Only a value above zero counts as a real province when onResume decides whether to show the
     * label.
     */
    private long selectedProvinceId;
    /**
     * May be a different object than the matching list item, so it is compared by name and then
     * replaced with the item from the list.
     */
    private City selectedCity;


    /**
     * Set in onAttach and cleared in onDetach.
     */
    private CitySelectListener listener;

    private TextView selectedText;
    /**
     * Package-private so that CityScrollRunnable can check rows and scroll this list.
     */
    ListView listView;

    /**
     * At most one load is kept; onResume replaces it and onStop cancels it.
     */
    private CityLoadTask loadTask;


    public CityFragment() {
        // Required empty public constructor
    }

    /**
     * The city may be null, which means nothing is preselected; it goes in through
     * putSerializable, so City has to be Serializable.
     */
    public static CityFragment newInstance(long provinceId, City selectedCity) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();
        args.putLong(SELECTED_PROVINCE_ID, provinceId);
        args.putSerializable(SELECTED_CITY, selectedCity);
        fragment.setArguments(args);
        return fragment;
    }

    // Restores the selection from the arguments, then from the saved state
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedProvinceId = getArguments().getLong(SELECTED_PROVINCE_ID);
            selectedCity = (City) getArguments().getSerializable(SELECTED_CITY);
        }
        // The saved state is read second so that a city picked by a click wins over the one passed
        // to newInstance.
        if (savedInstanceState != null){
            selectedProvinceId = savedInstanceState.getLong(SELECTED_PROVINCE_ID);
            selectedCity = (City) savedInstanceState.getSerializable(SELECTED_CITY);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current selection is stored, including one changed by a click, so a recreated
        // fragment restores it instead of the original argument.
        outState.putLong(SELECTED_PROVINCE_ID, selectedProvinceId);
        outState.putSerializable(SELECTED_CITY, selectedCity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_gps, container, false);
        selectedText = (TextView) rootView.findViewById(R.id.tv_selected);
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        // The fragment itself handles row taps, through onItemClick.
        listView.setOnItemClickListener(this);
        return rootView;
    }

    public interface CitySelectListener {
        public void onCitySelected(City city);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host activity does not implement CitySelectListener, and the
            // rethrown exception stops the attach.
            listener = (CitySelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after detach does not reach the old activity; onItemClick
        // checks for null.
        listener = null;
    }

    // Shows the current selection and (re)starts loading the cities
    @Override
    public void onResume() {
        super.onResume();

        // The label is updated only when a city exists and the province id is positive, otherwise
        // it keeps its previous text.
        if(selectedCity != null && selectedProvinceId > 0){
            selectedText.setText(selectedCity.getName());
        }
        if(loadTask != null && !loadTask.isCancelled()){
            // cancel(true) keeps the older task's onPostExecute from running, so only the newest
            // load delivers rows.
            loadTask.cancel(true);
        }
        // A new task is made each time because a single AsyncTask instance can be executed only
        // once.
        loadTask = new CityLoadTask(this);
        loadTask.execute();
    }



    /**
     * Runs on the UI thread with the query result, which is null if the fragment was gone during
     * the load.
     */
    private void showCities(List<City> data){

        ListAdapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter, so the wrapped one is unwrapped
        // before the type check.
        if (adapter != null && adapter instanceof HeaderViewListAdapter){
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter != null && adapter instanceof CityAdapter){
            CityAdapter cityAdapter = (CityAdapter) adapter;
            // An existing adapter is reused and only its data is swapped; an adapter is created
            // only on the first delivery.
            cityAdapter.setCities(data);
        }else{
            CityAdapter cityAdapter = new CityAdapter(getActivity(), data);
            listView.setAdapter(cityAdapter);
        }

        // Check selected city when resume; a click keeps it in selectedCity
        if (data == null || data.size() == 0 || selectedCity == null) return;
        // The first item whose name matches wins. For example, if the third of five cities
        // matches, i is 2, and row 2 is checked and scrolled to 100 ms later, after the list has
        // had time to take the new rows.
        for (int i = 0; i < data.size(); i++){
            City item = data.get(i);
            if(item.getName().equals(selectedCity.getName())){
                // actualize for the object is other than selectedCity
                selectedCity = item;
                listView.postDelayed(new CityScrollRunnable(this, i), 100);
                return;
            }
        }

    }

    // Stops a running load
    @Override
    public void onStop() {
        super.onStop();
        // Cancelling keeps a late result from being shown while the fragment is stopped; onResume
        // starts a new load.
        loadTask.cancel(true);
        loadTask = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so header offsets are already
        // taken into account.
        City city = (City) parent.getItemAtPosition(position);
        selectedCity = city;
        listView.setItemChecked(position, true);

        selectedText.setText(city.getName());

        // The listener is null after onDetach, so the tap is then only recorded locally.
        if (listener != null){
            listener.onCitySelected(city);
        }
    }

    /**
     * Inner class, so the query reads the outer fragment's current selectedProvinceId when it
     * runs.
     */
    private class CityLoadTask extends AsyncTask<Void, Void, List<City>> {
        private WeakReference<CityFragment> fragmentRef;

        public CityLoadTask(CityFragment fragment) {
            this.fragmentRef = new WeakReference<CityFragment>(fragment);
        }

        @Override
        protected List<City> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        // Queries the cities of the selected province
        protected List<City> loadInBackground(Void... args) {
            Fragment fragment = fragmentRef.get();

            // If the fragment has been collected, the task yields null, and nothing receives it.
            if (fragment == null) return null;

            // Runs on the background thread and returns the City rows whose provinceId equals the
            // selected id, an empty list if there are none.
            return DefaultGpsLocator.getInstance().getDaoSession(fragment.getActivity())
                    .getCityDao()
                    .queryBuilder()
                    .where(CityDao.Properties.provinceId.eq(selectedProvinceId))
                    .build()
                    .list();
        }

        @Override
        protected void onPostExecute(List<City> data) {
            // onPostExecute runs on the UI thread, so the list can be touched from here.
            deliverResult(data);
        }

        protected void deliverResult(List<City> data) {
            CityFragment fragment = fragmentRef.get();
            // Results are dropped if the fragment no longer exists.
            if(fragment != null){
                fragment.showCities(data);
            }
        }

    }
}
