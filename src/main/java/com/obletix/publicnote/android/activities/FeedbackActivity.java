/*
 * Shows the notes of a feedback board after first working out which board to use. The board id
 * comes from saved state, then from the FeedbackBoardId preference, and if it is still empty, from
 * an asynchronous BccLabelManager query. That query's CommEvent, received on the main thread,
 * either supplies the id or closes the screen. loadBoard is the only caller of showBoardFragment,
 * which adds or reattaches a single BoardNotesFragment.
 */
package com.obletix.publicnote.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BccLabelManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.fragments.BoardNotesFragment;
import com.obletix.publicnote.android.utils.AppPreferences;

import de.greenrobot.event.EventBus;

public class FeedbackActivity extends BaseActivity
{
    private IBlackBoard board;
    private String boardId;
    private BoardNotesFragment feedbackFragment;
    BccLabelManager labelManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        // This registration lasts from creation to destruction, not from start to stop, so a label
        // reply that arrives while the activity is paused is still handled.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // Unbinds only when a connection exists, so a service that never connected is left alone.
        if(noteServerClient.isConnected())
        {
            noteServerClient.unbind(this);
        }
        super.onDestroy();
    }

    ManagerServiceBinder noteServerClient = new FeedbackServiceCallback(this);
    @Override
    protected void onResume()
    {
        super.onResume();

        XGPushManager.onActivityStarted(this);
        if(!noteServerClient.isConnected())
        {
            noteServerClient.bind(this);
        }else
        {
            loadBoard();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("BOARD_KEY", board);
        // A restored boardId lets loadBoard skip both the preference lookup and the label query.
        outState.putString("BOARD_ID_KEY", boardId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        board = (IBlackBoard)savedInstanceState.getSerializable("BOARD_KEY");
        boardId = savedInstanceState.getString("BOARD_ID_KEY");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new FeedbackBackClickListener(this));
    }

    final void loadBoard()
    {
        // The board object is always cleared here, so a fragment built during this call receives a
        // null board and the boardId.
        this.board = null;
        if(TextUtils.isEmpty(boardId))
        {
            // Example: with no id in saved state and none stored under FeedbackBoardId, the id
            // stays empty. The label query then runs and the method returns without creating a
            // fragment.
            boardId = AppPreferences.getInstance().getString("FeedbackBoardId", null);
            if(TextUtils.isEmpty(boardId))
            {
                labelManager.queryLabelOptions("FeedbackBoardId");
                // The blocking dialog stays up until onEventMainThread receives the reply for this
                // key.
                showBlockDialog("", true);
                return;
            }
        }
        showBoardFragment();
    }

    private void showBoardFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager restored under the same tag instead of creating a
        // second one.
        feedbackFragment = (BoardNotesFragment) fm.findFragmentByTag(BoardNotesFragment.class.getSimpleName());
        if(feedbackFragment == null)
        {
            feedbackFragment = BoardNotesFragment.newInstance(this.board, this.boardId);
        }

        FragmentTransaction fmTransaction;
        if(!feedbackFragment.isAdded())
        {
            fmTransaction = fm.beginTransaction();
            fmTransaction.add(R.id.fl_feedback_board, feedbackFragment, BoardNotesFragment.class.getSimpleName());
            fmTransaction.commit();
        }else if(feedbackFragment.isDetached())
        {
            fmTransaction = fm.beginTransaction();
            fmTransaction.attach(feedbackFragment);
            fmTransaction.commit();
        }
    }

    @Override
    public void onBackPressed()
    {
        if(feedbackFragment != null)
        {
            // Notes are cleared before the activity finishes, including when a failed label query
            // triggers this path.
            feedbackFragment.clearNotes();
        }
        super.onBackPressed();
    }

    public void onEventMainThread(BccLabelManager.CommEvent event)
    {
        // Events for any other key are ignored and leave the blocking dialog showing.
        if(event != null && "FeedbackBoardId".equals(event.key))
        {
            dismissBlockDialog();
            if (CommType.SUCCESS == event.type)
            {
                // The id from the reply is not written to preferences here. It is kept only in the
                // field and in the saved state.
                boardId = event.value;
                loadBoard();
            } else
            {
                onBackPressed();
            }
        }
    }
}
