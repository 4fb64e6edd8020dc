/*
 * Creates a board, a note, or a board followed by a note on an IntentService worker thread. It
 * uses the board, note and image-upload managers that it gets by binding to ManagerService. The
 * static starters put serializable out-entities into the intent, and onHandleIntent waits until
 * the binder callback has assigned the managers before it dispatches on the action. For a note,
 * pictures that have no URL yet are uploaded first, and their URLs, sizes and a JSON image list
 * are written back before the note goes to the server. Each outcome is shown as a status
 * notification and also posted as an event on the default EventBus.
 */
package com.obletix.publicnote.android.NoteServer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obletix.publicnote.android.NoteServer.Managers.BoardManager;
import com.obletix.publicnote.android.NoteServer.Managers.ImageUploadManager;
import com.obletix.publicnote.android.NoteServer.Managers.NoteManager;
import com.obletix.publicnote.android.NoteServer.Managers.NotificationHelper;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.entities.BoardEventType;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.BoardInfoEvent;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.events.NoteInfoEvent;
import com.obletix.publicnote.android.restful.GsonFactory;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.restful.inentities.InNoteInfo;
import com.obletix.publicnote.android.restful.outentities.OutBoardInfo;
import com.obletix.publicnote.android.restful.outentities.OutKeyValue;
import com.obletix.publicnote.android.restful.outentities.OutNoteInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.greenrobot.event.EventBus;

public class AddBoardOrNoteIntentService extends IntentService {

    /**
     * The action string chooses the branch in onHandleIntent, and the extra keys below are shared
     * by the starters and the handler.
     */
    private static final String ACTION_CREATE_BOARD = "com.obletix.publicnote.android.NoteServer.action.AddBoard";
    private static final String ACTION_CREATE_NOTE = "com.obletix.publicnote.android.NoteServer.action.AddNote";
    private static final String ACTION_CREATE_BOARD_NOTE = "com.obletix.publicnote.android.NoteServer.action.AddBoardNote";

    private static final String EXTRA_BOARD = "com.obletix.publicnote.android.NoteServer.extra.Board";
    private static final String EXTRA_NOTE = "com.obletix.publicnote.android.NoteServer.extra.Note";

    private Gson gson;
    /**
     * Set to true by the binder's onServiceBound on the main thread and read by the worker thread.
     * isConnected alone can already be true before the managers are assigned, so this flag is the
     * real signal.
     */
    AtomicBoolean ready = new AtomicBoolean(false);


    /**
     * Queues a note-only request; the note must already carry a non-empty board id, or createNote
     * drops it.
     */
    public static void startAddNote(Context context, OutNoteInfo param1) {
        Intent intent = new Intent(context, AddBoardOrNoteIntentService.class);
        intent.setAction(ACTION_CREATE_NOTE);
        intent.putExtra(EXTRA_NOTE, param1);
        context.startService(intent);
    }

    /**
     * Either argument may be null; addBoardAndNote picks its path from which ones are present.
     */
    public static void startAddBoardNote(Context context, OutBoardInfo param1, OutNoteInfo param2) {
        Intent intent = new Intent(context, AddBoardOrNoteIntentService.class);
        intent.setAction(ACTION_CREATE_BOARD_NOTE);
        intent.putExtra(EXTRA_BOARD, param1);
        intent.putExtra(EXTRA_NOTE, param2);
        context.startService(intent);
    }

    public AddBoardOrNoteIntentService() {
        super("AddBoardOrNoteIntentService");
    }

    ManagerServiceBinder binder = new AddBoardOrNoteManagerBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        gson = GsonFactory.createGson();
        // Binding starts on the main thread in onCreate, so the connection callback can arrive
        // while the first onHandleIntent is waiting.
        bindManagers();
    }

    private void bindManagers() {
        if(!binder.isConnected()) {
            // Cleared before binding so that waiting code does not trust the manager fields until
            // onServiceBound runs again.
            ready.set(false);
            binder.bind(this);
        }
    }

    @Override
    public void onDestroy() {
        if(binder.isConnected()) {
            // unbind also calls onServiceUnbound, which clears ready and sets the manager fields
            // to null.
            binder.unbind(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Intents are handled one at a time on the worker thread, so blocking here delays
            // later requests but never overlaps them.
            waitForManagers();

            final String action = intent.getAction();
            if (ACTION_CREATE_BOARD.equals(action)) {
                final OutBoardInfo param1 = (OutBoardInfo) intent.getSerializableExtra(EXTRA_BOARD);
                createBoard(param1);
            } else if (ACTION_CREATE_NOTE.equals(action)) {
                final OutNoteInfo param1 = (OutNoteInfo) intent.getSerializableExtra(EXTRA_NOTE);
                createNote(param1);
            } else if (ACTION_CREATE_BOARD_NOTE.equals(action)) {
                final OutBoardInfo param1 = (OutBoardInfo) intent.getSerializableExtra(EXTRA_BOARD);
                final OutNoteInfo param2 = (OutNoteInfo) intent.getSerializableExtra(EXTRA_NOTE);
                addBoardAndNote(param1, param2);
            }
        }
    }

    private void waitForManagers() {
        // bind sets connected as soon as bindService returns true, before the callback runs, and
        // the ready check covers that gap. The loop spins on the worker thread while the main
        // thread delivers onServiceConnected.
        if(!binder.isConnected() || !ready.get()) {
            bindManagers();

            // Busy-wait until the manager service is bound and the managers are assigned.
            while(!binder.isConnected() || !ready.get());
        }
    }

    /**
     * Board only creates the board, and note only creates the note. With both, the note goes to
     * the newly created board, and it is skipped if the board fails.
     */
    private void addBoardAndNote(OutBoardInfo outBoardInfo, OutNoteInfo outNoteInfo) {
        if(outBoardInfo == null && outNoteInfo == null) {
            return;
        }

        if(outBoardInfo != null && outNoteInfo == null) {
            createBoard(outBoardInfo);
        } else {
            if(outBoardInfo == null) {
                createNote(outNoteInfo);
            } else {
                InBoardInfo boardInfo = createBoard(outBoardInfo);
                if(boardInfo != null) {
                    // The server id of the new board replaces any board id the note already
                    // carried.
                    outNoteInfo.setBoardId(boardInfo.getBoardId());
                    createNote(outNoteInfo);
                }
            }
        }
    }

    /**
     * Returns the server's board info, or null when the input is null, no board manager is
     * assigned, or the server returns null. A FAIL BoardInfoEvent is posted only in the last two
     * cases.
     */
    private InBoardInfo createBoard(OutBoardInfo outBoardInfo) {
        InBoardInfo result = null;

        if(outBoardInfo == null) {
            return result;
        }

        // Each showToast call also pauses this worker thread for one second.
        showToast("\u6b63\u5728\u521b\u5efa\u9ed1\u677f...", Toast.LENGTH_SHORT);

        waitForManagers();

        InBoardInfo boardInfo = null;

        if(this.boardManager != null) {
            boardInfo = boardManager.createBoard(outBoardInfo);
        }

        if (boardInfo == null) {
            showToast("\u521b\u5efa\u9ed1\u677f\u5931\u8d25", Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new BoardInfoEvent(CommType.FAIL, null));
        } else {
            recordBoardVisit(boardInfo);

            // A null creator id becomes empty so that equals cannot throw. A null account key then
            // never matches, so the board is stored as user-created only when the creator id
            // equals the current account key.
            String creatorId = boardInfo.getCreatorId() == null ? "" : boardInfo.getCreatorId();
            String userId = AppPreferences.getInstance().getAccountKey();

            if(creatorId.equals(userId)) {
                boardManager.addBoard(boardInfo, UserCreatedBoard.class);

            }

            showToast("\u521b\u5efa\u9ed1\u677f\u6210\u529f", Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new BoardInfoEvent(CommType.SUCCESS, boardInfo));
            result = boardInfo;
        }

        return result;
    }

    private InNoteInfo createNote(OutNoteInfo outNoteInfo) {
        InNoteInfo result = null;

        // A note with no board id, or an empty one, is dropped silently, with no event and no
        // notification.
        if(outNoteInfo == null || outNoteInfo.getBoardId() == null || "".equals(outNoteInfo.getBoardId())) {
            return result;
        }

        waitForManagers();

        List<String> localList = collectLocalPics(outNoteInfo);
        // Null from the upload step means pictures failed and the failure event was already
        // posted, so no server call is made. The 0 is passed unchanged to uploadImages.
        OutNoteInfo outNoteInfo_ = uploadPictures(outNoteInfo, localList, 0);

        if(outNoteInfo_ != null) {
            result = createNoteOnServer(outNoteInfo_);
        }

        return result;
    }

    private List<String> collectLocalPics(OutNoteInfo outNoteInfo) {
        List<String> result = new ArrayList<>();

        if(outNoteInfo == null) {
            return result;
        }

        ArrayList<Image> images = outNoteInfo.getSelectedPics();

        if(images == null || images.size() == 0) {
            return result;
        }

        for(Image image : images) {
            // An image without a URL has not been uploaded yet, and its local path is the key the
            // upload result is later matched on. Example: A has a URL, B and C have none, which
            // gives [B.path, C.path].
            if(TextUtils.isEmpty(image.getUrl())) {
                result.add(image.getLocalPath());
            }
        }

        return result;
    }


    /**
     * Returns the note unchanged when there is nothing to upload or no upload manager is assigned,
     * the updated note on full success, and null on any failure.
     */
    private OutNoteInfo uploadPictures(OutNoteInfo outNoteInfo, List<String> localList, int type) {
        OutNoteInfo result = outNoteInfo;

        if(localList == null || localList.size() == 0) {
            return result;
        }

        waitForManagers();

        if(pictureManager != null) {
            showToast("\u6b63\u5728\u4e0a\u4f20\u7167\u7247...", Toast.LENGTH_SHORT);
            ImageUploadEvent imageUploadEvent = pictureManager.uploadImages(localList, type);

            if(imageUploadEvent.commType == CommType.SUCCESS) {
                HashMap<String, Image> images = imageUploadEvent.images;
                ArrayList<Image> launchImages = outNoteInfo.getSelectedPics();

                for(Image image : launchImages) {
                    // The image objects of the note are updated in place from the uploaded image
                    // with the same local path.
                    if(images.containsKey(image.getLocalPath())) {
                        Image repImage = images.get(image.getLocalPath());
                        image.setUrl(repImage.getUrl());
                        image.setWidth(repImage.getWidth());
                        image.setHeight(repImage.getHeight());
                    }
                }

                boolean hasFailedImages = false;

                // Any image still without a URL counts as failed, even when the manager reported
                // success. Example: B is uploaded but C is missing from the map, so C's URL stays
                // empty and the method returns null.
                for(Image image : launchImages) {
                    if(TextUtils.isEmpty(image.getUrl())) {
                        hasFailedImages = true;
                        break;
                    }
                }

                outNoteInfo.setSelectedPics(launchImages);

                if(hasFailedImages) {
                    showToast("\u4e0a\u4f20\u7167\u7247\u5931\u8d25", Toast.LENGTH_SHORT);
                    // The new FAIL event keeps the manager's images, count and request code but
                    // uses a local failure message.
                    EventBus.getDefault().post(new ImageUploadEvent(CommType.FAIL, getString(R.string.cbbn_upload_pic_fail), imageUploadEvent.images, imageUploadEvent.imageCount, imageUploadEvent.requestCode));
                    result = null;
                } else {
                    showToast("\u6210\u529f\u4e0a\u4f20\u7167\u7247", Toast.LENGTH_SHORT);
                    // The JSON holds every selected image, including those that already had URLs.
                    outNoteInfo.setImageInfo(gson.toJson(launchImages));
                }
            } else {
                // The manager's own failure event is forwarded unchanged.
                EventBus.getDefault().post(imageUploadEvent);
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns null when no note manager is assigned or the server returns null. A FAIL
     * NoteInfoEvent is posted only in the second case.
     */
    private InNoteInfo createNoteOnServer(OutNoteInfo outNoteInfo) {
        InNoteInfo result = null;

        waitForManagers();

        if(noteManager != null) {
            showToast("\u6b63\u5728\u521b\u5efa\u7eb8\u6761...", Toast.LENGTH_SHORT);

            InNoteInfo noteInfo = noteManager.createNote(outNoteInfo);

            if (noteInfo == null) {
                showToast("\u65b0\u589e\u7eb8\u6761\u5931\u8d25", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new NoteInfoEvent(CommType.FAIL, null));
            } else {
                if(boardManager != null) {
                    // The board id used here comes from the server reply, not from the request.
                    boardManager.updateNoteCount(noteInfo.getBoardId(), true);
                }

                // A successful note also records a visit to its board for the current account.
                recordVisitById(noteInfo.getBoardId());

                showToast("\u65b0\u589e\u7eb8\u6761\u6210\u529f", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new NoteInfoEvent(CommType.SUCCESS, noteInfo));
                result = noteInfo;
            }
        }

        return result;
    }

    /**
     * Does nothing without an account key. It sends the visit through updateBoardEvent with the
     * whole board object.
     */
    private void recordBoardVisit(IBlackBoard boardInfo) {
        String userId = AppPreferences.getInstance().getAccountKey();

        if (!TextUtils.isEmpty(userId)) {
            waitForManagers();

            if(boardManager != null && boardInfo != null) {
                OutKeyValue<BoardEventType> event = new OutKeyValue<>();

                event.setKey(userId);
                event.setValue(BoardEventType.visit);

                boardManager.updateBoardEvent(boardInfo, event);
            }
        }
    }

    /**
     * Same rule as recordBoardVisit, but it goes through sendBoardEvent with only a board id,
     * which must be non-empty.
     */
    private void recordVisitById(String boardId) {
        String userId = AppPreferences.getInstance().getAccountKey();

        if (!TextUtils.isEmpty(userId)) {
            waitForManagers();

            if(boardManager != null && !TextUtils.isEmpty(boardId)) {
                OutKeyValue<BoardEventType> event = new OutKeyValue<>();

                event.setKey(userId);
                event.setValue(BoardEventType.visit);

                boardManager.sendBoardEvent(boardId, event);
            }
        }
    }

    /**
     * Package-private so that AddBoardOrNoteManagerBinder can assign them in onServiceBound and
     * clear them in onServiceUnbound.
     */
    BoardManager boardManager;
    NoteManager noteManager;
    ImageUploadManager pictureManager;

    /**
     * Posts the message through NotificationHelper and then sleeps for one second, which spaces
     * consecutive messages. It always returns -1.
     */
    private long showToast(String message, int duration) {
        NotificationHelper.getInstance(getApplicationContext()).showNotification(message, duration);

        long id = -1;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        return id;
    }
}
