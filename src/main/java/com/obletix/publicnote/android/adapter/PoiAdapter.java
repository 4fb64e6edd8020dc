/*
 * Lists place search results: each POI row shows its name and address, plus a created marker when
 * the board map, keyed by POI uid, holds a board with an id. Row taps reach the item-click
 * callback with the bind-time position.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.POI;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiAdapter extends BaseLoadMoreAdapter<POI> {
    private Map<String,IBlackBoard> boardsById = Collections.synchronizedMap(new LinkedHashMap<>());


    public PoiAdapter(List<POI> dataList,Map<String,IBlackBoard> alreadyBoards) {
        this.dataList = dataList;
        // The given map replaces the initial empty one and is kept by reference, so the caller's
        // later changes to it show on the next bind.
        this.boardsById = alreadyBoards;
    }

    public void updateData(List<POI> list,Map<String,IBlackBoard> alreadyBoards){
        // The list and the board map are replaced together, so the created markers match the new
        // results.
        setDataList(list);
        this.boardsById = alreadyBoards;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_searchpoi,parent,false);
        return new PoiViewHolder(itemView);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
        poiViewHolder.itemView.setOnClickListener(new PoiClickListener(this,onItemClickListener,position));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        POI poi = getItem(position);
        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
        poiViewHolder.setName(poi.getName());
        poiViewHolder.setAddress(poi.getAddr());
        poiViewHolder.setCreated(isAlreadyCreated(poi));
    }

    /**
     *
     * @param poi 查询结果
     * @return true 当前黑板已经存在
     */
    private boolean isAlreadyCreated(POI poi){
        // A null POI, a null or empty map, an unknown uid or a board whose id is null all count as
        // not created.
        return poi!=null&&boardsById!=null&&
                boardsById.size()!=0&&
                boardsById.containsKey(poi.getPoiUid())
                &&boardsById.get(poi.getPoiUid()).getBoardId()!=null;
    }
}
