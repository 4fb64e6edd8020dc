/*
 * Lists notes in a RecyclerView on top of the load-more base adapter. Note fields are bound
 * through NoteViewHolder, while this class picks the praise, attention, comment and share icons. A
 * NoteManager decides the praised and focused state first, and an optional NoteActionChecker then
 * decides it again. Each row's position is stored as a tag on its action views, which all share
 * one NoteTagClickListener.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.INote;

import java.util.List;

public class NoteAdapter extends BaseLoadMoreAdapter<INote>{
    /**
     * This value is passed to bindBoard for each note, so a change through setEnabled shows on
     * each row's next bind.
     */
    protected boolean enabled = true;
    protected NoteManager noteManager;
    private NoteActionChecker actionChecker;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public NoteAdapter(List<INote> notes){
        dataList = notes;
    }

    public void setActionChecker(NoteActionChecker actionChecker) {
        this.actionChecker = actionChecker;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_base_note,parent,false);
        return new NoteViewHolder(itemView);
    }

    /**
     * One instance serves every action view of every row. It reads the row position from the view
     * tag, so no listener object is created per bind.
     */
    private View.OnClickListener tagClickListener = new NoteTagClickListener(this);

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position, OnItemClickListener onItemClickListener) {
        NoteViewHolder holder = (NoteViewHolder) holder_;
        // The tags must be refreshed on each bind; otherwise a recycled view would report the
        // position of the row it showed before.
        holder.userIcon.setTag(R.id.adapter_item_tag_key,position);
        holder.userIcon.setOnClickListener(tagClickListener);
        holder.allContentView.setTag(R.id.adapter_item_tag_key,position);
        holder.allContentView.setOnClickListener(tagClickListener);
        holder.boardNameView.setTag(R.id.adapter_item_tag_key,position);
        holder.boardNameView.setOnClickListener(tagClickListener);
        holder.praiseView.setTag(R.id.adapter_item_tag_key,position);
        holder.praiseView.setOnClickListener(tagClickListener);
        holder.attentionView.setTag(R.id.adapter_item_tag_key,position);
        holder.attentionView.setOnClickListener(tagClickListener);
        holder.commentCountView.setTag(R.id.adapter_item_tag_key,position);
        holder.commentCountView.setOnClickListener(tagClickListener);
        holder.shareView.setTag(R.id.adapter_item_tag_key,position);
        holder.shareView.setOnClickListener(tagClickListener);
        holder.itemView.setOnClickListener(new NoteHolderClickListener(this,onItemClickListener,position));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position) {
        NoteViewHolder holder = (NoteViewHolder) holder_;
        INote note = getItem(position);
        holder.bindBackground(note);
        holder.bindUserIcon(note);
        holder.bindNickname(note);
        holder.bindAge(note);
        holder.bindGender(note);
        holder.bindCreateTime(note);
        holder.bindContent(note);
        holder.bindBoard(note,enabled);
        holder.bindPics(note);
        bindPraise(holder,note);
        bindAttention(holder,note);
        bindComments(holder,note);
        holder.bindUnreadCount(note);
        bindShare(holder,note);
    }

    protected void bindPraise(NoteViewHolder holder, INote note){
        int icon = R.drawable.ic_praise;
        if(noteManager!=null){
            if(noteManager.isPraised(note)){
                icon = R.drawable.ic_praise;
            }else {
                icon = R.drawable.ic_praise_disable;
            }
        }
        // The checker runs after noteManager, so when a checker is set its answer overrides the
        // manager's. With neither set, the active icon stays.
        if(actionChecker!=null){
            if(actionChecker.isPraiseActive(note)){
                icon = R.drawable.ic_praise;
            }else{
                icon = R.drawable.ic_praise_disable;
            }
        }
        holder.bindPraise(note,icon);
    }

    protected void bindAttention(NoteViewHolder holder, INote note){
        int icon =R.drawable.ic_attention;
        if(noteManager!=null){
            if(noteManager.isFocused(note)){
                icon = R.drawable.ic_attention;
            }else{
                icon = R.drawable.ic_attention_disable;
            }
        }
        if(actionChecker!=null){
            if(actionChecker.isAttentionActive(note)){
                icon = R.drawable.ic_attention;
            }else{
                icon = R.drawable.ic_attention_disable;
            }
        }
        holder.bindAttention(note,icon);
    }

    protected void bindComments(NoteViewHolder holder, INote note){
        Long commentCount = note.getReplyCount();
        // Null or negative counts become 0. A count of 0 selects the disabled comment icon, and a
        // count of 3 selects the active one.
        commentCount = commentCount==null||commentCount<0?0:commentCount;
        holder.bindCommentCount(note,commentCount!=0?R.drawable.ic_comment:R.drawable.ic_comment_disable);
    }

    /**
     * Share always uses the same icon. These bind helpers are protected, so a subclass may
     * override them.
     */
    protected void bindShare(NoteViewHolder holder, INote note){
        holder.bindShare(note,R.drawable.ic_share);
    }


    /**
     * Lets a screen decide praise and attention highlighting itself instead of relying on a
     * NoteManager.
     */
    public interface NoteActionChecker{
        boolean isPraiseActive(INote note);
        boolean isAttentionActive(INote note);
    }
}
