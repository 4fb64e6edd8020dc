/*
 * Fills one comment row with avatar, nickname, gender icon, time and content, where the content
 * may quote another comment and may be masked for privacy. The constructor caches the child views,
 * the nickname length limit and the signed-in account key, so the me label and all privacy checks
 * use the account known when the holder was built. bindContent first asks isHiddenPrivateOrPrimal
 * whether the whole comment must be replaced by the notice from bindPrivateReply. Otherwise it
 * asks isHiddenPrivateOrNorvate whether the quoted text must be masked, then joins content and
 * quote as content||@name:quote and colors the @name: part.
 */
package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.CommentType;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.utils.AppPreferences;

import uk.co.senab.photoview.utils.FrescoUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public final Context context;

    public final SimpleDraweeView userIcon;
    public final TextView nicknameView;
    public final ImageView genderView;

    public final TextView contentView;
    public final TextView timeView;

    public final int maxNicknameLength;
    public final String currentUserId;

    public CommentViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        // Read once here; a later sign-in or sign-out is not seen by this holder.
        currentUserId = AppPreferences.getInstance().getAccountKey();

        userIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
        nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        genderView = (ImageView) itemView.findViewById(R.id.iv_gender);
        contentView = (TextView) itemView.findViewById(R.id.tv_note_comment);
        timeView = (TextView) itemView.findViewById(R.id.tv_create_time);

        maxNicknameLength = context.getResources().getInteger(R.integer.max_nickname_show_length);
    }

    public void bindUserIcon(NoteComment comment) {
        String url = comment.getCreatorIcon();  // 创建者用户头像uri

        // Requests the creator's avatar at 80 by 80 with quality 70 and interlacing through
        // BaseURLBuilder before handing it to Fresco.
        final String iconUrl = new BaseURLBuilder(url).setSize(
                BaseURLBuilder.Mode.More_Scale_NoCrop, 80, 80
        ).setQuality(70).setInterlace(true).build();
        FrescoUtils.displaySimpleImage(userIcon, iconUrl);
    }

    public void bindNickname(NoteComment comment) {
        // Null or blank names fall back to the unknown string, and comments whose creator id
        // equals the current account show the me string instead. Names at least maxNicknameLength
        // long keep maxNicknameLength - 2 characters plus "...": with a limit of 8, a 10-character
        // name becomes 6 characters plus "...", so the limit must be at least 2.
        String nickname = comment.getCreatorName() == null ? "" : comment.getCreatorName().trim();
        String creatorId = comment.getCreatorId();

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

    public void bindGender(NoteComment comment) {
        // Any gender other than FEMALE, including null, shows the male icon.
        int resId = comment.getCreatorGender() == Gender.FEMALE ? R.drawable.ic_female_selected : R.drawable.ic_male_selected;
        genderView.setImageResource(resId);
    }

    public void bindContent(NoteComment comment, INote note) {

        String content = comment.getContent();
        String quoteName = comment.getQuoteUserName();
        String quoteContent = comment.getQuoteContent();

        // The full-hide check comes first and returns after writing the notice; PRIVATE or PRIMAL
        // comments the viewer may see are instead wrapped in the ncf_comment_private format.
        if (isHiddenPrivateOrPrimal(comment, note)) {
            bindPrivateReply(comment, note);
            return;
        } else if (comment.getCommentType() == CommentType.PRIVATE || comment.getCommentType() == CommentType.PRIMAL) {
            content = context.getString(R.string.ncf_comment_private, content);
        }
        StringBuilder commentSB = new StringBuilder(content);  // 直接回复评论内容
        // 如果评论引用了其他评论内容则将其添加在回复评论内容后面
        int start = -1;
        int end = -1;
        // The quoted part is added only for non-empty quoted text, and its masking is decided by
        // PRIVATE and NORVATE, not PRIMAL.
        if (quoteContent != null && !"".equals(quoteContent)) {
            // 需要引用显示被回复的内容，准备回复内容格式
            if (isHiddenPrivateOrNorvate(comment, note)) {
                // 被回复内容是私密的（不是当前用户主楼、不是当前用户该条评论，不是当前用户该评论的引用评论）,需要隐藏，显示："(私密回复内容)"
                quoteContent = "(私密回复内容)";
            } else if (comment.getCommentType() == CommentType.PRIVATE || comment.getCommentType() == CommentType.NORVATE) {
                quoteContent = context.getString(
                    R.string.ncf_comment_private, quoteContent
                );
            }

            commentSB.append("||");    // 添加分隔符

            // start marks the '@' and end the position after ':', so only "@name:" is colored.
            // Example: content "hi", name "Bob", quote "ok" gives "hi||@Bob:ok" with start 4 and
            // end 9.
            start = commentSB.length();
            commentSB.append('@');  // 添加'@'字符，表名是回复评论
            if (quoteName != null && !"".equals(quoteName)) {
                commentSB.append(quoteName);    // 评论引用的用户昵称
                commentSB.append(':');
                end = commentSB.length();
                commentSB.append(quoteContent);
            } else {
                // 被评论者没有名字，只有其发表的内容
                commentSB.append(quoteContent);
            }
        }

        // end stays -1 when the quoted user has no name, so such quotes are shown as plain text;
        // start is above 0 whenever a quote was added because the separator precedes it.
        if (start > 0 && end > 0) {
            // 需要添加字体颜色

            SpannableStringBuilder style = new SpannableStringBuilder(commentSB.toString());
            // 定义前景色ForegroundColorSpan
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6633b5e5"));
            // 设置字体颜色
            style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(style);
        } else {
            contentView.setText(commentSB.toString());
        }
    }

    /**
     * Applies only to PRIVATE and PRIMAL comments. With no signed-in account the comment is
     * hidden; a direct reply to the note, with no quoted user, is shown to the note's creator;
     * otherwise only the comment's creator or its quoted user sees it. Example: viewer u1 sees
     * nothing of a comment by u2 quoting u3.
     */
    private boolean isHiddenPrivateOrPrimal(NoteComment comment, INote note) {
        if (comment.getCommentType() == CommentType.PRIVATE ||
            comment.getCommentType() == CommentType.PRIMAL) {
            if (currentUserId == null || "".equals(currentUserId.trim())) {
                return true;
            }

            boolean isReplyNote = comment.getQuoteUserId() == null || "".equals(comment.getQuoteUserId());
            String creatorOfNote = note == null ? "" : note.getCreatorId();
            if (isReplyNote && currentUserId.equals(creatorOfNote)) {
                // 这是主楼并且当前用户为主楼主人
                return false;
            }

            // 当前用户既不是评论者，也不是被评论者时隐藏（不显示）
            return !(currentUserId.equals(comment.getCreatorId()) ||
                    currentUserId.equals(comment.getQuoteUserId()));
        } else {
            return false;
        }
    }

    /**
     * Same rules as isHiddenPrivateOrPrimal but for PRIVATE and NORVATE comments; bindContent uses
     * it only to decide whether the quoted text is masked.
     */
    private boolean isHiddenPrivateOrNorvate(NoteComment comment, INote note) {
        if (comment.getCommentType() == CommentType.PRIVATE ||
                comment.getCommentType() == CommentType.NORVATE) {
            if (currentUserId == null || "".equals(currentUserId.trim())) {
                return true;
            }

            boolean isReplyNote = comment.getQuoteUserId() == null || "".equals(comment.getQuoteUserId());
            String creatorOfNote = note == null ? "" : note.getCreatorId();
            if (isReplyNote && currentUserId.equals(creatorOfNote)) {
                // 这是主楼并且当前用户为主楼主人
                return false;
            }

            // 当前用户既不是评论者，也不是被评论者时隐藏（不显示）
            return !(currentUserId.equals(comment.getCreatorId()) ||
                    currentUserId.equals(comment.getQuoteUserId()));
        } else {
            return false;
        }
    }

    /**
     * Writes only a notice naming who was replied to: the quoted user's name when the comment has
     * a quoted user id, otherwise the note creator's name, which is empty for a null note.
     */
    private void bindPrivateReply(NoteComment comment, INote note) {
        String quoteName = comment.getQuoteUserName();
        String privateName = note == null ? "" : note.getCreatorName();
        String privateId = comment.getQuoteUserId();

        StringBuilder commentSB = new StringBuilder("私密回复了@");
        int start = -1;
        if (privateId != null && !"".equals(privateId)) {
            // start is the index of the '@' that ends the fixed prefix, so the colored span covers
            // '@' and the name through the end of the text.
            start = commentSB.length() - 1;
            commentSB.append(quoteName);    // 评论引用的用户昵称
        } else {
            start = commentSB.length() - 1;
            commentSB.append(privateName);
        }

        if (start > 0) {
            // 需要添加字体颜色

            SpannableStringBuilder style = new SpannableStringBuilder(commentSB.toString());
            // 定义前景色ForegroundColorSpan
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6633b5e5"));
            // 设置字体颜色
            style.setSpan(foregroundColorSpan, start, commentSB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(style);
        } else {
            contentView.setText("");
        }
    }

    public void bindTime(NoteComment comment) {
        Long time = comment.getCommentTime();
        // The time is shown only for a positive timestamp; null or non-positive values hide the
        // view.
        if (time != null && time > 0) {
            timeView.setVisibility(View.VISIBLE);
            final String createTime = BirthdayUtils.formatTime(time);
            timeView.setText(createTime);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }
}
