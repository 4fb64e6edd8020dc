/*
 * Lets the signed-in user edit their profile in two fragments, an icon picker and a details form,
 * and keeps the screen open until the profile is complete. onResume binds the note service or, if
 * it is already connected, loads the current account from userAccountManager and adds or
 * reattaches both fragments. A UserAccount posted on EventBus between onStart and onStop is copied
 * into the loaded account and saved, and then onBackPressed is called. Leaving is allowed only
 * when icon, nickname, birthday, location and gender are all set; otherwise a non-cancelable
 * prompt appears instead.
 */
package com.obletix.publicnote.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.fragments.CaptureIconFragment;
import com.obletix.publicnote.android.fragments.EditSelfFragment;

import de.greenrobot.event.EventBus;

public class EditSelfActivity extends BaseActivity
{
    private UserAccount userAccount;
    /**
     * True when the launching intent's MODE_EXTRA equals EDIT_GENDER. It is passed to
     * EditSelfFragment and kept across recreation through the saved instance state.
     */
    private boolean editGender = false;

    private CaptureIconFragment captureIconFragment;
    private EditSelfFragment editSelfFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_self);
        if (getIntent() != null)
        {
            // equals is called on the constant, so a missing MODE_EXTRA (null) simply yields
            // false.
            editGender = "EDIT_GENDER".equals(getIntent().getStringExtra("MODE_EXTRA"));
            // showCompleteDialog is not put in the saved bundle. After recreation it is read again
            // here from the same intent.
            showCompleteDialog = getIntent().getBooleanExtra("COMPLETE_DIALOG_EXTRA", false);
        }
        initViews();
    }

    private void initViews()
    {

        initToolbar();
    }

    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        setTitle(R.string.edit_self_title);
        toolbar.setNavigationOnClickListener(new EditSelfBackClickListener(this));
    }

    @Override
    public void onDestroy()
    {
        noteServerClient.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EDIT_GENDER", editGender);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        editGender = savedInstanceState.getBoolean("EDIT_GENDER");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The fragments need an account from the service, so they are built here only when a
        // connection already exists.
        if (!noteServerClient.isConnected())
        {
            noteServerClient.bind(this);
        } else
        {
            showFragments();
        }
        // With COMPLETE_DIALOG_EXTRA set, the prompt is shown on every resume, not only the first.
        if (showCompleteDialog)
        {
            showIncompleteDialog();
        }
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        XGPushManager.onActivityStoped(this);

    }

    /**
     * Package-private and never assigned in this class. While it is null, loadUserAccount returns
     * null and saving in onEvent is skipped.
     */
    UserAccountManager userAccountManager;
    boolean showCompleteDialog = false;

    private UserAccount loadUserAccount()
    {
        return userAccountManager == null ? null : userAccountManager.getCurrentAccount();
    }

    final void showFragments()
    {

        // With no account there is nothing to edit, so the activity closes instead of showing
        // empty fragments.
        userAccount = loadUserAccount();
        if (userAccount == null)
        {
            finish();
        } else
        {
            Uri icon = null;
            // A null or unparsable icon string leaves icon null. Uri.parse throws on null, and the
            // exception is ignored, so the fragments still open without an icon.
            try
            {
                icon = Uri.parse(userAccount.getIcon());
            } catch (Exception ex)
            {
            }
            String name = userAccount.getNickName();
            Gender gender = userAccount.getGender();
            String birY = userAccount.getBirthday();
            String loc = UserAccountManager.getLocation(userAccount);

            FragmentManager fm = getSupportFragmentManager();
            // Looking fragments up by tag first reuses any instances the FragmentManager restored.
            // A repeated onResume or a rotation therefore does not add duplicates.
            captureIconFragment = (CaptureIconFragment) fm.findFragmentByTag(CaptureIconFragment.class.getSimpleName());
            editSelfFragment = (EditSelfFragment) fm.findFragmentByTag(EditSelfFragment.class.getSimpleName());

            if (captureIconFragment == null)
            {
                captureIconFragment = CaptureIconFragment.newInstance(icon);
            }
            if (editSelfFragment == null)
            {
                editSelfFragment = EditSelfFragment.newInstance(name, gender, birY, loc, icon, editGender);
            }

            FragmentTransaction fmTransaction;

            // There are three cases: a fragment never added is added to its container, one added
            // but detached is reattached, and one already attached needs nothing.
            if (!captureIconFragment.isAdded())
            {
                fmTransaction = fm.beginTransaction();
                fmTransaction.add(R.id.fg_capture_icon, captureIconFragment, CaptureIconFragment.class.getSimpleName());
                fmTransaction.commit();
            } else if (captureIconFragment.isDetached())
            {
                fmTransaction = fm.beginTransaction();
                fmTransaction.attach(captureIconFragment);
                fmTransaction.commit();
            }


            if (!editSelfFragment.isAdded())
            {
                fmTransaction = fm.beginTransaction();
                fmTransaction.add(R.id.fg_edit_self, editSelfFragment, EditSelfFragment.class.getSimpleName());
                fmTransaction.commit();
            } else if (editSelfFragment.isDetached())
            {
                fmTransaction = fm.beginTransaction();
                fmTransaction.attach(editSelfFragment);
                fmTransaction.commit();
            }
        }
    }

    /**
     * Called by EventBus with the edited account. Only the profile and location fields are copied
     * onto the loaded account, so its other fields keep their stored values.
     */
    public void onEvent(UserAccount account)
    {
        if (account != null)
        {
            userAccount.setIcon(account.getIcon());
            userAccount.setNickName(account.getNickName());
            userAccount.setBirthday(account.getBirthday());
            userAccount.setGender(account.getGender());

            userAccount.setArea(account.getArea());
            userAccount.setCity(account.getCity());
            userAccount.setProvince(account.getProvince());
            userAccount.setDefaultGPS(account.getDefaultGPS());
            userAccount.setCountry(account.getCountry());

            if (userAccountManager != null)
            {
                userAccountManager.saveAccount(userAccount);
            }

            if (captureIconFragment != null)
            {
                captureIconFragment.deleteTempFiles();
            }

            // Going back re-runs the completeness check against the account just saved. An
            // incomplete save therefore shows the prompt instead of closing.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!isProfileComplete())
        {
            showIncompleteDialog();
        } else
        {
            // The icon picker's temp files are deleted only when the activity actually leaves, not
            // when the prompt blocks it.
            if (captureIconFragment != null)
            {
                captureIconFragment.deleteTempFiles();
            }
            super.onBackPressed();
        }
    }

    private boolean isProfileComplete()
    {
        boolean result = false;
        // Reloads the account from the manager rather than reusing the cached field, which also
        // refreshes userAccount. With no manager or no account, the profile counts as incomplete.
        userAccount = loadUserAccount();
        if (userAccount != null)
        {
            String icon = userAccount.getIcon();
            String name = userAccount.getNickName();
            Gender gender = userAccount.getGender();
            String birY = userAccount.getBirthday();
            String loc = UserAccountManager.getLocation(userAccount);

            // Example: an account with every field set except an empty birthday gives
            // TextUtils.isEmpty(birY) true, so result is false.
            result = !(TextUtils.isEmpty(icon) || TextUtils.isEmpty(name) || TextUtils.isEmpty(birY) || TextUtils.isEmpty(loc) || gender == null);
        }
        return result;
    }

    private void showIncompleteDialog()
    {
        // setCancelable(false) means the dialog can only be closed through the OK button, which
        // EditSelfDialogClickListener handles.
        new AlertDialog.Builder(EditSelfActivity.this).setMessage("请完善个人信息").setCancelable(false).setPositiveButton(R.string.ok, new EditSelfDialogClickListener(this)).show();
    }

    ManagerServiceBinder noteServerClient = new EditSelfServiceCallback(this);
}
