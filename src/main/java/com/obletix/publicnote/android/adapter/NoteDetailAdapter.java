/*
 * Shows one note's detail in a RecyclerView: position 0 is a header inflated from the note detail
 * layout, and the other rows are comments bound through CommentViewHolder. Each comment row is
 * also given the note for rendering its content. When a NoteDetailListener is set, it is told when
 * the header holder is attached, detached or recycled, so a caller can manage what it places in
 * the header view.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.restful.inentities.NoteComment;

import java.util.List;

public class NoteDetailAdapter extends BaseLoadMoreAdapter<NoteComment> {

    private NoteDetailListener listener;

    protected INote note;
    public NoteDetailAdapter(INote note, List<NoteComment> dataList) {
        this.dataList = dataList;
        this.note = note;
    }

    /**
     * Replaces the comment list through the base setDataList, then swaps the note that later
     * comment binds pass to bindContent.
     */
    public void updateNote(INote newNote,List<NoteComment> comments){
        super.setDataList(comments);
        this.note = newNote;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header whatever the data; other positions use the base type.
        if(position==0){
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        // The inflated view is kept in the inherited headerView field and tagged with its holder,
        // so code holding only the view can get back to the holder.
        this.headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_note_detail_fragment,parent,false);
        DetailHeaderViewHolder holder = new DetailHeaderViewHolder(headerView);
        headerView.setTag(R.id.adapter_item_tag_key,holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_base_note_comment,parent,false);
        return new CommentViewHolder(itemView);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position, OnItemClickListener onItemClickListener) {
        CommentViewHolder holder = (CommentViewHolder) holder_;
        // The row tap, the long press and the avatar tap each report through the same callback
        // with the tapped view and the position captured at bind time.
        holder.itemView.setOnClickListener(new NoteDetailClickListener(this,onItemClickListener,position));
        holder.itemView.setOnLongClickListener(new NoteDetailLongClickListener(this,onItemClickListener,position));
        holder.userIcon.setOnClickListener(new NoteDetailAvatarClickListener(this,onItemClickListener,position));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position) {
        CommentViewHolder holder = (CommentViewHolder) holder_;
        NoteComment comment = getItem(position);
        holder.bindUserIcon(comment);
        holder.bindNickname(comment);
        holder.bindGender(comment);
        holder.bindTime(comment);
        holder.bindContent(comment,note);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder_) {
        // Only the header holder is reported, here and in the detach and recycle hooks, and the
        // listener runs before super. Comment holders go straight to the base behavior.
        if(listener!=null&&holder_ instanceof DetailHeaderViewHolder){
            listener.onHeaderAttached((DetailHeaderViewHolder) holder_);
        }
        super.onViewAttachedToWindow(holder_);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder_) {
        if(listener!=null&&holder_ instanceof DetailHeaderViewHolder){
            listener.onHeaderDetached((DetailHeaderViewHolder) holder_);
        }
        super.onViewDetachedFromWindow(holder_);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder_) {
        if(listener!=null&&holder_ instanceof DetailHeaderViewHolder){
            listener.onHeaderRecycled((DetailHeaderViewHolder) holder_);
        }
        super.onViewRecycled(holder_);
    }

    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder{

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(NoteDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Lifecycle callbacks for the header row only.
     */
    public interface NoteDetailListener{
        void onHeaderRecycled(DetailHeaderViewHolder holder);
        void onHeaderDetached(DetailHeaderViewHolder holder);
        void onHeaderAttached(DetailHeaderViewHolder holder);
    }
}
