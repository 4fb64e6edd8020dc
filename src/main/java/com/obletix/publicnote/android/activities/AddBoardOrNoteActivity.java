/*
 * Drives a step-by-step flow for creating a board or a note, with four fragments held as pages of
 * a FragmentGroup and the activity switching between them. The intent action picks the starting
 * page. EventBus events posted by the pages carry the chosen POI, label, board or note data back
 * here, and each handler stores the value, hands it to the target page and moves currentIndex
 * there. The stored values and currentIndex survive recreation through instance state, and back
 * presses walk the pages in reverse. Fragments must exist in the list before onResume shows a
 * page, because showCurrentPage reads them by index.
 */
package com.obletix.publicnote.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.adapter.FragmentListPagerAdapter;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.POI;
import com.obletix.publicnote.android.fragments.AddBoardFragment;
import com.obletix.publicnote.android.fragments.AddNoteFragment;
import com.obletix.publicnote.android.fragments.ChooseBoardFragment;
import com.obletix.publicnote.android.fragments.PoiSearchFragment;
import com.obletix.publicnote.android.restful.inentities.ConfigLable;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.widgets.FragmentGroup;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 创建板子或留言的载体，各步骤的Fragment作为{@link FragmentGroup}的页面依次切换
 */
public class AddBoardOrNoteActivity extends BaseActivity {

    /**
     * Broad result received by this activity; its handler posts the narrower AddNoteType or
     * AddBoardType on the default bus.
     */
    public enum AddType{
        ADD_BOARD_SUCCESS, ADD_BOARD_FAIL,
        ADD_NOTE_SUCCESS, ADD_NOTE_FAIL
    }

    public enum AddBoardType{
        ADD_BOARD_SUCCESS, ADD_BOARD_FAIL
    }

    public enum AddNoteType{
        ADD_NOTE_SUCCESS, ADD_NOTE_FAIL;
    }

    /**
     * Data gathered across steps; every one of these is written in onSaveInstanceState and read
     * back in onRestoreInstanceState.
     */
    private POI selectedPoi;
    private ConfigLable boardLabel;
    private OutNoteInfo noteInfo;
    private OutBoardInfo boardInfo;
    private IBlackBoard board;

    /**
     * Default used when the intent has no action; it leads parseIntent to the POI page.
     */
    private String action = "com.obletix.publicnote.android.create.board";

    private FragmentGroup fragmentGroup;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Page positions, which must match the order createFragments adds fragments, since each cast
     * such as (AddNoteFragment) fragments.get(noteIndex) relies on it. Being constant expressions,
     * they can serve as case labels in onBackPressed.
     */
    private final int poiIndex = 0;
    private final int labelIndex = 1;
    private final int noteIndex = 2;
    private final int settingsIndex = 3;
    private final String currentIndexKey = "CURRENT_INDEX_KEY";
    private int currentIndex = 0;
    private List<Fragment>fragments = new ArrayList<>(4);

    /**
     * parseIntent sets currentIndex before any fragment exists. With saved state, the list is
     * rebuilt from fragments the FragmentManager kept, instead of being filled with new instances.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_board_or_note);
        parseIntent();
        initViews();
        if(savedInstanceState == null){
            createFragments();
        }else{
            restoreFragments(savedInstanceState);
        }
    }

    /**
     * Keys here must match those read in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("action", action);
        outState.putInt(currentIndexKey, currentIndex);
        outState.putSerializable("BOARD_BUNDLE_KEY", board);
        outState.putSerializable("outBoardInfo", boardInfo);
        outState.putParcelable("selectedPOI", selectedPoi);
        outState.putSerializable("defaultBoardLabel", boardLabel);
        outState.putSerializable("noteInfo", noteInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate and onStart, so these values overwrite what parseIntent read from the
     * intent, and onResume then shows the restored page.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        action = savedInstanceState.getString("action");
        currentIndex = savedInstanceState.getInt(currentIndexKey);
        board = (IBlackBoard) savedInstanceState.getSerializable("BOARD_BUNDLE_KEY");
        boardInfo = (OutBoardInfo) savedInstanceState.getSerializable("outBoardInfo");
        selectedPoi = savedInstanceState.getParcelable("selectedPOI");
        boardLabel = (ConfigLable) savedInstanceState.getSerializable("defaultBoardLabel");
        noteInfo = (OutNoteInfo) savedInstanceState.getSerializable("noteInfo");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Example: action create.note gives currentIndex 2 (note page) and create.searchpoi gives 1.
     * Any other non-empty action leaves currentIndex as it was, which is 0 on first creation.
     */
    private void parseIntent() {
        if(getIntent() != null){
            String oldAction = getIntent().getAction();
            if(!TextUtils.isEmpty(oldAction)){
                action = oldAction;
            }
            if("com.obletix.publicnote.android.create.board".equals(action)){
                currentIndex = poiIndex;
            }else if("com.obletix.publicnote.android.create.note".equals(action)){
                currentIndex = noteIndex;
            }else if("com.obletix.publicnote.android.create.searchpoi".equals(action)){
                currentIndex = labelIndex;
            }
            // Extras are read whatever the action; an absent extra leaves the field null.
            board = (IBlackBoard) getIntent().getSerializableExtra("BOARD_BUNDLE_KEY");
            boardLabel = (ConfigLable) getIntent().getSerializableExtra("CONFIG_LABEL_BUNDLE_KEY");
        }
    }

    private void initViews(){
        fragmentGroup = (FragmentGroup) findViewById(R.id.vp_fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCurrentPage();
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Only replaces the stored intent; parseIntent is not rerun, so the current page stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Events are received only while started; the isRegistered guard keeps the subscriber from
     * being registered twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
        
    }

    /**
     * Pushes the stored data into the target page before showing it. The adapter is built on the
     * first resume and opened at currentIndex; later resumes only move to currentIndex.
     */
    private void showCurrentPage(){
        if(currentIndex == noteIndex){
            ((AddNoteFragment)fragments.get(noteIndex)).setData(board, boardInfo, noteInfo);
        }else if(currentIndex == labelIndex){
            ((PoiSearchFragment)fragments.get(labelIndex)).setSearchConfig(boardLabel);
        }
        if(pagerAdapter == null) {
            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            fragmentGroup.setAdapterAt(pagerAdapter, currentIndex);
        }else{
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * Adding at ascending indexes keeps each fragment at its index constant; clearing first keeps
     * a repeated call from growing the list past four.
     */
    private void createFragments(){
        fragments.clear();
        fragments.add(poiIndex, AddBoardFragment.newInstance());
        fragments.add(labelIndex, PoiSearchFragment.newInstance());
        fragments.add(noteIndex, AddNoteFragment.newInstance());
        fragments.add(settingsIndex, ChooseBoardFragment.newInstance());
    }

    private void restoreFragments(Bundle savedInstanceState){
        fragments.clear();
        List<Fragment>savedFragments = getSupportFragmentManager().getFragments();
        if(savedFragments == null || savedFragments.size() == 0){
            createFragments();
        }else{
            // Names run parallel to savedFragments, null entries included, so an indexOf on the
            // names is a position in savedFragments. Example: saved [AddNoteFragment, null,
            // AddBoardFragment] gives the POI slot the entry at 2 and the note slot the entry at
            // 0, and new instances fill the other two slots.
            List<String> fragmentNames = new ArrayList<>(savedFragments.size());
            for(Fragment fragment : savedFragments){
                if(fragment != null){
                    fragmentNames.add(fragment.getClass().getSimpleName());
                }else{
                    fragmentNames.add(null);
                }
            }
            // indexOf takes the first match, so a second saved fragment of the same class is
            // ignored.
            Fragment poiFragment = fragmentNames.contains(AddBoardFragment.class.getSimpleName())?
                    savedFragments.get(fragmentNames.indexOf(AddBoardFragment.class.getSimpleName())) :
                    AddBoardFragment.newInstance();
            fragments.add(poiIndex, poiFragment);

            Fragment labelFragment = fragmentNames.contains(PoiSearchFragment.class.getSimpleName())?
                    savedFragments.get(fragmentNames.indexOf(PoiSearchFragment.class.getSimpleName())) :
                    PoiSearchFragment.newInstance();
            fragments.add(labelIndex, labelFragment);

            Fragment noteFragment = fragmentNames.contains(AddNoteFragment.class.getSimpleName())?
                    savedFragments.get(fragmentNames.indexOf(AddNoteFragment.class.getSimpleName())) :
                    AddNoteFragment.newInstance();
            fragments.add(noteIndex, noteFragment);

            Fragment chooseFragment = fragmentNames.contains(ChooseBoardFragment.class.getSimpleName())?
                    savedFragments.get(fragmentNames.indexOf(ChooseBoardFragment.class.getSimpleName())) :
                    ChooseBoardFragment.newInstance();
            fragments.add(settingsIndex, chooseFragment);

        }
    }

    /**
     * A board picked by its info replaces any earlier board object (board set to null) before the
     * note page gets its data.
     */
    public void onEventMainThread(OutBoardInfo boardInfo){
        if(boardInfo != null){
            board = null;
            this.boardInfo = boardInfo;
            ((AddNoteFragment)fragments.get(noteIndex))
                    .setData(board, this.boardInfo, noteInfo);
            currentIndex = noteIndex;
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * A label moves to the search page configured with it.
     */
    public void onEventMainThread(ConfigLable lable){
        if(lable != null){
            boardLabel = lable;
            ((PoiSearchFragment)fragments.get(labelIndex)).setSearchConfig(boardLabel);
            currentIndex = labelIndex;
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * A chosen POI returns to the POI page with the selection set.
     */
    public void onEventMainThread(POI poi){
        if(poi != null){
            this.selectedPoi = poi;
            ((AddBoardFragment)fragments.get(poiIndex)).setSelectedPoi(selectedPoi);
            currentIndex = poiIndex;
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * The reverse of the OutBoardInfo case: the board object is kept and boardInfo is cleared, so
     * the note page receives exactly one of the two.
     */
    public void onEventMainThread(ChooseBoardFragment.BoardNoteEvent boardNoteEvent){
        if(boardNoteEvent != null){
            board = boardNoteEvent.board;
            boardInfo = null;
            noteInfo = boardNoteEvent.noteInfo;
            ((AddNoteFragment)fragments.get(noteIndex))
                    .setData(board, boardInfo, noteInfo);
            currentIndex = noteIndex;
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * The note draft moves on to the settings page.
     */
    public void onEventMainThread(AddNoteFragment.AddNoteEvent addNoteEvent){
        if(addNoteEvent != null){
            noteInfo = addNoteEvent.noteInfo;
            ((ChooseBoardFragment)fragments.get(settingsIndex)).setNoteInfo(noteInfo);
            currentIndex = settingsIndex;
            fragmentGroup.setCurrentItem(currentIndex);
        }
    }

    /**
     * Only success values act here; fail values fall through unhandled. On note success the list
     * is emptied and the adapter notified before finishing. On board success the event is
     * re-posted and the page does not change.
     */
    public void onEventMainThread(AddType addType){
        if(addType != null){
            if(addType == AddType.ADD_NOTE_SUCCESS){
                EventBus.getDefault().post(AddNoteType.ADD_NOTE_SUCCESS);
                fragments.clear();
                pagerAdapter.notifyDataSetChanged();
                finish();
            }else if(addType == AddType.ADD_BOARD_SUCCESS){
                EventBus.getDefault().post(AddBoardType.ADD_BOARD_SUCCESS);
            }
        }
    }

    /**
     * The search page and the note page go back to the POI page with the stored selection, except
     * that the note page exits when the flow began with the create.note action. The settings page
     * returns to the note page with current data, and the POI page exits.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        switch (currentIndex){
            case labelIndex:
                ((AddBoardFragment)fragments.get(poiIndex)).setSelectedPoi(selectedPoi);
                currentIndex = poiIndex;
                fragmentGroup.setCurrentItem(currentIndex);
                break;
            case noteIndex:
                if("com.obletix.publicnote.android.create.note".equals(action)){
                    super.onBackPressed();
                }else {
                    ((AddBoardFragment) fragments.get(poiIndex)).setSelectedPoi(selectedPoi);
                    currentIndex = poiIndex;
                    fragmentGroup.setCurrentItem(currentIndex);
                }
                break;
            case settingsIndex:
                ((AddNoteFragment)fragments.get(noteIndex))
                        .setData(board, boardInfo, noteInfo);
                currentIndex = noteIndex;
                fragmentGroup.setCurrentItem(currentIndex);
                break;
            case poiIndex:
                super.onBackPressed();
                break;
            default:
                fragments.clear();
                pagerAdapter.notifyDataSetChanged();
                super.onBackPressed();
                break;
        }
    }
}
