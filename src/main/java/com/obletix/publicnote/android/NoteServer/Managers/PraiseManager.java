/*
 * Keeps the current account's praised notes in a local greenDAO table and answers queries about
 * them. Rows are scoped by user id, and most methods read the account key from AppPreferences at
 * call time. initialize() must run before any other call, because it fetches the DAO session and
 * praise DAO that every query uses. stop() clears the singleton, so the next getInstance() builds
 * a new, uninitialized manager. Writes either replace one row, reusing its id, or insert batches.
 * Reads include a user's praised notes, sorted, and the sum of unread counts.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.dao.DaoSession;
import com.obletix.publicnote.android.dao.UserPraiseNoteDao;
import com.obletix.publicnote.android.dao.UserPraiseNoteDao.Properties;
import com.obletix.publicnote.android.dao.entities.UserPraiseNote;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.util.CursorUtil;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PraiseManager extends BaseManager implements NoteStore {

    private DaoSession daoSession;
    private UserPraiseNoteDao praiseDao;

    /**
     * Created eagerly, but can be reset to null by clearInstance(). getInstance() then rebuilds
     * it, and the new object needs initialize() again.
     */
    private static PraiseManager instance = new PraiseManager();

    private PraiseManager() {
    }

    public static synchronized PraiseManager getInstance() {
        if (instance == null) {
            instance = new PraiseManager();
        }
        return instance;
    }

    @Override
    public void initialize() {
        if (instance == null) {
            instance = this;
        }
        daoSession = NoteApp.getInstance().getDaoSession();
        praiseDao = daoSession.getUserPraiseNoteDao();
    }

    public void release() {

    }

    @Override
    public void stop() {
        super.stop();
        // Once cleared, this object is no longer the one getInstance() returns.
        clearInstance();
    }

    public void clearInstance() {
        instance = null;
    }

    public void saveNotesForUser(String uid, List<? extends INote> topics) {
        // PraisedNotesReplaceTask runs inside one database transaction, so its writes are
        // committed together or rolled back together.
        daoSession.runInTx(new PraisedNotesReplaceTask(this, uid, topics));
    }

    /**
     * 保存单条点赞的帖子，已存在时沿用原记录的 id
     */
    @Override
    public void storeNote(final INote note) {
        if (note == null) {
            return;
        }

        // A note that is already a UserPraiseNote is stored as is, keeping its own user id. Any
        // other note is converted for the current account.
        UserPraiseNote concern = note instanceof UserPraiseNote ? (UserPraiseNote) note : toUserPraiseNote(note);
        if (concern == null) {
            return;
        }
        String uid = AppPreferences.getInstance().getAccountKey();
        // Looks up an existing row for the same note and user and reuses its id, so
        // insertOrReplace overwrites that row instead of adding a second one.
        if (concern.getId() == null) {
            UserPraiseNote existNote = praiseDao.queryBuilder().where(Properties.NoteId.eq(concern.getNoteId())
                    , Properties.UserId.eq(uid)).build().unique();
            if (existNote != null) {
                concern.setId(existNote.getId());
            }
        }
        praiseDao.insertOrReplace(concern);
    }

    public void saveNotes(List<? extends INote> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }

        List<UserPraiseNote> dbPraises = new ArrayList<>(notes.size());
        for (final INote note : notes) {
            // toUserPraiseNote returns null when no account is signed in. Those nulls are stripped
            // below before the batch insert.
            UserPraiseNote praiseNote = toUserPraiseNote(note);
            dbPraises.add(praiseNote);
        }
        // Removes every null entry. The list can end up empty, in which case the batch write
        // stores nothing.
        dbPraises.removeAll(Collections.singleton(null));
        praiseDao.insertOrReplaceInTx(dbPraises);
    }

    public void deleteByUser(String uid) {
        // Deletes the rows in SQL only. Entities already loaded into the DAO's identity scope are
        // left in memory.
        praiseDao.queryBuilder().where(Properties.UserId.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void removeNoteById(String noteId) {
        String uid = AppPreferences.getInstance().getAccountKey();
        praiseDao.queryBuilder().where(Properties.NoteId.eq(noteId), Properties.UserId.eq(uid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public boolean containsNote(INote note) {
        if (note == null) {
            return false;
        }
        String uid = AppPreferences.getInstance().getAccountKey();
        // With no signed-in account, nothing counts as praised.
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            return praiseDao.queryBuilder().where(Properties.NoteId.eq(note.getNoteId())
                    , Properties.UserId.eq(uid)).buildCount().count() > 0;
        }
    }

    public List<? extends INote> getPraisedNotes(String uid) {
        // The rows come back newest first by create time. Collections.sort is stable, so notes
        // that the unread comparator ranks equal keep that newest-first order.
        List<UserPraiseNote> notes = praiseDao.queryBuilder().where(Properties.UserId.eq(uid)).orderDesc(Properties.CreateTime).build().list();
        if (notes != null && notes.size() > 1) {
            Collections.sort(notes, new PraisedNoteUnreadComparator(this));
        }
        return notes;
    }

    public void updateCounter(INote note, String eventName) {
        if (note == null || TextUtils.isEmpty(note.getNoteId())) {
            return;
        }
        String uidKey = AppPreferences.getInstance().getAccountKey();
        UserPraiseNote storeNote = praiseDao.queryBuilder().where(Properties.NoteId.eq(note.getNoteId()), Properties.UserId.eq(uidKey)).build().unique();
        if (storeNote == null) {
            // 该帖子不在点赞记录中
            return;
        }
        // Each event name copies only its own counter from the given note. For example, "comment"
        // and "del_comment" both update just the reply count, and "visit" updates just the unread
        // content.
        if ("praise".equals(eventName) || "un_praise".equals(eventName)) {
            storeNote.setPraiseCount(note.getPraiseCount());
        } else if ("attention".equals(eventName) || "un_attention".equals(eventName)) {
            storeNote.setAttentionCount(note.getAttentionCount());
        } else if ("comment".equals(eventName) || "del_comment".equals(eventName)) {
            storeNote.setReplyCount(note.getReplyCount());
        } else if (!"inform".equals(eventName)) {
            if ("visit".equals(eventName)) {
                storeNote.setUnReadContent(note.getUnReadContent());
            } else if ("share".equals(eventName) || "unshare".equals(eventName)) {
                storeNote.setShareCount(note.getShareCount());
            }
        }
        praiseDao.update(storeNote);
    }

    // 当前用户所有点赞帖子的未读数之和
    @Override
    public int getNoteCount() {
        SQLiteDatabase db = daoSession.getDatabase();
        Cursor cursor = null;
        int count = 0;
        db.beginTransaction();
        try {
            String uid = AppPreferences.getInstance().getAccountKey();
            // Sums only positive UnReadContent values for this user. For example, rows with 3, 0
            // and 2 give 5. String.valueOf turns a null key into the text "null".
            cursor = db.query(praiseDao.getTablename(), new String[]{"sum(" + Properties.UnReadContent.columnName + ")"},
                    Properties.UnReadContent.columnName + ">0 AND " + Properties.UserId.columnName + "=?",
                    new String[]{String.valueOf(uid)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // SUM over no rows yields SQL NULL, which getInt reads as 0, so no matching rows
                // gives 0.
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On any exception the error is printed and the count is returned as it stood, 0
            // unless the read already finished.
            e.printStackTrace();
        } finally {
            CursorUtil.close(cursor);
            // Closes the cursor before ending the transaction. Without setTransactionSuccessful
            // having run, endTransaction rolls back.
            db.endTransaction();
        }
        return count;
    }

    public static UserPraiseNote toUserPraiseNote(INote note) {
        if (note == null)
            return null;
        String uid = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // The id is null so the database assigns one on insert. The user id is the current account
        // key, not a value taken from the note.
        UserPraiseNote dbNote = new UserPraiseNote(null,
                uid,
                note.getBoardId(),
                note.getNoteId(),
                note.getCreatorId(), note.getCreatorName(),
                note.getCreatorIcon(),
                note.getCreatorBirthday(),
                note.getCreatorGenderInt(),
                note.getCreateTime(),
                note.getContent(),
                note.getAddr(),
                note.getLat(),
                note.getLng(),
                note.getPraiseCount(),
                note.getReplyCount(),
                note.getAttentionCount(),
                note.getShareCount(),
                note.getImageInfo(),
                note.getBackgroundType(),
                note.getUnReadContent(),
                note.getBoardName());
        return dbNote;
    }

}
