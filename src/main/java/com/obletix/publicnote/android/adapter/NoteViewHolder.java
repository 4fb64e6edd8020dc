/*
 * Fills one note card: background, author details, text with a show-all hint, board and distance,
 * counters, unread badge and picture grid. The constructor caches the child views, a Gson from
 * GsonFactory and the nickname limit, and creates a PicClickHandler for this holder that bindPics
 * attaches to the grid. bindContent always makes the text view visible, while bindPics, through
 * updateContentVisibility, hides it for notes with pictures but no text, so bindPics must run
 * after bindContent for that hiding to stick. The counter binders take their icon resource from
 * the caller.
 */
package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.utils.AppPreferences;
import com.obletix.publicnote.android.utils.DistanceFormatter;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;

import java.util.List;

import uk.co.senab.photoview.utils.FrescoUtils;

public class NoteViewHolder extends RecyclerView.ViewHolder {

    public final Context context;
    public final Gson gson;

    public final LinearLayout containerLayout;
    public final View bottomContainer;
    public final SimpleDraweeView userIcon;
    public final TextView nicknameView;
    public final TextView ageView;
    public final ImageView genderView;
    public final TextView createTimeView;
    public final TextView allContentView;
    public final TextView contentView;
    public final FlowPicsLayout picsLayout;

    public final View boardContainer;
    public final TextView boardNameView;
    public final TextView distanceView;

    public final TextView praiseView;
    public final TextView attentionView;
    public final TextView commentCountView;
    public final TextView unreadCountView;
    public final TextView shareView;

    public final int maxNicknameLength;

    private FlowPicsLayout.OnPicClickListener picClickListener = new PicClickHandler(this);

    public NoteViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        gson = GsonFactory.createGson();

        containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_note_container);
        bottomContainer = itemView.findViewById(R.id.note_bottom_container);
        userIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
        nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        ageView = (TextView) itemView.findViewById(R.id.tv_age);
        genderView = (ImageView) itemView.findViewById(R.id.iv_gender);
        createTimeView = (TextView) itemView.findViewById(R.id.tv_create_time);
        allContentView = (TextView) itemView.findViewById(R.id.tv_note_all_content);
        contentView = (TextView) itemView.findViewById(R.id.tv_note_content);

        boardContainer = itemView.findViewById(R.id.rl_board_name_container);
        boardNameView = (TextView) itemView.findViewById(R.id.tv_board_name);
        distanceView = (TextView) itemView.findViewById(R.id.tv_board_distance);

        praiseView = (TextView) itemView.findViewById(R.id.tv_note_praise);
        attentionView = (TextView) itemView.findViewById(R.id.tv_note_attention);
        commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);
        unreadCountView = (TextView) itemView.findViewById(R.id.tv_unread_count);
        shareView = (TextView) itemView.findViewById(R.id.tv_note_share);

        picsLayout = (FlowPicsLayout) itemView.findViewById(R.id.flowlayout_note_pic);

        maxNicknameLength = context.getResources().getInteger(R.integer.max_nickname_show_length);
    }

    public void bindBackground(INote note) {
        // Empty means white. A "color:" value has every "color:" removed, gets a leading '#' if it
        // lacks one and is parsed, e.g. "color:ff8800" becomes "#ff8800"; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse. Other values not starting with http
        // fall back to white.
        String background = note.getBackgroundType();
        if (TextUtils.isEmpty(background)) {
            containerLayout.setBackgroundResource(R.color.white);
            bottomContainer.setBackgroundResource(R.color.white);
        } else if (background.startsWith("color:")) {
            background = background.replaceAll("color:", "");
            if (TextUtils.isEmpty(background)) {
                containerLayout.setBackgroundResource(R.color.white);
                bottomContainer.setBackgroundResource(R.color.white);
            } else {
                String colorStr = background.charAt(0) == '#' ? background : "#" + background;

                int color = Color.parseColor(colorStr);
                containerLayout.setBackgroundColor(color);
                bottomContainer.setBackgroundColor(color);
            }
        } else if (background.startsWith("http")) {
            // TODO: 背景是一张图片
        } else {
            // 背景不是颜色和图片，设置为默认颜色
            containerLayout.setBackgroundResource(R.color.white);
            bottomContainer.setBackgroundResource(R.color.white);
        }
    }

    public void bindUserIcon(INote note) {
        String url = note.getCreatorIcon();  // 创建者用户头像uri

        // Same avatar request as comment rows: 80 by 80, quality 70, interlaced.
        final String iconUrl = new BaseURLBuilder(url).setSize(
                BaseURLBuilder.Mode.More_Scale_NoCrop, 80, 80
        ).setQuality(70).setInterlace(true).build();
        FrescoUtils.displaySimpleImage(userIcon, iconUrl);
    }

    public void bindNickname(INote note) {
        String nickname = note.getCreatorName() == null ? "" : note.getCreatorName().trim();
        String creatorId = note.getCreatorId();
        // Unlike CommentViewHolder, the account key is read on every bind. Blank names fall back
        // to unknown, the current user's own notes show me, and long names keep maxNicknameLength
        // - 2 characters plus "...".
        String currentUserId = AppPreferences.getInstance().getAccountKey();

        if (TextUtils.isEmpty(nickname)) {
            // 使用默认昵称：未知
            nickname = context.getString(R.string.unknown);
        }

        if (!TextUtils.isEmpty(creatorId) && creatorId.equals(currentUserId)) {
            nickname = context.getString(R.string.me);
        }

        String nicknameShow = nickname;
        if (nickname.length() >= maxNicknameLength) {
            nicknameShow = nickname.substring(0, maxNicknameLength - 2).concat("...");
        }

        nicknameView.setText(nicknameShow);
    }

    public void bindAge(INote note) {
        // The age is computed from the creator's birthday by BirthdayUtils and shown as a plain
        // number.
        int age = BirthdayUtils.getAge(note.getCreatorBirthday());
        ageView.setText(String.valueOf(age));
    }

    public void bindGender(INote note) {
        int resId = note.getCreatorGender() == Gender.FEMALE ? R.drawable.ic_female_selected : R.drawable.ic_male_selected;
        genderView.setImageResource(resId);
    }

    public void bindCreateTime(INote note) {
        String createTime;
        Long time = note.getCreateTime();
        // Null or non-positive timestamps show the unknown string.
        if (time != null && time > 0) {
            createTime = BirthdayUtils.formatTime(time);
        } else {
            createTime = context.getString(R.string.unknown);
        }

        createTimeView.setText(createTime);
    }

    public void bindContent(INote note) {
        String content = note.getContent();
        // Blank content becomes the empty string; both text views are then reset because the
        // holder is reused for other notes.
        if (content == null || "".equals(content.trim())) {
            content = "";
        }

        contentView.setVisibility(View.VISIBLE);
        allContentView.setVisibility(View.GONE);

        int contentLength = content.trim().length();
        int maxShowLen = context.getResources().getInteger(R.integer.note_content_max_show_length);
        // The check uses the trimmed length but cuts the untrimmed text. Example: with a limit of
        // 100, a 120-character text keeps its first 97 characters plus "...", 100 in total, and
        // reveals the show-all hint.
        if (contentLength > maxShowLen - 3) {
            content = content.subSequence(0, maxShowLen - 3).toString().concat("...");
            allContentView.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);

        int maxShowLines = context.getResources().getInteger(R.integer.note_content_max_show_lines);
        contentView.setMaxLines(maxShowLines);

        // getLineCount depends on the TextView's current layout, which may not yet match the text
        // just set, so the count of newline-separated lines is checked as well.
        String[] lines = content.split("\n");
        if (contentView.getLineCount() > maxShowLines || lines.length > maxShowLines) {
            allContentView.setVisibility(View.VISIBLE);
        }
    }

    public void bindBoard(INote note, boolean hidden) {
        // When hidden is false the board container is hidden; when it is true the board name and
        // distance are shown.
        if (hidden == false) {
            boardContainer.setVisibility(View.GONE);
            return;
        } else {
            // 显示版名，附近的版
            boardContainer.setVisibility(View.VISIBLE);
            String boardNameString = note.getBoardName();
            if (TextUtils.isEmpty(boardNameString)) {
                // 使用默认版名：未知
                boardNameString = context.getString(R.string.unknown);
            }
            boardNameView.setText(boardNameString.trim());

            bindDistance(note);
        }
    }

    public void bindDistance(INote note) {
        // The text comes from DistanceFormatter for the note's coordinates; an empty result shows
        // the unknown string.
        String distanceString = DistanceFormatter.getDistanceText(note.getLat(), note.getLng());
        if (TextUtils.isEmpty(distanceString)) {
            distanceString = context.getString(R.string.unknown);
            distanceView.setText(distanceString);
        } else {
            distanceView.setText(distanceString.trim());
        }
    }

    public void bindPraise(INote note, int resId) {
        // Null or negative counts show as 0; resId is drawn left of the text, and 0 means no icon.
        // The next three counters follow the same pattern.
        Long praise = note.getPraiseCount();
        praise = praise == null || praise < 0 ? 0l : praise;
        praiseView.setText(context.getString(R.string.nsf_praise_count, praise));
        praiseView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void bindAttention(INote note, int resId) {
        Long attention = note.getAttentionCount();
        attention = attention == null || attention < 0 ? 0l : attention;
        attentionView.setText(context.getString(R.string.nsf_attention_count, attention));
        attentionView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void bindCommentCount(INote note, int resId) {
        Long comment = note.getReplyCount();
        comment = comment == null || comment < 0 ? 0l : comment;
        commentCountView.setText(context.getString(R.string.nsf_comment_count, comment));
        commentCountView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void bindShare(INote note, int resId) {
        Long share = note.getShareCount();
        share = share == null || share < 0 ? 0l : share;
        shareView.setText(context.getString(R.string.nsf_share_count, share));
        shareView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void bindUnreadCount(INote note) {
        Integer value = note.getUnReadContent();
        // The badge appears only for a positive count, formatted by BirthdayUtils.formatCount.
        if (value != null && value > 0) {
            String unreadCount = BirthdayUtils.formatCount(value);
            unreadCountView.setText(unreadCount);
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    public void bindPics(INote note) {
        String imageInfo = note.getImageInfo();

        // An empty imageInfo hides the grid and returns without touching the text view or the
        // click listener.
        if (TextUtils.isEmpty(imageInfo)) {
            picsLayout.setVisibility(View.GONE);
        } else {
            List<Image> imageList = null;
            try {
                // Any parse error is swallowed and leaves imageList null, which hides the grid
                // just like an empty list.
                imageList = gson.fromJson(imageInfo, new HolderImageListTypeToken(this).getType());
            } catch (Exception e) { }

            // Runs before the grid is updated so a picture-only note ends with its text view gone.
            updateContentVisibility(note, imageList);

            if (imageList == null || imageList.size() == 0) {
                picsLayout.setVisibility(View.GONE);
            } else {
                picsLayout.setPics(imageList);
                picsLayout.setVisibility(View.VISIBLE);
            }

            picsLayout.setOnPicClickListener(picClickListener);
        }
    }

    private void updateContentVisibility(INote note, List<Image> imageList) {
        String content = note.getContent();
        // The text view is hidden only when at least one image exists and the content is null or
        // blank.
        content = content == null || "".equals(content.trim()) ? "" : content;
        boolean noContent = TextUtils.isEmpty(content);
        boolean noImage = imageList == null || imageList.size() == 0;

        // 只有图片没有文字时隐藏文字区域
        if (!noImage && noContent) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
