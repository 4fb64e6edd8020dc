/*
 * Shows a paged list of hot boards inside a child list fragment, and feeds that list from a board
 * manager obtained through a service binding. Work starts only when the lazy-load base class finds
 * the view created and the tab visible. At that point the child list is attached first, then the
 * service is bound or, if it is already bound, the list reloads at once. Page requests go out with
 * an offset and a page size of 25, and their results come back as bus events handled on the main
 * thread.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.events.BoardPageEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.LocationFailEvent;
import com.obletix.publicnote.android.events.NetLinkEvent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class HotBoardFragment extends LazyLoadFragment implements BaseBoardFragment.BoardListDelegate
{
    /**
     * Set by the server listener on bind and set back to null on unbind, so every method here
     * checks it before use.
     */
    BoardManager boardManager;

    private BaseBoardFragment boardFragment;

    /**
     * True after a page event of type SUCCESS_AND_END or END; it then pins the list's load-more
     * footer to its end state.
     */
    private boolean endReached = false;

    /**
     * Offset of the next page request; it moves in steps of 25 and goes back to 0 on refresh or on
     * a first load.
     */
    private int skip = 0;

    /**
     * Stays true until the child list reports its first layout; while it is true, loadMore fetches
     * the first page.
     */
    private boolean firstLayout = true;

    ManagerServiceBinder serverListener = new HotBoardServerListener(this);

    /**
     * Once one location toast has been shown, this stays true for the life of the instance, so
     * later failures only update the list. It is not saved with the state.
     */
    private boolean locationErrorShown = false;

    public static HotBoardFragment newInstance ()
    {
        return new HotBoardFragment();
    }

    @Override
    protected View createView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_hot_board_container, container, false);
    }

    @Override
    protected void onSaveState (Bundle outState)
    {
        // The keys must match those read in onRestoreState; a missing key reads back as false or
        // 0.
        outState.putBoolean("isFirstLayout", firstLayout);
        outState.putInt("currentSkip", skip);
    }

    @Override
    protected void onRestoreState (Bundle savedInstanceState)
    {
        firstLayout = savedInstanceState.getBoolean("isFirstLayout");
        skip = savedInstanceState.getInt("currentSkip");
    }

    @Override
    public void onDestroy ()
    {
        // The binding is released here and not in unloadData, so it survives tab switches and ends
        // only when the fragment is destroyed.
        if (serverListener.isConnected ())
        {
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    protected void initViews (View view, Bundle savedInstanceState)
    {

    }

    @Override
    protected void onRestoreView ()
    {

    }

    @Override
    protected void loadData ()
    {
        // Sticky registration delivers the latest sticky event of each handled type right away.
        // The check prevents a second registration when loadData runs again on a later resume.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().registerSticky(this);
        }
        // The child list must exist before the bound callback calls refreshBoard, which
        // dereferences it.
        attachBoardFragment();
        if (!serverListener.isConnected())
        {
            serverListener.bind(getActivity());
        }
        else
        {
            // The service is already bound, so no bound callback will arrive; reload directly
            // instead.
            refreshBoard();
        }
    }

    private void attachBoardFragment ()
    {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the child up by tag reuses one restored by the fragment manager instead of
        // adding a second one.
        boardFragment = (BaseBoardFragment) fragmentManager.findFragmentByTag(BaseBoardFragment.class.getSimpleName());
        if (boardFragment == null)
        {
            boardFragment = BaseBoardFragment.newInstance(true);
        }
        else
        {
            boardFragment.setAddButtonVisible(true);
        }
        // Not yet added: add it under the class-name tag. Added but detached: reattach it.
        // Otherwise it is already showing and nothing is committed.
        if (!boardFragment.isAdded())
        {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_hot_board_container, boardFragment, BaseBoardFragment.class.getSimpleName());
            transaction.commit();
        }
        else if (boardFragment.isDetached())
        {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.attach(boardFragment);
            transaction.commit();
        }
    }

    @Override
    protected void unloadData ()
    {
        if (boardFragment != null)
        {
            boardFragment.release();
        }
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    final void refreshBoard ()
    {
        boardFragment.reloadBoards();
    }

    public void onEventMainThread (BoardPageEvent event)
    {
        boardFragment.stopRefreshing();
        if (event != null)
        {
            // This is computed before the branches so that both SUCCESS_AND_END and END lock the
            // footer below; SUCCESS and FAIL leave it false.
            endReached = event.commType == CommType.SUCCESS_AND_END || event.commType == CommType.END;
            if (event.commType == CommType.SUCCESS || event.commType == CommType.SUCCESS_AND_END)
            {
                // A count of 0 clears the boards before adding, so that page replaces the list;
                // any other count appends to it.
                if (event.count == 0)
                {
                    boardFragment.clearBoards();
                }
                boardFragment.addBoards(event.boards);
                boardFragment.updateEmptyState();
            }
            else if (event.commType == CommType.FAIL)
            {
                boardFragment.showLoadError(true);
            }
            else if (event.commType == CommType.END)
            {
                boardFragment.updateEmptyState();
            }
            if (endReached)
            {
                boardFragment.setLoadMoreState(LoadMoreState.END);
            }
        }
    }

    public void onEventMainThread (LocationFailEvent event)
    {
        boardFragment.onLoadFinished();
        if (event != null)
        {
            String message = "";
            // Every case except DEFAULT_GPS and NULL also shows the load error. Any other event
            // value leaves the message empty, so no toast is shown.
            if (event == LocationFailEvent.BD_MIN_VALUE_EXCEPTION)
            {
                boardFragment.showLoadError(true);
                message = "定位失败";
            }
            else if (event == LocationFailEvent.BD_FORBID)
            {
                boardFragment.showLoadError(true);
                message = "定位失败，是否禁止了百度定位";
            }
            else if (event == LocationFailEvent.DEFAULT_GPS)
            {
                message = "定位失败，使用默认GPS";
            }
            else if (event == LocationFailEvent.NON_DEFAULT_GPS)
            {
                boardFragment.showLoadError(true);
                message = "定位失败，且没有默认GPS";
            }
            else if (event == LocationFailEvent.NULL)
            {
                message = "定位失败";
            }
            if (!locationErrorShown && !"".equals(message))
            {
                locationErrorShown = true;
                showToast(message);
            }
        }
    }

    @Override
    public void onEventMainThread (NetLinkStateEvent event)
    {
        boardFragment.onLoadFinished();
        if (event != null)
        {
            // Only UN_LINK gives false; every other link state passes true.
            final boolean isLinked = event.netLinkEvent != NetLinkEvent.UN_LINK;
            boardFragment.showLoadError(isLinked);
        }
    }

    @Override
    public void onRefresh ()
    {
        if (boardManager != null)
        {
            // This reloads at the current offset without resetting it. For example, after two
            // load-more calls skip is 50, so items 50 to 74 are requested.
            boardFragment.setEmptyType(2);
            boardManager.loadBoards(skip, 25);
        }
    }

    @Override
    public Collection<? extends IBlackBoard> loadBoards ()
    {
        // Returns the manager's hot boards, or null while no service is bound.
        return boardManager != null ? boardManager.getHotBoards() : null;
    }

    @Override
    public void loadMore ()
    {
        // It fetches only before the first layout, and then restarts at offset 0.
        if (firstLayout && boardManager != null)
        {
            skip = 0;
            boardFragment.setEmptyType(2);
            boardManager.loadBoards(skip, 25);
        }
    }

    @Override
    public boolean canRefresh ()
    {
        if (boardManager != null)
        {
            // Returns true once the first page has been requested; the results arrive later as a
            // BoardPageEvent.
            skip = 0;
            boardManager.loadBoards(skip, 25);
            return true;
        }
        return false;
    }

    @Override
    public boolean canLoadMore ()
    {
        if (boardManager != null)
        {
            // The offset advances before the request, so from skip 25 the next call asks for items
            // 50 to 74. While unbound, this returns false and leaves skip unchanged.
            skip += 25;
            boardManager.loadBoards(skip, 25);
            return true;
        }
        return false;
    }

    @Override
    public void onLayoutBoards ()
    {
        firstLayout = false;
    }

    @Override
    public void onDataChanged ()

    {

    }
}
