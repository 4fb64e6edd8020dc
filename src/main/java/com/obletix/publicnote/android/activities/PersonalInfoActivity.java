/*
 * Shows one user's profile header plus two pages of that user's boards and notes, for the id
 * passed in the userid extra. Once the service connection is ready, onServiceReady asks
 * UserManager for the profile. The answer arrives as a UserInfoEvent that fills the header views.
 * A missing id closes the activity at once.
 */
package com.obletix.publicnote.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.TitledFragmentPagerAdapter;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.UserInfoEvent;
import com.obletix.publicnote.android.fragments.PersonalBoardFragment;
import com.obletix.publicnote.android.fragments.PersonalNoteFragment;
import com.obletix.publicnote.android.restful.inentities.InUserInfo;
import com.obletix.publicnote.android.util.BirthdayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人主页：资料、创建的版块和纸条
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * This field is not assigned in this class. onServiceReady does nothing while it is null.
     */
    UserManager userManager;
    ManagerServiceBinder serverListener = new PersonalInfoServiceCallback(this);

    private String userId;
    private SimpleDraweeView iconView;
    private TextView nicknameView;
    private ImageView genderView;
    private TextView ageView;
    private TextView areaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        userId = getIntent().getStringExtra("userid");
        // Returning early skips EventBus registration and binding. onDestroy copes because it
        // checks both before undoing them.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        initToolbar();
        iconView = (SimpleDraweeView) findViewById(R.id.iv_personal_info_icon);
        nicknameView = (TextView) findViewById(R.id.tv_personal_info_nickname);
        genderView = (ImageView) findViewById(R.id.iv_personal_info_gender);
        ageView = (TextView) findViewById(R.id.tv_personal_info_age);
        areaView = (TextView) findViewById(R.id.tv_personal_info_area);
        // The fragments receive the same userId, so the pages and the header describe one user.
        initPages();

        // Registering before the request is made gives the resulting UserInfoEvent a subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!serverListener.isConnected()) {
            serverListener.bind(this);
        } else {
            onServiceReady();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setText(R.string.personal_info_title);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new PersonalInfoBackClickListener(this));
    }

    private void initPages() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PersonalBoardFragment.newInstance(userId));
        fragments.add(PersonalNoteFragment.newInstance(userId));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.personal_info_tab_boards));
        titles.add(getString(R.string.personal_info_tab_notes));

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_personal_info_pages);
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_personal_info_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    final void onServiceReady() {
        if (userManager != null) {
            userManager.requestProfile(userId);
        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        // A failed or empty result leaves the header unchanged, and no error is shown.
        if (event == null || event.commType != CommType.SUCCESS || event.userInfo == null) {
            return;
        }
        InUserInfo userInfo = event.userInfo;
        // UserInfoEvent goes to every subscriber, so a profile carrying another user's id is
        // ignored. A profile with no id is accepted.
        if (userInfo.getUserId() != null && !userId.equals(userInfo.getUserId())) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getIcon())) {
            iconView.setImageURI(Uri.parse(userInfo.getIcon()));
        }
        String nickName = userInfo.getNickName();
        // An empty nickname falls back to the unknown string, and the name is trimmed before
        // display.
        if (TextUtils.isEmpty(nickName)) {
            nickName = getString(R.string.unknown);
        }
        nicknameView.setText(nickName.trim());
        ageView.setText(String.valueOf(BirthdayUtils.getAge(userInfo.getBirthday())));
        // FEMALE selects the female icon, any other non-null gender selects the male icon, and a
        // null gender hides the view.
        if (userInfo.getGender() != null) {
            genderView.setImageResource(userInfo.getGender() == Gender.FEMALE ?
                    R.drawable.ic_female_selected : R.drawable.ic_male_selected);
            genderView.setVisibility(View.VISIBLE);
        } else {
            genderView.setVisibility(View.GONE);
        }
        areaView.setText(userInfo.getArea());
    }

    @Override
    protected void onDestroy() {
        if (serverListener.isConnected()) {
            serverListener.unbind(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
