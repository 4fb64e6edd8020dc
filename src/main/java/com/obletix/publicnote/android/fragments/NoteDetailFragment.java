/*
 * Shows one note's details (creator, time, text, board, distance, counters and pictures) and sends
 * praise, attention and share actions for it. The note comes in as a serializable argument, is
 * kept through the saved-state hooks, and is drawn by bindNoteView. onActivityCreated binds the
 * manager service, whose listener sets noteManager and draws the note, or draws at once if already
 * connected. Main-thread bus handlers either replace the whole note when fresh note info arrives,
 * or patch single counters when an action event for the same note id arrives. Bus registration
 * happens in onCreate and is undone in onDestroy, together with unbinding and stopping the sharing
 * library.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.PersonalInfoActivity;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteActionEvent;
import com.obletix.publicnote.android.events.NoteEvent;
import com.obletix.publicnote.android.events.NoteEventResult;
import com.obletix.publicnote.android.onekeyshare.ShareBuilder;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.util.ImageUtils;
import com.obletix.publicnote.android.util.ViewFinder;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.utils.DistanceFormatter;
import com.obletix.publicnote.android.widgets.AnimatedToast;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class NoteDetailFragment extends StatedFragment {
    /**
     * The note on screen, filled from arguments, saved state, setNote or a posted InNoteInfo.
     * While it is null, showNote draws nothing.
     */
    INote note;

    /**
     * Created lazily by getGson and reused for every picture-list parse.
     */
    private Gson gson;

    /**
     * Set when the service binds and cleared on unbind. While null, praise and attention icons
     * keep their current drawable and the action click handlers return without doing anything.
     */
    NoteManager noteManager;

    /**
     * Share event prepared when the share dialog opens. It is sent to the manager only after a
     * successful share result arrives, so a cancelled share sends nothing.
     */
    private OutKeyValue<NoteEventType> shareRequest;

    /**
     * Binding listener that writes noteManager back into this fragment and redraws when the
     * service connects.
     */
    ManagerServiceBinder serviceListener = new NoteDetailServiceListener(this);


    /**
     * Picture taps and taps on the avatar and counter views share these two handlers, which hold a
     * reference back to this fragment.
     */
    private FlowPicsLayout.OnPicClickListener picClickListener = new NoteImageClickHandler(this);

    private View.OnClickListener actionClickListener = new NoteActionClickListener(this);


    /**
     * With a null note no arguments bundle is attached, so onRestoreView later leaves the note
     * field as it is.
     */
    public static NoteDetailFragment newInstance(INote note) {
        NoteDetailFragment fragment = new NoteDetailFragment();
        if (note != null) {
            Bundle args = new Bundle();
            args.putSerializable("NOTE_ARGUMENT", note);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps one registration per instance even if onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When not yet connected, drawing is left to onServiceBound once the manager exists.
        // Otherwise the manager is already set and the note is drawn now.
        if (!serviceListener.isConnected()) {
            serviceListener.bind(getActivity());
        } else {
            showNote();
        }
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (serviceListener.isConnected()) {
            serviceListener.unbind(getActivity());
        }
        // Stops the sharing library used by the share dialog, before the superclass teardown.
        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }

    @Override
    protected void onRestoreView() {
        // Takes the note from the creation arguments. Without arguments the field keeps whatever
        // value it already had.
        if (getArguments() != null) {
            note = (INote) getArguments().getSerializable("NOTE_ARGUMENT");
        }
    }

    @Override
    protected void onSaveState(final Bundle outputBundle) {
        // Stored under the same key as the argument, so both restore paths read it the same way.
        outputBundle.putSerializable("NOTE_ARGUMENT", note);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        note = (INote) savedInstanceState.getSerializable("NOTE_ARGUMENT");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_detail, container, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }

    /**
     * Replaces the note and redraws immediately. If the view does not exist yet, bindNoteView
     * skips drawing.
     */
    public void setNote(INote note) {
        this.note = note;
        showNote();
    }

    /**
     * Synchronized so simultaneous first calls build a single Gson.
     */
    private synchronized Gson getGson() {
        if (gson == null) {
            gson = GsonFactory.createGson();
        }
        return gson;
    }

    /**
     * Draws only when a note is present. bindNoteView also skips a missing root view or a paused
     * fragment.
     */
    final synchronized void showNote() {
        if (note != null) {
            View rootView = getRootView();
            bindNoteView(note, rootView);
        }
    }

    /**
     * Receives full note info from the bus. The store call uses the class of the previous note, so
     * it must run before the note field is replaced. With no manager or no previous note, the
     * store step is skipped but the note is still replaced and redrawn.
     */
    public void onEventMainThread(InNoteInfo event) {
        if (event != null) {
            if (noteManager != null && note != null) {
                noteManager.addNoteToStore(event, note.getClass());
            }
            note = event;
            bindNoteView(note, getRootView());
        }
    }

    public void onEventMainThread(NoteEvent event) {

    }

    /**
     * Order matters here. The full-content view is hidden, creator and text rows are filled, and
     * pictures are bound last because bindContentVisibility may then hide the text that
     * bindContent just made visible. A paused fragment draws nothing.
     */
    protected void bindNoteView(INote note, View rooView) {
        if (note == null || rooView == null || isPaused) {
            return;
        }
        TextView contentView = ViewFinder.find(rooView, R.id.tv_note_all_content);
        contentView.setVisibility(View.GONE);
        bindCreatorBackground(note, rooView);
        bindCreatorIcon(note, ViewFinder.<SimpleDraweeView>find(rooView, R.id.iv_user_icon));
        bindCreatorName(note, ViewFinder.<TextView>find(rooView, R.id.tv_nickname));
        bindCreatorAge(note, ViewFinder.<TextView>find(rooView, R.id.tv_age));
        bindCreatorGender(note, ViewFinder.<ImageView>find(rooView, R.id.iv_gender));
        bindCreateTime(note, ViewFinder.<TextView>find(rooView, R.id.tv_create_time));
        bindContent(note, ViewFinder.<TextView>find(rooView, R.id.tv_note_content));
        bindBoardName(note, rooView);
        bindCounters(note, rooView);
        bindPictures(note, rooView);
    }

    protected void bindBoardName(INote note, View rooView) {
        // The board row is always made visible, even when the name falls back to the unknown
        // label.
        ViewFinder.find(rooView, R.id.rl_board_name_container).setVisibility(View.VISIBLE);
        TextView boardNameView = ViewFinder.find(rooView, R.id.tv_board_name);
        String boardName = note.getBoardName();
        // A null or empty board name shows the unknown label, and either text is trimmed.
        String unKnowText = TextUtils.isEmpty(boardName) ? getString(R.string.unknown) : boardName;
        boardNameView.setText(unKnowText.trim());
        bindLocation(note, ViewFinder.<TextView>find(rooView, R.id.tv_board_distance));
    }

    /**
     * Handles three background forms. An empty type gives white. A "color:" value gives that
     * color, with "#" added when missing, so "color:ff0000" becomes "#ff0000", and "color:" alone
     * gives white. Any other value leaves the background unchanged.
     */
    protected void bindCreatorBackground(INote note, View rootView) {
        String backgroundType = note.getBackgroundType();
        if (TextUtils.isEmpty(backgroundType)) {
            rootView.setBackgroundColor(Color.WHITE);
        } else if (backgroundType.startsWith("color:")) {
            String color = backgroundType.replaceAll("color:", "");
            if (TextUtils.isEmpty(color)) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                color = color.charAt(0) == '#' ? color : "#" + color;
                rootView.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    protected void bindCreatorIcon(INote note, final SimpleDraweeView icon) {
        String icon_ = note.getCreatorIcon();
        // Builds the avatar URL for an 80 by 80 image in the scale-without-crop mode, at quality
        // 70 and interlaced.
        String url = new BaseURLBuilder(icon_).
                setSize(BaseURLBuilder.Mode.More_Scale_NoCrop, 80, 80)
                .setQuality(70)
                .setInterlace(true)
                .build();
        icon.setOnClickListener(actionClickListener);
        uk.co.senab.photoview.utils.FrescoUtils.displaySimpleImage(icon, url);
    }

    /**
     * The "me" label replaces the name when the creator id equals the signed-in account key.
     * Otherwise the nickname is shown, or the unknown label when it is empty. An empty creator id
     * never counts as the user's own note.
     */
    protected void bindCreatorName(INote note, TextView tvName) {
        String nickname = note.getCreatorName();
        String creatorId = note.getCreatorId();
        String userId = AppPreferences.getInstance().getAccountKey();
        String unkonwn = TextUtils.isEmpty(nickname) ? getString(R.string.unknown) : nickname;
        nickname = (TextUtils.isEmpty(creatorId) || !creatorId.equals(userId)) ? unkonwn : getString(R.string.me);
        tvName.setText(nickname.trim());
    }

    /**
     * Age is shown only for notes by other users. For the user's own note the age view is hidden.
     */
    protected void bindCreatorAge(INote note, TextView tvAge) {
        String creatorId = note.getCreatorId();
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(creatorId) || !creatorId.equals(userId)) {
            int age = BirthdayUtils.getAge(note.getCreatorBirthday());
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(String.valueOf(age));
        } else {
            tvAge.setVisibility(View.GONE);
        }
    }

    /**
     * Any gender other than FEMALE, including null, gets the male icon. For the user's own note
     * the icon is hidden instead.
     */
    protected void bindCreatorGender(INote note, ImageView ivGender) {
        String creatorId = note.getCreatorId();
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(creatorId) || !creatorId.equals(userId)) {
            Gender gender = note.getCreatorGender();
            int dGenderResId = gender == Gender.FEMALE ? R.drawable.ic_female_selected : R.drawable.ic_male_selected;
            ivGender.setImageResource(dGenderResId);
        } else {
            ivGender.setVisibility(View.GONE);
        }
    }

    protected void bindCreateTime(INote note, TextView tvCreateTime) {
        // A null, zero or negative time keeps the unknown label instead of a formatted time.
        Long createTime = note.getCreateTime();
        String timeText = getString(R.string.unknown);
        if (createTime != null && createTime > 0) {
            timeText = BirthdayUtils.formatTime(createTime);
        }
        tvCreateTime.setText(timeText);
    }

    protected void bindContent(INote note, TextView tvContent) {
        String content = note.getContent();
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
    }

    protected void bindLocation(INote note, TextView tvDistance) {
        // The note's latitude and longitude are turned into distance text. An empty result shows
        // the unknown label, otherwise the trimmed text is shown.
        String distanceText = DistanceFormatter.getDistanceText(note.getLat(), note.getLng());
        if (TextUtils.isEmpty(distanceText)) {
            tvDistance.setText(R.string.unknown);
        } else {
            distanceText = distanceText.trim();
            tvDistance.setText(distanceText);
        }
    }

    protected void bindCounters(INote note, View rooView) {
        bindPraise(note, rooView);
        bindAttention(note, rooView);
        bindComment(note, rooView);
        bindShare(note, rooView);
    }

    protected void bindPraise(INote note, View rootView) {
        TextView tvPraise = ViewFinder.find(rootView, R.id.tv_note_praise);
        Long count = note.getPraiseCount();
        // Null or negative counts display as 0, so a count of -1 shows the same as none.
        if (count == null || count < 0) {
            count = 0l;
        }
        tvPraise.setText(getString(R.string.nsf_praise_count, count));
        tvPraise.setOnClickListener(actionClickListener);
        // The icon reflects whether this user has praised the note. Before the manager is bound,
        // the icon is left as it was.
        if (noteManager != null) {
            if (noteManager.isPraised(note)) {
                tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise, 0, 0, 0);
            } else {
                tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_disable, 0, 0, 0);
            }
        }
    }

    protected void bindAttention(INote note, View rootView) {
        TextView tvAttention = ViewFinder.find(rootView, R.id.tv_note_attention);
        Long count = note.getAttentionCount();
        if (count == null || count < 0) {
            count = 0l;
        }
        tvAttention.setText(getString(R.string.nsf_attention_count, count));
        tvAttention.setOnClickListener(actionClickListener);
        // Same rule as praise, using the followed state to pick the active or disabled icon.
        if (noteManager != null) {
            if (noteManager.isFocused(note)) {
                tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention, 0, 0, 0);
            } else {
                tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_disable, 0, 0, 0);
            }
        }
    }

    /**
     * Unlike praise and attention, the share counter has no active or inactive icon.
     */
    protected void bindShare(INote note, View rootView) {
        TextView tvShare = ViewFinder.find(rootView, R.id.tv_note_share);
        Long count = note.getShareCount();
        if (count == null || count < 0) {
            count = 0l;
        }
        tvShare.setText(getString(R.string.nsf_share_count, count));
        tvShare.setOnClickListener(actionClickListener);
    }

    protected void bindComment(INote note, View rootView) {
        TextView tvComment = ViewFinder.find(rootView, R.id.tv_comment_count);
        Long replyCount = note.getReplyCount();
        if (replyCount == null || replyCount < 0) {
            replyCount = 0l;
        }
        // The disabled icon appears only for zero replies, and a null or negative count is first
        // turned into 0, so it also gets the disabled icon.
        if (replyCount == 0) {
            tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_disable, 0, 0, 0);
        } else {
            tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment, 0, 0, 0);
        }
        tvComment.setText(getString(R.string.nsf_comment_count, replyCount));
        tvComment.setOnClickListener(actionClickListener);
    }

    /**
     * imageInfo holds a JSON image array. When it is empty, only the picture area is hidden and
     * the text keeps the visibility set by bindContent. A parse failure is treated as an empty
     * list, so pictures are hidden and the text is shown.
     */
    protected void bindPictures(INote note, View rooView) {
        FlowPicsLayout flowLayout = ViewFinder.find(rooView, R.id.flowlayout_note_pic);
        String imageInfo = note.getImageInfo();
        if (TextUtils.isEmpty(imageInfo)) {
            flowLayout.setVisibility(View.GONE);
        } else {
            List<Image> imgList = null;
            try {
                imgList = getGson().fromJson(imageInfo, new ImageListTypeToken(this).getType());
            } catch (Exception e) {
                imgList = null;
            }
            bindContentVisibility(note, imgList, rooView);
            if (imgList == null || imgList.size() == 0) {
                flowLayout.setVisibility(View.GONE);
            } else {
                flowLayout.setPics(imgList);
                flowLayout.setVisibility(View.VISIBLE);
            }
            // The picture tap listener is attached even when the parsed list is empty and the area
            // is hidden.
            flowLayout.setOnPicClickListener(picClickListener);
        }
    }

    protected void bindContentVisibility(INote note, List<Image> imgList, View rootView) {
        TextView tvContent = ViewFinder.find(rootView, R.id.tv_note_content);
        String content = note.getContent();
        // Whitespace-only content counts as empty, so "  " becomes "" and is hidden when pictures
        // exist.
        content = "".equals(content == null ? "" : content.trim()) ? "" : content;
        boolean isTextEmpty = TextUtils.isEmpty(content);
        boolean isListEmpty = imgList == null || imgList.size() == 0;

        // hide the text only when the note has pictures but no text
        if (!isListEmpty && isTextEmpty) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the creator's profile, passing the creator id in the "userid" extra. It needs a loaded
     * note and an attached activity.
     */
    final void openPersonalInfo() {
        Intent intent = new Intent();
        String userId = note.getCreatorId();
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), PersonalInfoActivity.class);
        getActivity().startActivity(intent);
    }

    void onExpandClick(INote note) {

    }

    /**
     * Without a signed-in account only a toast appears. Otherwise the share event is prepared but
     * not sent, and it waits in shareRequest until a successful NoteEventResult for a share
     * arrives.
     */
    void onShareClick(View view, INote note) {
        if (note == null || noteManager == null) {
            return;
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId)) {
            showToastById(R.string.un_login);
        } else {
            shareRequest = new OutKeyValue<NoteEventType>();
            shareRequest.setKey(userId);
            shareRequest.setValue(NoteEventType.share);
            showToast(view, R.drawable.ic_share);
            showShareDialog(note);
        }
    }

    private void showShareDialog(INote note) {
        ShareBuilder builder = new ShareBuilder();
        // Notes with no text use the picture label as share text, so picture-only notes still
        // carry text.
        if (note.getContent() != null && !note.getContent().equals("")) {
            builder.setText(note.getContent());
        } else {
            builder.setText(getResources().getString(R.string.picture));
        }
        builder.setTitle(note.getBoardName());
        // When the launcher drawable exists, its bitmap is saved to a file and shared by path.
        // Only when it is null is a remote image URL used, on the stored domain or on a default
        // domain when none is stored.
        Drawable shareImage = getResources().getDrawable(R.drawable.ic_publicnote_launcher);
        String domain = AppPreferences.getInstance().getString("domain", null);
        if (domain == null || "".equals(domain.trim())) {
            domain = "cdn.example";
        }
        if (shareImage == null) {
            builder.setImageUrl(String.format("http://%1$s/%2$s", domain, "share201507131443.png"));
        } else {
            Bitmap shareImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_publicnote_launcher);
            String imagePath = saveShareImage(shareImageBitmap);
            // If the image cannot be saved, no image is set on the builder.
            if (imagePath != null) {
                builder.setImagePath(imagePath);
            }
        }
        // The shared link ends with the note's id.
        builder.setUrl("http://www.share.example:8081/notes/share/" + note.getNoteId());
        builder.show(getActivity());
    }

    /**
     * Writes the bitmap as a PNG at quality 100 to a fixed file name in the public pictures
     * folder, and returns whatever ImageUtils.saveBitmap returns. It returns null when external
     * storage is not mounted.
     */
    private String saveShareImage(Bitmap shareImage) {
        String url = null;
        File sdFile = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    //判断sd卡是否存在
        if (sdCardExist) {
            File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            sdFile = new File(sdDir, "sharelable.png");
        }
        if (sdFile == null) {
            return null;
        }
        url = ImageUtils.saveBitmap(shareImage, sdFile.getAbsolutePath(), Bitmap.CompressFormat.PNG, 100);
        return url;
    }

    /**
     * Toggles praise from the current state. Praised sends un_praise with the disabled icon toast,
     * otherwise praise with the active icon toast. The counter is not changed here; it is updated
     * when the matching NoteActionEvent arrives.
     */
    void onPraiseClick(View view, INote note) {
        if (note == null || noteManager == null) {
            return;
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId)) {
            showToastById(R.string.un_login);
        } else {
            OutKeyValue<NoteEventType> request = new OutKeyValue<NoteEventType>();
            request.setKey(userId);
            if (noteManager.isPraised(note)) {
                request.setValue(NoteEventType.un_praise);
                showToast(view, R.drawable.ic_praise_disable);
            } else {
                request.setValue(NoteEventType.praise);
                showToast(view, R.drawable.ic_praise);
            }
            noteManager.sendNoteEvent(note, request);
        }
    }

    /**
     * Same toggle as praise for attention, except that the user's own notes are refused with a
     * toast and no request is sent.
     */
    void onAttentionClick(View view, INote note) {
        if (note == null || noteManager == null) {
            return;
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId)) {
            showToastById(R.string.un_login);
        } else if (noteManager.isCreated(note)) {
            showToastById(R.string.nsg_attention_self_note);
        } else {
            OutKeyValue<NoteEventType> request = new OutKeyValue<NoteEventType>();
            request.setKey(userId);
            if (noteManager.isFocused(note)) {
                request.setValue(NoteEventType.un_attention);
                showToast(view, R.drawable.ic_attention_disable);
            } else {
                request.setValue(NoteEventType.attention);
                showToast(view, R.drawable.ic_attention);
            }
            noteManager.sendNoteEvent(note, request);
        }
    }


    /**
     * Patches only the counter that matches the event type, and only when the event's note id
     * equals the shown note's id. A null event id is compared as empty text, so it matches only an
     * empty id. Events that arrive while paused are dropped, and no full redraw takes place.
     */
    public void onEventMainThread(NoteActionEvent actionEvent) {
        if (actionEvent == null || isPaused) {
            return;
        }
        INote event = actionEvent.note;
        String eventNoteId = event.getNoteId() == null ? "" : event.getNoteId();

        if (note != null && eventNoteId.equals(note.getNoteId())) {
            NoteEventType eventType = actionEvent.noteEventType;
            if (eventType == NoteEventType.praise || eventType == NoteEventType.un_praise) {
                note.setPraiseCount(event.getPraiseCount());
                bindPraise(note, getRootView());
            }
            if (eventType == NoteEventType.attention || eventType == NoteEventType.un_attention) {
                note.setAttentionCount(event.getAttentionCount());
                bindAttention(note, getRootView());
            }
            if (eventType == NoteEventType.comment || eventType == NoteEventType.del_comment) {
                note.setReplyCount(event.getReplyCount());
                bindComment(note, getRootView());
            }
            if (eventType == NoteEventType.share || eventType == NoteEventType.unshare) {
                note.setShareCount(event.getShareCount());
                bindShare(note, getRootView());
            }
        }
    }


    /**
     * A refresh request from the comment fragment asks the manager to reload the shown note by id.
     * Other options, or a missing note or manager, do nothing.
     */
    public void onEventMainThread(NoteCommentFragment.RefreshOpt refreshOpt) {
        if (refreshOpt != null && refreshOpt == NoteCommentFragment.RefreshOpt.REFRESH_OPT) {
            if (noteManager != null && note != null) {
                noteManager.loadNote(note.getNoteId());
            }
        }
    }

    /**
     * Finishes a share by sending the request saved in onShareClick, but only for a successful
     * share result. Failed results send nothing.
     */
    public void onEventMainThread(NoteEventResult result) {
        if (result != null && NoteEventType.share.equals(result.getNoteEventType())) {
            if (result.isSuccess()) {
                noteManager.sendNoteEvent(note, shareRequest);
            }
        }
    }

    /**
     * Shows a short animated icon toast anchored at the tapped view, with duration 500 and the
     * given enter and exit styles.
     */
    private void showToast(View v, int iconIdRes) {
        AnimatedToast.create(getActivity()).setDuration(500).showAtResource(v, iconIdRes, R.style.toast_anim, R.style.toast_anim_to_bottom);
    }
}
