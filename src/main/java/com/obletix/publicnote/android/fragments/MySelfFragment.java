/*
 * Shows the account tab: a login screen when no account is signed in, otherwise an account detail
 * screen, swapped in one container. The user account manager comes from a service binding. Once
 * bound, or at once when already bound, refreshProfile picks the screen, the title and whether the
 * settings menu appears. A logout event of type NON_LOGIN triggers the same check. The binding
 * lasts until the fragment is destroyed, while the bus subscription follows tab visibility.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.activities.SettingActivity;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.LogoutEvent;

import de.greenrobot.event.EventBus;

public class MySelfFragment extends LazyLoadFragment
{

    /**
     * Detail screen, shown when an account exists.
     */
    private SelfDetailFragment accountFragment;

    /**
     * Holds the login screen, shown when no account exists.
     */
    private PhoneLoginFragment profileFragment;

    /**
     * Null while unbound; refreshProfile does nothing until it is set.
     */
    UserAccountManager accountManager;

    ManagerServiceBinder serverListener = new MySelfServerListener(this);

    public static MySelfFragment newInstance ()
    {
        return new MySelfFragment();
    }

    @Override
    protected View createView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_self, container, false);
    }

    @Override
    protected void initViews (View view, Bundle savedInstanceState)
    {

    }

    @Override
    protected void onSaveState (Bundle outState)
    {

    }

    @Override
    protected void onRestoreState (Bundle savedInstanceState)
    {

    }

    @Override
    protected void onRestoreView ()
    {

    }

    @Override
    public void onDestroy ()
    {
        if (serverListener.isConnected ())
        {
            serverListener.unbind(getActivity());
        }
        super.onDestroy();
    }

    @Override
    protected void loadData ()
    {
        // Rebuilds the activity's options menu each time the tab becomes visible, before the
        // profile has been checked.
        getActivity().supportInvalidateOptionsMenu();
        if (!EventBus.getDefault().isRegistered(this))
        {
            // Plain registration, not sticky: only logout events posted while the tab is visible
            // are received.
            EventBus.getDefault().register(this);
        }
        initToolbar();
        if (!serverListener.isConnected())
        {
            serverListener.bind(getActivity());
        }
        else
        {
            // The service is already bound, so no bound callback will come; pick the screen now.
            refreshProfile();
        }
    }

    private void initToolbar ()
    {
        if (getToolbar() != null)
        {
            // Removes the navigation icon and its click handler from the toolbar.
            getToolbar().setNavigationIcon(null);
            getToolbar().setNavigationOnClickListener(null);
        }
        setActivityTitle(R.string.ma_title_self);
    }

    @Override
    protected void unloadData ()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_self_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        if (item.getItemId() == R.id.menu_self_setting)
        {
            openActivity(SettingActivity.class, null);
            return true;
        }
        // Any item other than settings falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread (LogoutEvent event)
    {
        // Only NON_LOGIN rechecks the account; other logout events are ignored here.
        if (event == LogoutEvent.NON_LOGIN)
        {
            refreshProfile();
        }
    }

    final void refreshProfile ()
    {
        if (accountManager != null)
        {
            UserAccount account = accountManager.getCurrentAccount();
            if (account == null)
            {
                // Hiding the menu removes the settings entry while logged out.
                setHasOptionsMenu(false);
                showLoginFragment();
                setActivityTitle(R.string.ma_title_login);
            }
            else
            {
                setHasOptionsMenu(true);
                showProfileFragment(account);
                setActivityTitle(R.string.ma_title_self);
            }
            // Makes the menu change above take effect right away.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void showLoginFragment ()
    {
        final FragmentManager fragmentManager = getChildFragmentManager();
        profileFragment =
                (PhoneLoginFragment) fragmentManager.findFragmentByTag(PhoneLoginFragment.class.getSimpleName());
        if (profileFragment == null)
        {
            profileFragment = PhoneLoginFragment.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A replace swaps out the detail screen if it fills the container. When the login screen
        // is already attached nothing is queued, but the empty transaction is still committed.
        if (!profileFragment.isAdded())
        {
            transaction.replace(R.id.fl_myself_container, profileFragment, PhoneLoginFragment.class.getSimpleName());
        }
        else if (profileFragment.isDetached())
        {
            transaction.attach(profileFragment);
        }
        transaction.commit();
    }

    private void showProfileFragment (UserAccount account)
    {
        final FragmentManager fragmentManager = getChildFragmentManager();
        accountFragment =
                (SelfDetailFragment) fragmentManager.findFragmentByTag(SelfDetailFragment.class.getSimpleName());
        if (accountFragment == null)
        {
            accountFragment = SelfDetailFragment.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Mirrors showLoginFragment, so the two screens displace each other in the same container.
        if (!accountFragment.isAdded())
        {
            transaction.replace(R.id.fl_myself_container, accountFragment, SelfDetailFragment.class.getSimpleName());
        }
        else if (accountFragment.isDetached())
        {
            transaction.attach(accountFragment);
        }
        transaction.commit();
    }
}
