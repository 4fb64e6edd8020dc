/*
 * Lets the user browse the file system and pick a directory, starting from a path restored from
 * saved state, then from the fragment arguments, else the external storage root. selectItem is the
 * single step that moves the browsed directory: it lists the visible subdirectories sorted,
 * refills the name list behind the adapter, and updates the path label and the up button.
 * onCreateView wires the up button to selectItem with the parent and attaches click listeners for
 * the confirm, cancel and list views. onConfirmed passes the browsed directory to the confirm
 * listener and then dismisses. The browsed path is saved so that a recreated dialog reopens there.
 */
package uk.co.senab.photoview.ui.widgets;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.R;

/**
 * 选择目录的对话框 (例如图片的保存位置): 列出当前目录下的子目录, 点击进入, 确定返回当前目录
 */
public class ChoiceDialog extends DialogFragment {

    private static final String TAG = "ChoiceDialog";
    /**
     * Argument key for the starting path that newInstance stores.
     */
    private static final String INITIAL_DIRECTORY = "INITIAL_DIRECTORY";
    /**
     * Saved-state key for the browsed path; onCreate checks it before the argument, so after
     * recreation the user's position wins over the starting path.
     */
    private static final String CURRENT_DIRECTORY = "CURRENT_DIRECTORY";

    public interface OnConfirmListener {
        void onConfirm(File selection);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The directory on screen; after onCreate only selectItem replaces it.
     */
    File currentSelection;
    /**
     * Subdirectories of currentSelection in the same sorted order as itemNames, so a list position
     * indexes the same entry here.
     */
    File[] items;
    OnDismissListener dismissListener;
    private OnConfirmListener confirmListener;

    private TextView selectedText;
    private View navUpButton;
    private ArrayAdapter<String> listAdapter;
    /**
     * The adapter is built on this same list instance, so selectItem refills it in place instead
     * of replacing it.
     */
    private final List<String> itemNames = new ArrayList<>();

    public static ChoiceDialog newInstance(String initialDirectory) {
        ChoiceDialog dialog = new ChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString(INITIAL_DIRECTORY, initialDirectory);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public synchronized void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = null;
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(CURRENT_DIRECTORY);
        } else if (getArguments() != null) {
            path = getArguments().getString(INITIAL_DIRECTORY);
        }
        // With no saved path and no argument, for example a dialog built without newInstance,
        // browsing starts at the external storage root.
        currentSelection = path == null ? Environment.getExternalStorageDirectory() : new File(path);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.directory_chooser, container, false);
        selectedText = (TextView) root.findViewById(R.id.txtvSelectedFolder);
        navUpButton = root.findViewById(R.id.btnNavUp);
        ListView listView = (ListView) root.findViewById(R.id.directoryList);

        root.findViewById(R.id.btnConfirm).setOnClickListener(new ConfirmClickListener(this));
        root.findViewById(R.id.btnCancel).setOnClickListener(new DismissClickListener(this));
        navUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the file system root getParentFile is null, and the tap is ignored.
                File parent = currentSelection == null ? null : currentSelection.getParentFile();
                if (parent != null) {
                    selectItem(parent);
                }
            }
        });

        listAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, itemNames);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemSelectListener(this));

        // Runs after the adapter and views exist, so the first listing fills the list, the label
        // and the up button.
        selectItem(currentSelection);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentSelection != null) {
            outState.putString(CURRENT_DIRECTORY, currentSelection.getAbsolutePath());
        }
    }

    /**
     * 进入目录并列出其中的子目录
     */
    void selectItem(File dir) {
        // A missing path or a plain file is only logged; the previous directory and listing stay
        // as they were.
        if (dir == null || !dir.isDirectory()) {
            log("Not a directory: %s", dir);
            return;
        }
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        // listFiles returns null when the directory cannot be read, which is shown as an empty
        // list.
        if (dirs == null) {
            dirs = new File[0];
        }
        // File ordering compares pathnames, which is case-sensitive on Android, so "Zoo" sorts
        // before "apps".
        Arrays.sort(dirs);
        // State is replaced only after the listing is built, so a rejected dir leaves everything
        // unchanged.
        currentSelection = dir;
        items = dirs;

        itemNames.clear();
        for (File item : dirs) {
            itemNames.add(item.getName());
        }
        // These guards let selectItem run before onCreateView has created the views.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (selectedText != null) {
            selectedText.setText(dir.getAbsolutePath());
        }
        if (navUpButton != null) {
            // The root has no parent, so the up button is disabled there.
            navUpButton.setEnabled(dir.getParentFile() != null);
        }
    }

    /**
     * 可写的目录才能被选中
     */
    boolean validateSelection(File selection) {
        // False for null, for anything that is not a directory, and for a directory this process
        // cannot write.
        return selection != null && selection.isDirectory() && selection.canWrite();
    }

    void onConfirmed() {
        if (confirmListener != null) {
            confirmListener.onConfirm(currentSelection);
        }
        // Unlike dismiss, this does not throw if the state was already saved.
        dismissAllowingStateLoss();
    }

    void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
