/*
 * Makes one DAO per table from clones of the master's configs, so each session has its own
 * identity scope over the shared database, and registers them for the generic entity methods of
 * the base class.
 */
package com.lannezo.robot.phone.db.dao;

import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.db.model.Msg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The session over the engine's tables, in the form greenDAO's generator writes. */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig msgDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final MsgDao msgDao;
    private final ChatInfoDao chatInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps this session's cache apart from other sessions; a DAO missing from
        // DaoMaster's registrations makes get return null and this line throw.
        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);
        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);
        msgDao = new MsgDao(msgDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        registerDao(Msg.class, msgDao);
        registerDao(ChatInfo.class, chatInfoDao);
    }

    public void clear() {
        // Empties both caches, so later queries build fresh objects instead of returning cached
        // ones.
        msgDaoConfig.clearIdentityScope();
        chatInfoDaoConfig.clearIdentityScope();
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }
}
