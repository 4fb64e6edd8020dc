/*
 * Edits the user's own profile (nickname, gender, birthday, area and icon), starting from fragment
 * arguments and sending the result to the server. Submission validates every field and shows a
 * blocking dialog. It then either saves directly or first uploads a local icon file through the
 * bound image upload manager, and the save continues in the ImageUploadEvent handler. The area is
 * picked in GPSActivity, whose result sets the province and city fields that buildAccount later
 * turns into a default GPS string. The service binding lasts from onResume to onDestroy, while
 * EventBus delivery is limited to the span from onStart to onStop.
 */
package com.obletix.publicnote.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.ImageUploadManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.defaultgps.DefaultGpsLocator;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;
import com.obletix.publicnote.android.defaultgps.entities.Location;
import com.obletix.publicnote.android.defaultgps.ui.GPSActivity;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.events.UriEvent;
import com.obletix.publicnote.android.restful.RetrofitClient;
import com.obletix.publicnote.android.restful.api.UserApi;
import com.obletix.publicnote.android.restful.outentities.OutUserProfile;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.util.UriPathResolver;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class EditSelfFragment extends StatedFragment implements View.OnClickListener {

    /**
     * Set and cleared by EditSelfServerListener as the service binds and unbinds; while it is
     * null, uploadIcon sends nothing.
     */
    ImageUploadManager imageUploadManager;
    
    /**
     * Created together with the fragment; the listener reaches back through this field to fetch
     * the service once bound.
     */
    ManagerServiceBinder serverListener = new EditSelfServerListener(this);

    /**
     * Package-visible so NicknameLengthWatcher can replace the length filters on this field.
     */
    EditText nicknameEdit;
    TextView birthdayText;
    private TextView areaText;
    private Button completeButton;

    private Gender gender;

    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioGroup sexGroup;

    private boolean editGender = false;

    /**
     * Either a local file waiting to be uploaded or an already remote address; after a successful
     * upload it is replaced by the returned image URL, and saveProfile sends its string form.
     */
    private Uri iconUri;
    
    /**
     * Set only from the GPSActivity result or restored from saved state; both stay null when the
     * area text came from the arguments, which makes buildAccount fall back to parsing that text.
     */
    private City city;
    private Province province;

    /**
     * Used when the birthday text is empty or fails to parse, so the picker still opens on a fixed
     * date.
     */
    private final String defaultBirthday = "1980-01-01";
    /**
     * Holds one reusable Calendar that the VM may reclaim under memory pressure; parseBirthday
     * rebuilds it when it has been cleared.
     */
    private SoftReference<Calendar> calendarRef;

    /**
     * A null gender is stored as MALE so the restored fragment always has a gender; the keys
     * written here must match the ones onRestoreView reads back.
     */
    public static EditSelfFragment newInstance(String nickname, Gender gender, String birthday, String area,Uri iconUri, boolean editGender) {
        EditSelfFragment editSelfFragment = new EditSelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK_NAME", nickname);
        bundle.putSerializable("GENDER", gender == null ? Gender.MALE : gender);
        bundle.putString("BIRTHDAY", birthday);
        bundle.putString("Area", area);
        bundle.putParcelable("ICON_URI", iconUri);
        bundle.putBoolean("EDIT_GENDER", editGender);
        editSelfFragment.setArguments(bundle);
        return editSelfFragment;
    }

    @Override
    protected void onRestoreView() {
        Bundle extras = getArguments();
        if (extras != null) {
            iconUri = extras.getParcelable("ICON_URI");
            String nick = extras.getString("NICK_NAME");
            nicknameEdit.setText(nick);
            String birth = extras.getString("BIRTHDAY");
            birthdayText.setText(birth);
            String area = extras.getString("Area");
            areaText.setText(area);
            gender = (Gender) extras.getSerializable("GENDER");
            gender = gender == null ? Gender.MALE : gender;
            editGender = extras.getBoolean("EDIT_GENDER");
            bindGender();
        }
    }

    /**
     * Radios become clickable only when editGender is true, and exactly one radio is checked, so
     * any gender other than MALE is shown as female.
     */
    private void bindGender() {
        if(sexGroup != null){
            sexGroup.setClickable(editGender);
        }
        if(maleRadio != null){
            maleRadio.setClickable(editGender);
        }
        if(femaleRadio != null){
            femaleRadio.setClickable(editGender);
        }
        if (gender == Gender.MALE) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }
    }

    /**
     * Only non-text state is written here; a null province or city is left out, and onRestoreState
     * then reads it back as null.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        outState.putParcelable("ICON_URI", iconUri);
        outState.putSerializable("GENDER", gender);
        outState.putBoolean("EDIT_GENDER", editGender);
        if(province != null)
            outState.putSerializable("SELECTED_PROVINCE",province);
        if(city != null)
            outState.putSerializable("SELECTED_CITY",city);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        iconUri = savedInstanceState.getParcelable("ICON_URI");
        gender = (Gender) savedInstanceState.getSerializable("GENDER");
        editGender = savedInstanceState.getBoolean("EDIT_GENDER");
        province = (Province) savedInstanceState.getSerializable("SELECTED_PROVINCE");
        city = (City) savedInstanceState.getSerializable("SELECTED_CITY");
        bindGender();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_self, container, false);
    }
    
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        nicknameEdit = (EditText) rootView.findViewById(R.id.nickname_et_fes);
        birthdayText = (TextView) rootView.findViewById(R.id.birth_et_fes);
        // Birthday and area are TextViews that open pickers on click rather than being typed, so
        // onClick routes them to the pickers.
        birthdayText.setOnClickListener(this);
        areaText = (TextView) rootView.findViewById(R.id.depart_et_fes);
        areaText.setOnClickListener(this);
        completeButton = (Button) rootView.findViewById(R.id.btn_complete_fes);
        completeButton.setOnClickListener(this);
        sexGroup = (RadioGroup) rootView.findViewById(R.id.sex_rg_fes);
        maleRadio = (RadioButton) rootView.findViewById(R.id.male_sex_rb_fes);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.female_sex_rb_fes);
        // nicknameWatcher is a field initializer, so it already exists here even though it is
        // declared lower in the class.
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Binding is retried on each resume until connected; onServiceBound then supplies the
        // upload manager.
        if (!serverListener.isConnected()) {
            serverListener.bind(getActivity());
        }
    }
    
    @Override
    public void onDestroy() {
        if (serverListener.isConnected()) {
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because onStart can run repeatedly, and EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birth_et_fes:
                showBirthdayPicker();
                break;
            case R.id.depart_et_fes:
                showAreaPicker();
                break;
            case R.id.btn_complete_fes:
                onSubmitClick();
                break;
        }
    }
    
    /**
     * Arrives only between onStart and onStop; the new icon is only stored, and nothing is
     * uploaded until submit.
     */
    public void onEvent(UriEvent event) {
        iconUri = event.uri;
    }
    
    /**
     * Returns the shared cached Calendar rather than a new one, so a caller that changes it
     * changes the instance the next call reuses. Text that fails to parse is replaced by
     * defaultBirthday, and if that fails too the calendar is set to the current time.
     */
    private Calendar parseBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            birthday = defaultBirthday;
        }
        if (calendarRef == null) {
            calendarRef = new SoftReference<Calendar>(Calendar.getInstance());
        }
        Calendar calendar = calendarRef.get();
        // A SoftReference can be cleared at any moment, so the cached value is checked again and
        // rebuilt here.
        if (calendar == null) {
            calendarRef = new SoftReference<Calendar>(Calendar.getInstance());
            calendar = calendarRef.get();
        }
        SimpleDateFormat sdf = BirthdayUtils.DATE_FORMAT.get();
        try {
            Date date = sdf.parse(birthday);
            calendar.setTime(date);
        } catch (ParseException e) {
            try {
                Date date = sdf.parse(defaultBirthday);
                calendar.setTime(date);
            } catch (ParseException e1) {
                // fall back to the current time
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }
        return calendar;
    }
    
    /**
     * Any checked id other than the female radio, including -1 when nothing is checked, yields
     * MALE, as does a missing group.
     */
    private Gender getSelectedGender() {
        Gender gender = Gender.MALE;
        if (sexGroup != null) {
            int id = sexGroup.getCheckedRadioButtonId();
            gender = (id == R.id.female_sex_rb_fes) ? Gender.FEMALE : Gender.MALE;
        }
        return gender;
    }
    
    /**
     * Opens a date-only picker seeded from the current birthday text; DatePicker months are
     * zero-based like Calendar.MONTH, so the values pass straight through. Cancel leaves the text
     * unchanged.
     */
    private void showBirthdayPicker() {
        String born = birthdayText.getText().toString().trim();
        Calendar calendar = parseBirthday(born);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
 
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setCalendarViewShown(false);
        datePicker.init(year, month, day, null);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(datePicker);
        builder.setPositiveButton(R.string.ok, new BirthdayPickerListener(datePicker));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
        
    }
    /**
     * The area text has the form "province.city". Splitting on a literal dot gives two parts for
     * both names and one part for a province alone, and any other count leaves both empty; for
     * example "A.B" sends A and B, while "A" sends A with an empty city. The request code 4660 is
     * the same value as the 0x1234 checked in onActivityResult.
     */
    private void showAreaPicker(){
        String areaStr = areaText.getText().toString().trim();
        String provinceStr = "";
        String cityStr = "";
        String[] areaStrs = areaStr.split("\\.");
        if(areaStrs.length == 2){
            provinceStr = areaStrs[0];
            cityStr = areaStrs[1];
        }else if(areaStrs.length == 1){
            provinceStr = areaStrs[0];
        }
        Intent intent = new Intent(getActivity(),GPSActivity.class);
        intent.putExtra("SELECTED_PROVINCE_NAME",provinceStr);
        intent.putExtra("SELECTED_City_NAME",cityStr);
        startActivityForResult(intent,4660);
    }
    
    /**
     * Stops at the first failing check, and the block dialog is shown before either branch. Only a
     * URI with the file scheme is uploaded first; any other scheme, such as an http URL from an
     * earlier upload, is saved as it is.
     */
    private void onSubmitClick() {
        boolean canShow = validateInputs();
        if(!canShow) return;
        showBlockDialog("");
        String scheme = iconUri != null ? iconUri.getScheme() : null;
        if (iconUri == null || !"file".equalsIgnoreCase(scheme)) {
            saveProfile();
        } else {
            uploadIcon();
        }
    }

    /**
     * The checks run in order with short-circuit &&, so only the first invalid field gets an
     * error; for example, an empty nickname skips the birthday, area and icon checks.
     */
    public boolean validateInputs(){
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String area = areaText.getText().toString().trim();

        return validateNickname(nickname) && validateBirthday(birthday)
                && validateArea(area) && validateIcon();
    }

    private boolean validateIcon() {
        boolean validated = true;
        if (iconUri == null) {
            showToastById(R.string.icon_empty);
            validated = false;
        }
        return validated;
    }

    private boolean validateNickname(String nickname) {
        boolean validated = true;
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setError(getString(R.string.nickname_empty));
            validated = false;
        }
        return validated;
    }

    private boolean validateArea(String area) {
        boolean validated = true;
        if (TextUtils.isEmpty(area)) {
            areaText.setError(getString(R.string.area_empty));
            validated = false;
        }
        return validated;
    }

    /**
     * Accepts ages 6 to 124 inclusive: age 5 and age 125 are rejected, while 6 and 124 pass. A
     * negative age gets its own message, and the too-young and too-old messages include the
     * computed age.
     */
    private boolean validateBirthday(String birthday) {
        boolean validated = false;
        int age = BirthdayUtils.getAge(birthday);
        if (age  < 0) {
            birthdayText.setError(getString(R.string.birthday_before_now));
        } else if (age <= 5) {
            birthdayText.setError(getString(R.string.birthday_too_younger,age));
        } else if (age >= 125) {
            birthdayText.setError(getString(R.string.birthday_too_elder,age));
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * Resolves the URI to a file path and starts the upload; the outcome returns later as an
     * ImageUploadEvent tagged with iconRequestCode.
     */
    private void uploadIcon() {
        File file = new File(UriPathResolver.getPath(getActivity(), iconUri));
        if (imageUploadManager != null) {
            imageUploadManager.uploadImageAsync(file, iconRequestCode);
        }
    }
    
    /**
     * Events with other request codes are ignored, so uploads started elsewhere cannot trigger a
     * save here. FAIL and NULL_REQ dismiss the dialog. On success, the first image in the map's
     * iteration order becomes the icon URL before saving, and an empty map is treated as a failed
     * upload.
     */
    public void onEvent(ImageUploadEvent event) {
        if (event != null && event.requestCode == iconRequestCode) {
            if (event.commType == CommType.FAIL || event.commType == CommType.NULL_REQ) {
                showToast(event.message);
                dismissBlockDialog();
            } else if (event.commType == CommType.SUCCESS) {
                HashMap<String, Image> iconImage = event.images;
                if (iconImage != null && iconImage.size() > 0) {
                    // The array is sized by the event's image count and then filled from the map
                    // values.
                    Image[] mImage = new Image[event.imageCount];
                    iconImage.values().toArray(mImage);
                    iconUri = Uri.parse(mImage[0].getUrl());
                    saveProfile();
                } else {
                    showToastById(R.string.icon_upload_fail);
                    dismissBlockDialog();
                }
            }
            
        }
    }
    
    /**
     * Reads the fields again at send time and relies on iconUri being non-null, which validateIcon
     * guarantees on both paths from onSubmitClick.
     */
    private void saveProfile() {
        String userKey = AppPreferences.getInstance().getAccountKey();
        String name = nicknameEdit.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String area = areaText.getText().toString().trim();

        OutUserProfile profile = new OutUserProfile();
        profile.setNickName(name);
        profile.setBirthday(birthday);
        Gender gender = getSelectedGender();
        profile.setGender(gender);
        profile.setIcon(iconUri.toString());
        profile.setArea(area);
        RetrofitClient.create(getActivity(),UserApi.class).updateUser(userKey, profile, new SubmitCallback(this,profile));
    }

    /**
     * Builds the local account record from the sent profile, and a null profile yields an empty
     * account. When both a province and a city were picked, the city's coordinates overwrite the
     * province's because they are set afterwards, giving the string "lng,lat". With neither
     * picked, the area text is split as in showAreaPicker and looked up through DefaultGpsLocator,
     * and the GPS stays unset if no location is found.
     */
    UserAccount buildAccount(OutUserProfile profile){
        UserAccount account = new UserAccount();
        if(profile != null){
            account.setIcon(profile.getIcon());
            account.setNickName(profile.getNickName());
            account.setBirthday(profile.getBirthday());
            account.setArea(profile.getArea());
            account.setGender(profile.getGender());

            if(province != null){
                account.setProvince(province.getName());
                account.setDefaultGPS(String.format("%1$s,%2$s", province.getLng(), province.getLat()));
            }
            if(city != null) {
                account.setCity(city.getName());
                account.setDefaultGPS(String.format("%1$s,%2$s", city.getLng(), city.getLat()));
            }
            if(city == null && province == null){
                String areaStr = areaText.getText().toString().trim();
                String provinceStr = "";
                String cityStr = "";
                String[] areaStrs = areaStr.split("\\.");
                if(areaStrs.length == 2){
                    provinceStr = areaStrs[0];
                    cityStr = areaStrs[1];
                }else if(areaStrs.length == 1){
                    provinceStr = areaStrs[0];
                }
                Location location = DefaultGpsLocator.getInstance().findLocation(getActivity(),provinceStr,cityStr);
                account.setProvince(provinceStr);
                account.setCity(cityStr);
                if(location != null)
                    account.setDefaultGPS(String.format("%1$s,%2$s",location.getLng(),location.getLat()));
            }
        }
        return account;
    }

    /**
     * Reads the picker's date only when the positive button is pressed.
     */
    private class BirthdayPickerListener implements DialogInterface.OnClickListener {

        final DatePicker picker;

        public BirthdayPickerListener(DatePicker datePicker) {
            this.picker = datePicker;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // parseBirthday(null) yields the shared calendar set to the default date, whose year,
            // month and day are then overwritten, so only the date part of the result matters.
            Calendar calendar = parseBirthday(null);
            calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            // For example, year 1990, month index 4 and day 3 give 1990-05-03.
            String dateString = DateFormat.format("yyyy-MM-dd", calendar).toString();
            birthdayText.setText(dateString);
        }
    }

    private TextWatcher nicknameWatcher = new NicknameLengthWatcher(this);

    /**
     * Handles only a successful area pick. province and city are replaced even when null, and the
     * area text becomes "Province.City" or just the province name; it stays unchanged when both
     * are null. Other results go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == android.app.Activity.RESULT_OK && requestCode == 0x1234){
            province = (Province)data.getSerializableExtra("SELECTED_PROVINCE");
            city = (City)data.getSerializableExtra("SELECTED_City");
            String area = "";
            if(province != null)
                area = province.getName();
            if(city != null)
                area += "." + city.getName();
            if(!TextUtils.isEmpty(area))
                areaText.setText(area);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Tag matched in the ImageUploadEvent handler to pick out this fragment's uploads.
     */
    private final int iconRequestCode = 293;

}
