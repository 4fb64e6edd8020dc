/*
 * Builds one session's set of DAOs, one per table, from the master's config map. For each DAO the
 * constructor clones the shared config, sets the clone's identity scope to the requested type, and
 * only then builds the DAO with that clone and this session. Each DAO is then registered under its
 * entity class so that session-level calls can find the right DAO from an entity. The getters hand
 * out these same instances for the life of the session.
 */
package com.obletix.publicnote.android.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obletix.publicnote.android.dao.entities.Note;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.dao.entities.UserCollectedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedBoard;
import com.obletix.publicnote.android.dao.entities.UserCreatedNote;
import com.obletix.publicnote.android.dao.entities.UserFocusNote;
import com.obletix.publicnote.android.dao.entities.UserPraiseNote;
import com.obletix.publicnote.android.dao.entities.UserReplyNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a per-session clone, so the identity scope set on it stays out of the
     * master's shared config and out of any other session.
     */
    private final DaoConfig userAccountDaoConfig;
    private final DaoConfig userCreatedBoardDaoConfig;
    private final DaoConfig userCollectedBoardDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig userCreatedNoteDaoConfig;
    private final DaoConfig userReplyNoteDaoConfig;
    private final DaoConfig userFocusNoteDaoConfig;
    private final DaoConfig userPraiseNoteDaoConfig;

    /**
     * Built once in the constructor; every getter call returns the same DAO, which shares this
     * session's identity scope.
     */
    private final UserAccountDao userAccountDao;
    private final UserCreatedBoardDao userCreatedBoardDao;
    private final UserCollectedBoardDao userCollectedBoardDao;
    private final NoteDao noteDao;
    private final UserCreatedNoteDao userCreatedNoteDao;
    private final UserReplyNoteDao userReplyNoteDao;
    private final UserFocusNoteDao userFocusNoteDao;
    private final UserPraiseNoteDao userPraiseNoteDao;

    /**
     * daoConfigMap must contain all eight DAO classes, because a missing key makes get return null
     * and the chained clone throw a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning has to come before initIdentityScope, or the scope would be set on the master's
        // config and leak into every later session.
        userAccountDaoConfig = daoConfigMap.get(UserAccountDao.class).clone();
        userAccountDaoConfig.initIdentityScope(type);

        userCreatedBoardDaoConfig = daoConfigMap.get(UserCreatedBoardDao.class).clone();
        userCreatedBoardDaoConfig.initIdentityScope(type);

        userCollectedBoardDaoConfig = daoConfigMap.get(UserCollectedBoardDao.class).clone();
        userCollectedBoardDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        userCreatedNoteDaoConfig = daoConfigMap.get(UserCreatedNoteDao.class).clone();
        userCreatedNoteDaoConfig.initIdentityScope(type);

        userReplyNoteDaoConfig = daoConfigMap.get(UserReplyNoteDao.class).clone();
        userReplyNoteDaoConfig.initIdentityScope(type);

        userFocusNoteDaoConfig = daoConfigMap.get(UserFocusNoteDao.class).clone();
        userFocusNoteDaoConfig.initIdentityScope(type);

        userPraiseNoteDaoConfig = daoConfigMap.get(UserPraiseNoteDao.class).clone();
        userPraiseNoteDaoConfig.initIdentityScope(type);

        // The DAOs are given this session, and UserReplyNoteDao keeps it to attach to the entities
        // it loads, so the DAOs must be built after their configs are scoped.
        userAccountDao = new UserAccountDao(userAccountDaoConfig, this);
        userCreatedBoardDao = new UserCreatedBoardDao(userCreatedBoardDaoConfig, this);
        userCollectedBoardDao = new UserCollectedBoardDao(userCollectedBoardDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        userCreatedNoteDao = new UserCreatedNoteDao(userCreatedNoteDaoConfig, this);
        userReplyNoteDao = new UserReplyNoteDao(userReplyNoteDaoConfig, this);
        userFocusNoteDao = new UserFocusNoteDao(userFocusNoteDaoConfig, this);
        userPraiseNoteDao = new UserPraiseNoteDao(userPraiseNoteDaoConfig, this);

        // Registering by entity class lets generic session operations pick the DAO from an
        // entity's class, so each entity class needs exactly one registered DAO.
        registerDao(UserAccount.class, userAccountDao);
        registerDao(UserCreatedBoard.class, userCreatedBoardDao);
        registerDao(UserCollectedBoard.class, userCollectedBoardDao);
        registerDao(Note.class, noteDao);
        registerDao(UserCreatedNote.class, userCreatedNoteDao);
        registerDao(UserReplyNote.class, userReplyNoteDao);
        registerDao(UserFocusNote.class, userFocusNoteDao);
        registerDao(UserPraiseNote.class, userPraiseNoteDao);
    }
    
    /**
     * Returns the instance built in the constructor and never creates a new one.
     */
    public UserAccountDao getUserAccountDao() {
        return userAccountDao;
    }

    public UserCreatedBoardDao getUserCreatedBoardDao() {
        return userCreatedBoardDao;
    }

    public UserCollectedBoardDao getUserCollectedBoardDao() {
        return userCollectedBoardDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public UserCreatedNoteDao getUserCreatedNoteDao() {
        return userCreatedNoteDao;
    }

    public UserReplyNoteDao getUserReplyNoteDao() {
        return userReplyNoteDao;
    }

    public UserFocusNoteDao getUserFocusNoteDao() {
        return userFocusNoteDao;
    }

    public UserPraiseNoteDao getUserPraiseNoteDao() {
        return userPraiseNoteDao;
    }

}
