/*
 * Supplies a greenDAO open helper for the "doobaDB" database whose onUpgrade applies schema
 * changes for upgrades that target version 8. A zero-to-zero upgrade drops and recreates every
 * table. Older versions get the ChatInfo table and two added TEXT columns on MSG. The ALTER TABLE
 * statements take their column names from MsgDao's properties, so they follow the generated
 * entity.
 */
package com.lannezo.robot.phone.business.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.db.dao.ChatInfoDao;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.MsgDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级
 */

public class DaoUpgrades {

    public static class UpgradeOpenHelper extends DaoMaster.OpenHelper{

        public UpgradeOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            // The name passed here is the database file that gets opened; changing it makes the
            // app open a separate, empty database.
            super(context, "doobaDB", factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Logger.error("DateBaseCfg", "onUpgrade TAb" + "leoldVersion" + oldVersion +

                "newVersion" + newVersion);
            //创建表
            //下面这种写法，意味着此表升级很多次，一定要保证完整，缺一不可
            if (oldVersion == 0 && newVersion == 0) {
                // Dropping with ifExists true and then calling onCreate rebuilds the whole schema
                // and discards all stored rows.
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            }

            // These checks are independent, not else-if, so one upgrade can run several blocks.
            // For example, 5 to 8 creates the ChatInfo table here and then adds both MSG columns
            // below, while 6 to 8 only adds the columns. A target other than 8 only logs. Passing
            // true to createTable skips creation when the table already exists.
            if (oldVersion <= 5 && newVersion == 8) {
                Logger.debug("DateBaseCfg", "Create TAbl" + "eChatInfoDao");
                ChatInfoDao.createTable(db, true);
            }

            // 表添加新列
            // 如果原来表需要做改动，加字段，就在下面写ALTER TABLE
            Logger.debug("DateBaseCfg", " oldVersion " + oldVersion);
            // SQLite rejects ADD for a column that already exists, so each pair of statements may
            // run only once per database; version 7 falls outside this range and is handled
            // separately below.
            if (oldVersion <= 6 && newVersion == 8) {
                Logger.debug("DateBaseCfg", "=====>add columnName" + "MsgDao " + oldVersion);
                db.execSQL(ADD_CLASS_INFO_SQL);
                db.execSQL(ADD_USER_INFO_SQL);
            }

            if (oldVersion == 7 && newVersion == 8) {
                // From version 7 the columns are added only when getConfigManager() returns true;
                // otherwise this upgrade leaves the schema unchanged.
                if (CoreProvider.getPreferences().getConfigManager()) {
                    Logger.debug("DateBaseCfg", "=====>add columnName" + "MsgDao " + oldVersion);
                    db.execSQL(ADD_CLASS_INFO_SQL);
                    db.execSQL(ADD_USER_INFO_SQL);
                }
            }
        }
        /**
         * Adds a TEXT column named after MsgDao's Class_info property; rows already in MSG read
         * NULL for it.
         */
        public static final String ADD_CLASS_INFO_SQL = "ALTER TABLE MSG" +
            " ADD " + MsgDao.Properties.Class_info.columnName + " TEXT";
        public static final String ADD_USER_INFO_SQL = "ALTER TABLE MSG" +
            " ADD " + MsgDao.Properties.User_info.columnName + " TEXT";

    }
}
