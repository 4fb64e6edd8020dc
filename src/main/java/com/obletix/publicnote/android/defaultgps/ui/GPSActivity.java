/*
 * Province-and-city picker, with a ProvinceFragment in one pane and a CityFragment for the chosen
 * province in the other. On first creation, the names in the launching intent are looked up
 * through DefaultGpsLocator to preselect both. On recreation only selectedProvince is restored,
 * and the fragments are left to the FragmentManager. Picking a province swaps in a new city list,
 * and picking a city returns the province and city with RESULT_OK and finishes.
 */
package com.obletix.publicnote.android.defaultgps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.defaultgps.R;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;
import com.obletix.publicnote.android.defaultgps.fragment.CityFragment;
import com.obletix.publicnote.android.defaultgps.fragment.ProvinceFragment;

/**
 * 选择省份和城市：左边省份列表，右边所选省份的城市列表，选中城市后把省份和城市返回给调用者
 */
public class GPSActivity extends AppCompatActivity implements ProvinceFragment.ProvinceSelectListener,
        CityFragment.CitySelectListener {

    /**
     * The two NAME keys are intent extras read on start to preselect; SELECTED_PROVINCE and
     * SELECTED_CITY carry the chosen objects in the result, and SELECTED_PROVINCE is also the
     * saved-state key.
     */
    public static final String SELECTED_PROVINCE_NAME = "SELECTED_PROVINCE_NAME";
    public static final String SELECTED_CITY_NAME = "SELECTED_City_NAME";
    public static final String SELECTED_PROVINCE = "SELECTED_PROVINCE";
    public static final String SELECTED_CITY = "SELECTED_City";

    /**
     * Province whose cities are shown. It is saved across recreation because onCitySelected puts
     * it into the result.
     */
    private Province selectedProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_green_dark));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState != null) {
            selectedProvince = (Province) savedInstanceState.getSerializable(SELECTED_PROVINCE);
            // Returning here skips fragment setup, so the fragments restored by the
            // FragmentManager are kept as they are.
            return;
        }

        DefaultGpsLocator locator = DefaultGpsLocator.getInstance();
        selectedProvince = locator.getProvinceByName(this, getIntent().getStringExtra(SELECTED_PROVINCE_NAME));
        City selectedCity = locator.getCityByName(this, getIntent().getStringExtra(SELECTED_CITY_NAME));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_province, ProvinceFragment.newInstance(selectedProvince));
        // With no province found, the city pane stays empty until one is picked.
        if (selectedProvince != null) {
            transaction.replace(R.id.fl_city, CityFragment.newInstance(selectedProvince.getId(), selectedCity));
        }
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_PROVINCE, selectedProvince);
    }

    @Override
    public void onProvinceSelected(Province province) {
        selectedProvince = province;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_city, CityFragment.newInstance(province.getId(), null))
                .commit();
    }

    @Override
    public void onCitySelected(City city) {
        // When no province is held, it is looked up from the city's province id so the result
        // always carries one when that lookup succeeds.
        if (selectedProvince == null) {
            selectedProvince = DefaultGpsLocator.getInstance().getProvinceById(this, city.getProvinceId());
        }
        Intent data = new Intent();
        data.putExtra(SELECTED_PROVINCE, selectedProvince);
        data.putExtra(SELECTED_CITY, city);
        setResult(RESULT_OK, data);
        finish();
    }
}
