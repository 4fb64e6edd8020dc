package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.utils.DistanceFormatter;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;
import uk.co.senab.photoview.utils.FrescoUtils;

import java.util.List;

/**
 * Adapter for the note list. Click listeners are set in one bindItemView overload and row data in
 * the other.
 */
public class NoteListAdapter extends BaseLoadMoreAdapter<INote> {

    private NoteManager noteManager;

    /**
     * A single preview listener is shared by the picture layouts of every row.
     */
    private FlowPicsLayout.OnPicClickListener picClickListener = new ImagePreviewListener(this);

    Context context;

    public NoteListAdapter(Context context, List<INote> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.viewitem_base_note, parent, false);
        return new NoteItemViewHolder(view);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener listener) {
        NoteItemViewHolder holder = (NoteItemViewHolder) viewHolder;

        //the clickable child: item view
        holder.itemView.setOnClickListener(new NoteItemClickListener(this, holder, listener));

        //the clickable child: board name
        holder.boardNameView.setOnClickListener(new NoteItemBoardClickListener(this, holder, listener));

        //the clickable child: praise count
        holder.praiseView.setOnClickListener(new NoteItemPraiseClickListener(this, holder, listener));

        //the clickable child: attention count
        holder.attentionView.setOnClickListener(new NoteItemAttentionClickListener(this, holder, listener));

        //the clickable child: share count
        holder.shareView.setOnClickListener(new NoteItemShareClickListener(this, holder, listener));

        //the clickable child: comment count
        holder.commentView.setOnClickListener(new NoteItemCommentClickListener(this, holder, listener));

        //the picture clickable listener
        holder.picsLayout.setOnPicClickListener(picClickListener);

        // Avatar clicks go to EmptyClickListener, not to the item listener.
        holder.avatarView.setOnClickListener(new EmptyClickListener(this));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position) {
        INote note = getItem(position);
        NoteItemViewHolder holder = (NoteItemViewHolder) viewHolder;
        // The background is reset to white on every bind, so a recycled holder never keeps a
        // colour set through bindBackgroundColor for another row.
        holder.bindBackgroundColor(Color.WHITE);

        holder.loadAvatar(note.getCreatorIcon());
        holder.bindNickname(note.getCreatorName());
        holder.bindGender(note.getCreatorGender());
        holder.bindAge(
                BirthdayUtils.getAge(note.getCreatorBirthday()));
        holder.bindContent(note.getContent());

        // Image info is stored as a JSON string. A null string, or a parse exception, leaves
        // images null, and bindPics then hides the picture area.
        String json = note.getImageInfo();
        Gson gson = GsonFactory.createGson();
        List<Image> images;
        try {
            images = gson.fromJson(json,
                    new ImageListTypeToken(this).getType());
        } catch (Exception e) {//invalid json string
            images = null;
        }
        holder.bindPics(images);

        holder.bindCreateTime(
                BirthdayUtils.formatTime(
                        note.getCreateTime()));
        holder.bindBoardName(note.getBoardName());
        // setNoteManager must be called before any row binds. Otherwise getNoteManager returns
        // null and this call throws.
        boolean praised = getNoteManager().isPraised(note);
        holder.bindPraiseCount(
                note.getPraiseCount(), praised);
        boolean focused = getNoteManager().isFocused(note);
        holder.bindAttentionCount(
                note.getAttentionCount(), focused);
        holder.bindCommentCount(note.getReplyCount());
        holder.bindShareCount(note.getShareCount());
        holder.bindDistance(DistanceFormatter.getDistanceText(note.getLat(), note.getLng()));
    }

    /**
     * Must be set before the list binds rows, since bindItemView reads praised and focused state
     * through it.
     */
    public void setNoteManager(NoteManager noteManager){
        this.noteManager = noteManager;
    }

    public NoteManager getNoteManager(){
        return this.noteManager;
    }

    /**
     * Holds the views of one note row. Every bind method sets both text and visibility or icon, so
     * a recycled holder is fully reset.
     */
    public static class NoteItemViewHolder extends RecyclerView.ViewHolder{

        private final Context context;

        public final SimpleDraweeView avatarView;

        public final TextView nicknameView;

        public final ImageView genderIcon;

        public final TextView ageView;

        public final TextView createTimeView;

        public final TextView contentView;

        public final FlowPicsLayout picsLayout;

        public final TextView boardNameView;

        public final TextView distanceView;

        public final FrameLayout bottomContainer;

        public final TextView praiseView;

        public final TextView attentionView;

        public final TextView shareView;

        public final TextView commentView;

        public final View noteContainer;

        public final View bottomContainerRef;

        public final int nicknameMaxLength;

        public NoteItemViewHolder(View view){
            super(view);
            this.context = view.getContext();

            avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_user_icon);
            nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
            genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
            ageView = (TextView) view.findViewById(R.id.tv_age);
            createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
            contentView = (TextView) view.findViewById(R.id.tv_note_content);
            picsLayout = (FlowPicsLayout) view.findViewById(R.id.flowlayout_note_pic);
            boardNameView = (TextView) view.findViewById(R.id.tv_board_name);
            distanceView = (TextView) view.findViewById(R.id.tv_board_distance);
            bottomContainer = (FrameLayout) view.findViewById(R.id.note_bottom_container);

            // The four count views are looked up inside the bottom container.
            praiseView = (TextView) bottomContainer.findViewById(R.id.tv_note_praise);
            attentionView = (TextView)bottomContainer.findViewById(R.id.tv_note_attention);
            shareView = (TextView) bottomContainer.findViewById(R.id.tv_note_share);
            commentView = (TextView) bottomContainer.findViewById(R.id.tv_comment_count);

            noteContainer = view.findViewById(R.id.ll_note_container);
            // Found by the same id as bottomContainer.
            bottomContainerRef = view.findViewById(R.id.note_bottom_container);

            // Nickname truncation limit, read from an integer resource.
            nicknameMaxLength = context.getResources().getInteger(R.integer.max_nickname_show_length);
        }

        public void loadAvatar(String iconUri){
            // Rewrites the avatar URL to request an 80x80 scaled, uncropped, quality 70,
            // interlaced image before Fresco loads it.
            BaseURLBuilder builder = new BaseURLBuilder(iconUri);
            iconUri = builder
                    .setSize(BaseURLBuilder.Mode.More_Scale_NoCrop, 80, 80)
                    .setQuality(70)
                    .setInterlace(true)
                    .build();

            FrescoUtils.displaySimpleImage(this.avatarView, iconUri);
        }

        public void bindNickname(String nickname){
            // A name at or over the limit is cut to limit-2 characters plus "...". For example,
            // with a limit of 10, a 12-character name becomes 8 characters plus "...". The
            // resource value must be at least 2 or substring throws.
            if(nickname != null && nickname.length() >= this.nicknameMaxLength){
                nickname = nickname.substring(0, this.nicknameMaxLength -2).concat("...");
            }

            this.nicknameView.setText(nickname);
        }

        public void bindGender(Gender gender){
            // Anything other than FEMALE, null included, shows the male icon.
            if(gender == Gender.FEMALE){
                this.genderIcon.setImageResource(R.drawable.ic_female_selected);
            }else{
                this.genderIcon.setImageResource(R.drawable.ic_male_selected);
            }
        }

        public void bindAge(int age){
            this.ageView.setText(String.valueOf(age));
        }

        public void bindCreateTime(String timeText){
            this.createTimeView.setText(timeText);
        }

        public void bindContent(String content){
            // Visibility is set in both branches, so a recycled row that hid empty content shows
            // it again.
            if(TextUtils.isEmpty(content)){
                this.contentView.setVisibility(View.GONE);
            }else{
                this.contentView.setText(content);
                this.contentView.setVisibility(View.VISIBLE);
            }
        }

        public void bindPics(List<Image> pics){
            // A null or empty list hides the picture layout.
            if(pics == null || pics.size() == 0){
                this.picsLayout.setVisibility(View.GONE);
            }else{
                this.picsLayout.setPics(pics);
                this.picsLayout.setVisibility(View.VISIBLE);
            }
        }

        public void bindBoardName(String boardName){
            this.boardNameView.setText(boardName);
        }

        public void bindDistance(String distanceText){
            this.distanceView.setText(distanceText);
        }

        public void bindBackgroundColor(int color){
            this.noteContainer.setBackgroundColor(color);
            // Colours both the note body and the bottom bar so they match.
            this.bottomContainerRef.setBackgroundColor(color);
        }

        public void bindPraiseCount(Long count, boolean praised){
            String text;
            // A null or negative count is shown as 0. The icon follows the praised flag in both
            // branches.
            if(count != null && count >= 0){
                text = this.context.getString(
                        R.string.nsf_praise_count,
                        count);
                this.praiseView.setText(text);

                if(praised){
                    this.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_praise, 0, 0, 0);
                }else{
                    this.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_praise_disable, 0, 0, 0);
                }
            }else{
                text = this.context.getString(
                        R.string.nsf_praise_count,
                        0l);
                this.praiseView.setText(text);
                this.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                        praised ? R.drawable.ic_praise : R.drawable.ic_praise_disable, 0, 0, 0);
            }
        }

        public void bindAttentionCount(Long count, boolean attened){
            String text;
            // Same rule as the praise count: a null or negative count shows 0, and the icon
            // follows the attended flag.
            if(count != null && count >= 0){
                text = this.context.getString(R.string.nsf_attention_count,
                        count);
                this.attentionView.setText(text);

                if(attened){
                    this.attentionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_attention, 0, 0, 0);
                }else{
                    this.attentionView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_attention_disable, 0, 0, 0);
                }
            }else{
                text = this.context.getString(R.string.nsf_attention_count,
                        0l);
                this.attentionView.setText(text);
                this.attentionView.setCompoundDrawablesWithIntrinsicBounds(
                        attened ? R.drawable.ic_attention : R.drawable.ic_attention_disable, 0, 0, 0);
            }
        }

        public void bindCommentCount(Long count){
            // A null or negative count is shown as 0.
            if(count == null || count < 0) {
                commentView.setText(context.getString(R.string.nsf_comment_count,
                        0l));
            } else {
                commentView.setText(context.getString(R.string.nsf_comment_count,
                        count));
            }
        }

        public void bindShareCount(Long count){
            // A null or negative count is replaced with 0 before formatting.
            if(count == null || count < 0){
                count = 0l;
                shareView.setText(context.getString(R.string.nsf_share_count,
                        count));


            }
            shareView.setText(context.getString(R.string.nsf_share_count,
                    count));
        }
    }
}
