/*
 * Registers the two DAO classes so their configs sit in daoConfigMap, hands out sessions built on
 * that map, and creates or drops both tables together. OpenHelper creates the tables on a new
 * database with the same schema version.
 */
package com.lannezo.robot.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the engine's database (schema 8), in the form greenDAO's generator writes; upgrades
 * are DaoUpgrades.UpgradeOpenHelper's.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored by the open helper; raising it is what sends an existing database through the upgrade
     * path.
     */
    public static final int SCHEMA_VERSION = 8;

    public static void createAllTables(Database db, boolean ifNotExists) {
        MsgDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MsgDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO class; a DAO left out here has no
        // config for a session to use.
        registerDaoClass(MsgDao.class);
        registerDaoClass(ChatInfoDao.class);
    }

    public DaoSession newSession() {
        // The default session caches the entities it loads in a per-session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means no IF NOT EXISTS, since onCreate only runs for a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }
}
