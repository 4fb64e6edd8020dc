/*
 * Robolectric tests of the greenDAO storage layer on a real SQLite database named PublicNote.
 * open() builds a new DaoMaster and session over it before each test. Tests call it again after
 * writing, so reads go through a fresh session with an empty identity cache and show that rows
 * reached the database. The last test drives UserCollectedBoardManager, which stores boards for
 * the account saved in AppPreferences.
 */
package com.obletix.publicnote.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obletix.publicnote.android.NoteServer.Managers.UserCollectedBoardManager;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.entities.Gender;
import com.obletix.publicnote.android.entities.OauthChannelType;
import com.obletix.publicnote.android.restful.inentities.InBoardInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    /**
     * Replaced by every call to open(), including the calls made partway through a test.
     */
    private DaoSession session;

    @Before
    public void open() {
        // DevOpenHelper opens or creates the database by name, so every session in a test shares
        // this one database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "PublicNote", null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @Test
    public void accountIsWrittenAndFoundByUserId() {
        UserAccount account = new UserAccount();
        account.setUserId("u1");
        account.setToken("t1");
        account.setGender(Gender.FEMALE);
        account.setChannel(OauthChannelType.mobile.name());
        session.getUserAccountDao().insertOrReplace(account);
        // A new session has no cached entities, so the query below must read the row back from
        // SQLite.
        open();

        UserAccount stored = session.getUserAccountDao().queryBuilder()
                .where(UserAccountDao.Properties.UserId.eq("u1")).build().unique();
        assertEquals("t1", stored.getToken());
        assertEquals(Gender.FEMALE, stored.getGender());
        // The channel is written as the enum's name string and read back as OauthChannelType
        // through getOauthChannelType.
        assertEquals(OauthChannelType.mobile, stored.getOauthChannelType());
        // A user id with no row yields null from unique().
        assertNull(session.getUserAccountDao().queryBuilder()
                .where(UserAccountDao.Properties.UserId.eq("u2")).build().unique());
    }

    @Test
    public void boardsAndNotesAreKeptPerUser() {
        // Two collected boards for different users; only the u1 one may come back from
        // queryByUserId("u1").
        session.getUserCollectedBoardDao().insertOrReplaceInTx(
                new UserCollectedBoard(null, "u1", "b1", "c1", "creator", "board", "label", "addr", 30.5, 114.3, "poi", 3L, 2),
                new UserCollectedBoard(null, "u2", "b2", "c1", "creator", "other", "label", "addr", 30.5, 114.3, "poi", 1L, 0));
        // The creator gender is passed as the enum's ordinal and must read back as Gender.FEMALE.
        session.getUserFocusNoteDao().insertOrReplace(new UserFocusNote(null, "u1", "b1", "n1", "c1", "creator", null, null,
                Gender.FEMALE.ordinal(), 10L, "text", "addr", 30.5, 114.3, 1L, 2L, 3L, 4L, null, "color:ffffffff", 5, "board"));
        open();

        List<UserCollectedBoard> boards = session.getUserCollectedBoardDao().queryByUserId("u1");
        assertEquals(1, boards.size());
        assertEquals("b1", boards.get(0).getBoardId());
        // The unread count given as the last constructor argument, 2, comes back as an Integer.
        assertEquals(Integer.valueOf(2), boards.get(0).getUnReadNoteCount());
        List<UserFocusNote> notes = session.getUserFocusNoteDao().findByUserId("u1");
        assertEquals("n1", notes.get(0).getNoteId());
        assertEquals(Gender.FEMALE, notes.get(0).getCreatorGender());
        assertEquals(Long.valueOf(4), notes.get(0).getShareCount());
    }

    @Test
    public void storeManagerKeepsOneRecordPerBoardAndUser() {
        // The manager files boards under the saved account key, so u1 here is the user loadBoards
        // reads below.
        AppPreferences.getInstance().saveAccount("u1", "t1");
        UserCollectedBoardManager store = UserCollectedBoardManager.getInstance();
        store.start(RuntimeEnvironment.getApplication());
        InBoardInfo board = new InBoardInfo();
        board.setBoardId("b9");
        board.setName("Library");
        board.setUnReadNoteCount(3);

        store.store(board);
        // Storing the same board twice must not add a second record.
        store.store(board);
        assertEquals(1, store.loadBoards("u1").size());
        // getSize is 3, the unread note count set on the board, while only one record is stored.
        assertEquals(3, store.getSize());
        store.removeById("b9");
        // After removeById the board no longer counts as stored.
        assertFalse(store.isStored(board));
    }
}
