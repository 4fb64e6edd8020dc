/*
 * Shows one board list screen whose mode comes from the launching intent. onCreate reads the board
 * type and event extras, keeping created and board_nom when they are absent, then sets up the
 * toolbar and title. Next it adds an ExtractBoardFragment tagged with its class name, but only
 * when none is found under that tag, so a recreated activity keeps the fragment the fragment
 * manager restored instead of stacking a new one.
 */
package com.obletix.publicnote.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.fragments.ExtractBoardFragment;

/**
 * 我的黑板：我创建的 / 我收藏的
 */
public class MyBoardsActivity extends BaseActivity {

    public enum BoardType {
        created, collected
    }

    public enum ExtractEvent {
        board_nom, board_create, board_delete
    }

    private BoardType boardType = BoardType.created;
    private ExtractEvent extractEvent = ExtractEvent.board_nom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_boards);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra replaces its default only when the key is present; the value is cast to
            // this activity's own enum types.
            if (extras.getSerializable("FRAGMENT_TYPE") != null) {
                boardType = (BoardType) extras.getSerializable("FRAGMENT_TYPE");
            }
            if (extras.getSerializable("FRAGMENT_BOARD_EVENT") != null) {
                extractEvent = (ExtractEvent) extras.getSerializable("FRAGMENT_BOARD_EVENT");
            }
        }

        initViews();

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ExtractBoardFragment.class.getSimpleName());
        if (fragment == null) {
            // The fragment gets both the type and the event, so the list mode and any create or
            // delete event travel with it.
            fragment = ExtractBoardFragment.newInstance(boardType, extractEvent);
            fm.beginTransaction()
                    .replace(R.id.fl_my_boards, fragment, ExtractBoardFragment.class.getSimpleName())
                    .commit();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        // The up arrow is turned off because the cancel icon set below takes over the navigation
        // slot.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        // The listener is handed this activity so it can act on it when the cancel icon is tapped.
        toolbar.setNavigationOnClickListener(new MyBoardsBackClickListener(this));

        // The case number comes from MyBoardsTypeSwitchMap's table for the current type, not from
        // the ordinal itself; a type the table maps to neither 1 nor 2 falls to default and leaves
        // the title unset.
        switch (MyBoardsTypeSwitchMap.$SwitchMap$com$obletix$publicnote$android$activities$MyBoardsActivity$BoardType[boardType.ordinal()]) {
            case 1:
                setTitle(R.string.mba_title_created);
                break;
            case 2:
                setTitle(R.string.mba_title_collected);
                break;
            default:
                break;
        }
    }
}
