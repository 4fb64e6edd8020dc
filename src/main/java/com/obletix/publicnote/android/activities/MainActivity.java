/*
 * Hosts the three main pages in a ViewPager with a tab bar and shows a count badge on the last
 * tab. onCreate binds the note service connection and registers on the EventBus, and onDestroy
 * undoes both. The two manager fields, once set, feed updateUnreadBadge, which runs on every
 * resume and on data-load and logout events. onResume also opens the note or board named in a
 * clicked push message.
 */
package com.obletix.publicnote.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.TitledFragmentPagerAdapter;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.dao.entities.UserReplyNote;
import com.obletix.publicnote.android.entities.PushMessage;
import com.obletix.publicnote.android.events.LoadDefaultDataEvent;
import com.obletix.publicnote.android.events.LogoutEvent;
import com.obletix.publicnote.android.fragments.BoardSquareFragment;
import com.obletix.publicnote.android.fragments.MySelfFragment;
import com.obletix.publicnote.android.fragments.NoteSquareFragment;
import com.obletix.publicnote.android.fragments.UpdateCheckFragment;
import com.obletix.publicnote.android.util.BirthdayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：纸条广场、版块广场、我
 */
public class MainActivity extends BaseActivity {

    /**
     * Selected page index. It is saved under CURRENT_INDEX and read back in
     * onRestoreInstanceState.
     */
    int currentIndex = 0;
    /**
     * Neither manager is assigned in this class. updateUnreadBadge skips whichever one is still
     * null.
     */
    BoardManager boardCountManager;
    NoteManager noteCountManager;
    ManagerServiceBinder noteServerConnection = new MainServiceCallback(this);

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView unreadBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        initPages();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the tagged fragment itself, and adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(UpdateCheckFragment.newInstance(), "updateCheck").commit();
        }
        if (!noteServerConnection.isConnected()) {
            noteServerConnection.bind(this);
        }
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        customViewContainer = (FrameLayout) toolbar.findViewById(R.id.fl_main_toolbar_custom);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initPages() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(NoteSquareFragment.newInstance());
        fragments.add(BoardSquareFragment.newInstance());
        fragments.add(MySelfFragment.newInstance());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.main_tab_note_square));
        titles.add(getString(R.string.main_tab_board_square));
        titles.add(getString(R.string.main_tab_self));

        viewPager = (ViewPager) findViewById(R.id.vp_main_pages);
        // With three pages the limit is 2, so every page is kept alive while swiping instead of
        // being recreated.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setPageTransformer(false, new MainPageTransformer(this));
        tabLayout = (TabLayout) findViewById(R.id.tl_main_tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // This runs after setupWithViewPager has created one tab per adapter page, so i also
        // indexes titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = View.inflate(this, R.layout.viewitem_main_tab, null);
            ((TextView) tabView.findViewById(R.id.tv_main_tab_title)).setText(titles.get(i));
            tabLayout.getTabAt(i).setCustomView(tabView);
            // The badge view is kept only from the last tab.
            if (i == fragments.size() - 1) {
                unreadBadge = (TextView) tabView.findViewById(R.id.tv_main_tab_badge);
            }
        }
        // On first start currentIndex is still 0; onRestoreInstanceState moves the pager later if
        // a saved index exists.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the push click that opened this activity, if there was one. Its custom content
        // is the JSON parsed in handlePushMessage.
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(this);
        if (clickedResult != null && !TextUtils.isEmpty(clickedResult.getCustomContent())) {
            handlePushMessage(clickedResult.getCustomContent());
        }
        // Refreshed on every resume so that counts changed while the activity was away are shown.
        updateUnreadBadge();
    }

    @Override
    protected void onPause() {
        // Paired with onActivityStarted in onResume and called before super.onPause.
        XGPushManager.onActivityStoped(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The connection is unbound and EventBus is unregistered before super.onDestroy, so
        // neither keeps a reference to the destroyed activity.
        if (noteServerConnection.isConnected()) {
            noteServerConnection.unbind(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_INDEX", currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to page 0 when the key is absent.
        currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
        viewPager.setCurrentItem(currentIndex);
    }

    // 退出应用：回到启动页并结束进程
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("Exist", true);
        // CLEAR_TOP removes any activities above an existing SplashActivity in the task. This
        // activity also finishes itself, and the Exist extra is left for SplashActivity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // 推送消息：打开对应的纸条或版块
    private void handlePushMessage(String content) {
        PushMessage message;
        try {
            // Only PushMessage fields marked with @Expose are filled. Malformed JSON throws, the
            // exception is logged, and nothing opens.
            message = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(content, PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A message without an event type cannot be routed, so nothing is opened.
        if (message == null || message.getEventType() == null) {
            return;
        }
        Intent intent = null;
        // Each case is a position in the switch map for the event type. Cases 1 to 3 open the note
        // by id, cases 4 and 6 open the board by id, and 5, 7 and anything else leave intent null.
        switch (PushMessageEventSwitchMap.$SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[message.getEventType().ordinal()]) {
            case 1:
            case 2:
            case 3:
                intent = new Intent(this, CommentNoteActivity.class);
                intent.putExtra("NOTE_ID_ARGUMENT", message.getNoteId());
                break;
            case 4:
            case 6:
                intent = new Intent(this, BaseNotesOnBoardActivity.class);
                intent.putExtra("BOARD_ID_KEY", message.getBoardId());
                break;
            case 5:
            case 7:
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    void updateUnreadBadge() {
        // Until initPages has captured the badge view there is nothing to update.
        if (unreadBadge == null) {
            return;
        }
        // Five counts are summed. For example, 1 and 0 boards plus 2, 0 and 3 notes give 6, which
        // is shown through BirthdayUtils.formatCount. A total of 0 hides the badge.
        int unread = 0;
        if (boardCountManager != null) {
            unread += boardCountManager.countBoards(UserCreatedBoard.class);
            unread += boardCountManager.countBoards(UserCollectedBoard.class);
        }
        if (noteCountManager != null) {
            unread += noteCountManager.countIn(UserCreatedNote.class);
            unread += noteCountManager.countIn(UserFocusNote.class);
            unread += noteCountManager.countIn(UserReplyNote.class);
        }
        if (unread > 0) {
            unreadBadge.setText(BirthdayUtils.formatCount(unread));
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the badge view can be touched directly.
     */
    public void onEventMainThread(LoadDefaultDataEvent event) {
        updateUnreadBadge();
    }

    public void onEventMainThread(LogoutEvent event) {
        updateUnreadBadge();
    }
}
