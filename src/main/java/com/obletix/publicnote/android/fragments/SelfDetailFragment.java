/*
 * Shows the logged-in user's profile screen: avatar, age, gender, nickname, and badge counts for
 * created and collected boards and for created, followed and replied notes. Its text rows open
 * list, edit and feedback screens. On resume it checks the stored account key, registers for bus
 * events and binds the manager service; SelfDetailServerCallback fills the manager fields and then
 * calls showAccountInfo. The floating button starts a looping rotation and a background user
 * refresh, and a load result, a network-state event or a resume stops the spin. Logout goes
 * through a confirm dialog, a blocking dialog and a remote call whose LogoutEvent result clears
 * the stored account.
 */
package com.obletix.publicnote.android.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.LoginManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.activities.EditSelfActivity;
import com.obletix.publicnote.android.activities.FeedbackActivity;
import com.obletix.publicnote.android.activities.MyBoardsActivity;
import com.obletix.publicnote.android.activities.MyNotesActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.dao.entities.UserReplyNote;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.events.LoadDefaultDataEvent;
import com.obletix.publicnote.android.events.LogoutEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.util.DensityUtils;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.widgets.BadgeView;

import de.greenrobot.event.EventBus;

public class SelfDetailFragment extends StatedFragment implements View.OnClickListener {

    /**
     * Manager fields are package-visible so SelfDetailServerCallback can set them on bind and null
     * them on unbind; each use checks for null first.
     */
    BoardManager boardManager;
    NoteManager noteManager;
    UserAccountManager accountManager;
    LoginManager logoutManager;
    UserManager userManager;

    private SimpleDraweeView userIcon;
    private TextView ageView;
    private ImageView genderView;
    private TextView nicknameView;

    private TextView createdBoardView;
    private TextView collectedBoardView;

    private TextView createdNoteCountView;
    private TextView focusNoteCountView;
    private TextView commentNoteCountView;
    private TextView praiseNoteCountView;

    private TextView feedbackBoardView;
    private TextView logoutView;
    /**
     * Badges are created on the first update and then reused, so each view gets only one badge.
     */
    private BadgeView createdBoardBadge;
    private BadgeView collectedBoardBadge;
    private BadgeView createdNoteBadge;
    private BadgeView focusNoteBadge;
    private BadgeView commentNoteBadge;

    private final int pageSize = 10;
    /**
     * fab and animator are shared with FabClickListener, FabAnimatorListener and
     * RotationUpdateListener.
     */
    FloatingActionButton fab;
    ValueAnimator animator;

    ManagerServiceBinder serverCallback = new SelfDetailServerCallback(this);
    /**
     * Kept in a field so FabAnimatorListener can re-attach the same instance after the spin.
     */
    View.OnClickListener fabClickListener = new FabClickListener(this);

    public static SelfDetailFragment newInstance() {
        return new SelfDetailFragment();
    }

    @Override
    public void onDestroy() {
        // Unregistering and unbinding are guarded because onResume may have returned early before
        // doing either.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (serverCallback.isConnected()) {
            serverCallback.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreView() {
    }

    @Override
    protected void onSaveState(Bundle bundle) {
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored account key, the fragment posts NON_LOGIN and skips registration and
        // binding.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getAccountKey())) {
            EventBus.getDefault().post(LogoutEvent.NON_LOGIN);
            return;
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The first resume binds and waits for onServiceBound to show the account; later resumes
        // with a live binding refresh the display directly.
        if (!serverCallback.isConnected()) {
            serverCallback.bind(getActivity());
        } else {
            showAccountInfo();
        }

        // An animation still running is stopped on resume, and the cancel puts the click listener
        // back through FabAnimatorListener.
        if (this.animator != null && animator.isRunning()) {
            animator.cancel();
        }

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_detail, parent, false);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {


        this.userIcon = (SimpleDraweeView) root.findViewById(R.id.iv_user_icon);

        this.userIcon.setOnClickListener(this);

        this.ageView = (TextView) root.findViewById(R.id.tv_age);


        this.genderView = (ImageView) root.findViewById(R.id.iv_gender);

        this.nicknameView = (TextView) root.findViewById(R.id.tv_nickname);


        this.createdBoardView = (TextView) root.findViewById(R.id.tv_my_created_board);

        this.collectedBoardView = (TextView) root.findViewById(R.id.tv_my_collected_board);

        this.createdNoteCountView = (TextView) root.findViewById(R.id.tv_my_created_note);

        this.focusNoteCountView = (TextView) root.findViewById(R.id.tv_my_focus_note);

        this.commentNoteCountView = (TextView) root.findViewById(R.id.tv_my_comment_note);

        this.praiseNoteCountView = (TextView) root.findViewById(R.id.tv_my_praise_note);

        this.feedbackBoardView = (TextView) root.findViewById(R.id.tv_feedback_board);

        this.logoutView = (TextView) root.findViewById(R.id.tv_logout);


        this.createdBoardView.setOnClickListener(this);

        this.collectedBoardView.setOnClickListener(this);

        this.createdNoteCountView.setOnClickListener(this);

        this.focusNoteCountView.setOnClickListener(this);

        this.praiseNoteCountView.setOnClickListener(this);

        this.commentNoteCountView.setOnClickListener(this);

        this.feedbackBoardView.setOnClickListener(this);

        this.logoutView.setOnClickListener(this);

        this.fab = (FloatingActionButton) root.findViewById(R.id.fab_add_refresh);

        // Taps on the fab go through fabClickListener, not through this fragment's onClick.
        this.fab.setOnClickListener(this.fabClickListener);
    }


    // endless rotation of the refresh button's icon around its center
    final synchronized ValueAnimator getRefreshAnimator() {
        // The animator is built once and reused: it goes from 0 to 359 degrees every 2000 ms at
        // constant speed, restarting forever.
        if (this.animator == null) {
            this.animator = ValueAnimator.ofFloat(0, 359);
            this.animator.setDuration(2000);
            this.animator.setRepeatMode(ValueAnimator.RESTART);
            this.animator.setRepeatCount(ValueAnimator.INFINITE);
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.setTarget(fab);
            // The pivot is the center of the drawable's bounds, read when the animator is first
            // built; for example, 48 by 48 bounds give a pivot of 24, 24.
            float px = this.fab.getDrawable().getBounds().width() / 2f;
            float py = this.fab.getDrawable().getBounds().height() / 2f;
            this.animator.addUpdateListener(new RotationUpdateListener(this,px, py));
            this.animator.addListener(new FabAnimatorListener(this));
        }
        return this.animator;
    }


    final void showAccountInfo() {
        // Does nothing until the account manager is bound.
        if (this.accountManager != null) {
            String accountKey = AppPreferences.getInstance().getAccountKey();
            UserAccount account = this.accountManager.findAccount(accountKey);
            // A stored key with no matching account is treated as logged out.
            if (account == null) {
                EventBus.getDefault().post(LogoutEvent.NON_LOGIN);
            } else {
                loadAvatar(account);
                int age = BirthdayUtils.getAge(account.getBirthday());
                ageView.setText(String.valueOf(age));


                // Any gender other than FEMALE shows the male icon.
                int genderRes = account.getGender() == Gender.FEMALE ?
                        R.drawable.ic_female_selected : R.drawable.ic_male_selected;
                this.genderView.setImageResource(genderRes);
                String nickName = account.getNickName();
                // A null or empty nickname falls back to the unknown string, and the text is
                // trimmed before display.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = getString(R.string.unknown);
                }
                this.nicknameView.setText(nickName.trim());
                updateBadges();
            }
        }
    }

    private void loadAvatar(UserAccount account) {
        // Without an icon, the avatar view is left unchanged.
        if (!TextUtils.isEmpty(account.getIcon())) {
            // Requests a 160 by 160 scaled, uncropped, interlaced image at quality 70.
            String avatarUrl = new BaseURLBuilder(account.getIcon())
                    .setSize(BaseURLBuilder.Mode.More_Scale_NoCrop, 160, 160)
                    .setQuality(70)
                    .setInterlace(true)
                    .build();
            uk.co.senab.photoview.utils.FrescoUtils.displaySimpleImage(this.userIcon, avatarUrl);
        }
    }

    private void updateBadges() {

        // Counts stay 0 when a manager is not bound, which hides the matching badges.
        int createdBoardCount = 0, collectedBoardCount = 0;

        if (boardManager != null) {
            collectedBoardCount = boardManager.countBoards(UserCollectedBoard.class);
            createdBoardCount = boardManager.countBoards(UserCreatedBoard.class);
        }

        int createdNoteCount = 0, focusNoteCount = 0, commentNoteCount = 0;
        if (noteManager != null) {
            createdNoteCount = noteManager.countIn(UserCreatedNote.class);
            focusNoteCount = noteManager.countIn(UserFocusNote.class);
            commentNoteCount = noteManager.countIn(UserReplyNote.class);
        }

        // Each returned badge is stored back so the next call reuses it.
        this.createdBoardBadge = updateBadge(this.createdBoardView, this.createdBoardBadge, createdBoardCount);

        this.collectedBoardBadge = updateBadge(this.collectedBoardView, this.collectedBoardBadge, collectedBoardCount);

        this.createdNoteBadge = updateBadge(this.createdNoteCountView, this.createdNoteBadge, createdNoteCount);

        this.focusNoteBadge = updateBadge(this.focusNoteCountView, this.focusNoteBadge, focusNoteCount);

        this.commentNoteBadge = updateBadge(this.commentNoteCountView, this.commentNoteBadge, commentNoteCount);
    }

    private BadgeView updateBadge(View view, BadgeView badgeView, int count) {
        // A missing view returns null, which the caller stores as the badge.
        if (view == null) {
            return null;
        }

        BadgeView badge = badgeView;

        if (badge == null) {
            badge = new BadgeView(getActivity(), view);
            badge.setBadgePosition(BadgeView.POSITION_CENTER_RIGHT);
            // The 10 dp right margin is converted to pixels for the current display.
            badge.setBadgeMargin(DensityUtils.dpToPx(getActivity(), 10.0F), 0);
        }

        // Counts of zero or less hide the badge instead of showing 0.
        if (count > 0) {
            badge.setText(BirthdayUtils.formatCount(count));
            badge.show();
        } else {
            badge.hide();
        }

        return badge;
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_user_icon:
                openActivity(EditSelfActivity.class, null);
                break;

            case R.id.tv_my_created_board:
                openCreatedBoards();
                break;

            case R.id.tv_my_collected_board:
                openCollectedBoards();
                break;

            case R.id.tv_my_created_note:
                openCreatedNotes();
                break;

            case R.id.tv_my_focus_note:
                openFocusNotes();
                break;

            case R.id.tv_my_comment_note:
                openReplyNotes();
                break;
            case R.id.tv_my_praise_note:
                openPraisedNotes();
                break;
            case R.id.tv_feedback_board:
                openFeedback();
                break;
            case R.id.tv_logout:
                confirmLogout();
                break;
        }
    }

    private void openCreatedBoards() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyBoardsActivity.BoardType.created);
        bundle.putSerializable("FRAGMENT_BOARD_EVENT", MyBoardsActivity.ExtractEvent.board_nom);
        openActivity(MyBoardsActivity.class, bundle);
    }

    private void openCollectedBoards() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyBoardsActivity.BoardType.collected);
        bundle.putSerializable("FRAGMENT_BOARD_EVENT", MyBoardsActivity.ExtractEvent.board_nom);
        openActivity(MyBoardsActivity.class, bundle);
    }

    private void openCreatedNotes() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyNotesActivity.NoteType.created);
        bundle.putSerializable("FRAGMENT_NOTE_EVENT", MyNotesActivity.ExtractEvent.note_nom);
        openActivity(MyNotesActivity.class, bundle);
    }

    private void openFocusNotes() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyNotesActivity.NoteType.focus);
        bundle.putSerializable("FRAGMENT_NOTE_EVENT", MyNotesActivity.ExtractEvent.note_nom);
        openActivity(MyNotesActivity.class, bundle);
    }

    /**
     * Unlike the other note lists, praised notes open without the FRAGMENT_NOTE_EVENT extra.
     */
    private void openPraisedNotes() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyNotesActivity.NoteType.prise);
        openActivity(MyNotesActivity.class, bundle);
    }

    private void openReplyNotes() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRAGMENT_TYPE", MyNotesActivity.NoteType.reply);
        bundle.putSerializable("FRAGMENT_NOTE_EVENT", MyNotesActivity.ExtractEvent.note_nom);
        openActivity(MyNotesActivity.class, bundle);
    }

    private void openFeedback() {
        openActivity(FeedbackActivity.class, null);
    }

    private void confirmLogout() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.ok, new LogoutConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    final void doLogout() {
        // Without a bound login manager, confirming does nothing.
        if (logoutManager != null) {
            // The blocking dialog stays up until a LogoutEvent handler dismisses it.
            showBlockDialog("", true);
            String accountKey = AppPreferences.getInstance().getAccountKey();
            logoutManager.logoutRemote(accountKey);
        }
    }

    /**
     * SUCCESS, FAIL and LOGOUT_WITHOUT_NET all clear the stored account and post NON_LOGIN;
     * NULL_REQ and NON_LOGIN only close the blocking dialog.
     */
    public void onEventMainThread(LogoutEvent event) {
        dismissBlockDialog();
        if (event == LogoutEvent.SUCCESS) {
            clearLoginAndExit();
        } else if (event == LogoutEvent.FAIL) {
            clearLoginAndExit();
        } else if (event == LogoutEvent.NULL_REQ) {
            // do nothing
        } else if (event == LogoutEvent.LOGOUT_WITHOUT_NET) {
            clearLoginAndExit();
        }
    }


    /**
     * A successful default-data load refreshes the badge counts, and any non-null event stops the
     * refresh spin.
     */
    public void onEventMainThread(LoadDefaultDataEvent event) {
        dismissBlockDialog();
        if (event != null) {
            if (event == LoadDefaultDataEvent.SUCCESS) {
                updateBadges();
            }
            if (this.animator != null && this.animator.isRunning()) {
                this.animator.cancel();
            }
        }
    }

    @Override
    public void onEventMainThread(NetLinkStateEvent event) {
        dismissBlockDialog();
        if (this.animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void clearLoginAndExit() {
        // Overwrites the saved account with empty values before posting NON_LOGIN.
        AppPreferences.getInstance().saveAccount("", "");
        EventBus.getDefault().post(LogoutEvent.NON_LOGIN);
    }
}
