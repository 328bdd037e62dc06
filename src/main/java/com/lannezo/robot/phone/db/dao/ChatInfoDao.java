/*
 * Maps ChatInfo objects to and from rows of a seven-column table with no key column, so every key
 * method answers null or false. values lists the fields in column order, the bind methods copy
 * them into a statement by position, and readEntity reads them back from a cursor at a given
 * offset. The order in Properties, createTable, values and readEntity must stay the same.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.ChatInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table "CHAT_INFO" (no primary key), in the form greenDAO's generator writes. */
public class ChatInfoDao extends AbstractDao<ChatInfo, Void> {

    public static final String TABLENAME = "CHAT_INFO";

    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions in statements and cursors; the fourth argument
         * false marks no column as the primary key.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", false, "USER_ID");
        public final static Property Friend_id = new Property(1, Long.class, "friend_id", false, "FRIEND_ID");
        public final static Property Friend_name = new Property(2, String.class, "friend_name", false, "FRIEND_NAME");
        public final static Property Friend_head = new Property(3, String.class, "Friend_head", false, "FRIEND_HEAD");
        public final static Property Friend_group_id = new Property(4, String.class, "Friend_group_id", false, "FRIEND_GROUP_ID");
        public final static Property Friend_last_msg = new Property(5, String.class, "friend_last_msg", false, "FRIEND_LAST_MSG");
        public final static Property Friend_last_time = new Property(6, Long.class, "friend_last_time", false, "FRIEND_LAST_TIME");
    }

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }

    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column may hold NULL and there is no primary key, so identical rows can be stored
        // twice.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" +
                "\"USER_ID\" INTEGER," +
                "\"FRIEND_ID\" INTEGER," +
                "\"FRIEND_NAME\" TEXT," +
                "\"FRIEND_HEAD\" TEXT," +
                "\"FRIEND_GROUP_ID\" TEXT," +
                "\"FRIEND_LAST_MSG\" TEXT," +
                "\"FRIEND_LAST_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"");
    }

    /**
     * Array order is the column order; index i binds to parameter i + 1 because SQL parameters
     * count from 1.
     */
    private static Object[] values(ChatInfo e) {
        return new Object[]{e.getUser_id(), e.getFriend_id(), e.getFriend_name(), e.getFriend_head(),
                e.getFriend_group_id(), e.getFriend_last_msg(), e.getFriend_last_time()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Clearing first leaves a null field unbound, so it goes in as NULL instead of a value
        // left over from the statement's last use.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            // Only Long and String occur among these fields; e.g. a null friend_name leaves
            // parameter 3 unbound.
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // The same binding as above, for the platform statement type.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column, so there is never a key to read.
        return null;
    }

    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and SQL NULL stays Java null rather than
        // 0 or an empty string.
        return new ChatInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Reads into a new object and copies each field over, so the given entity is filled by the
        // same code as a fresh read.
        ChatInfo read = readEntity(cursor, offset);
        entity.setUser_id(read.getUser_id());
        entity.setFriend_id(read.getFriend_id());
        entity.setFriend_name(read.getFriend_name());
        entity.setFriend_head(read.getFriend_head());
        entity.setFriend_group_id(read.getFriend_group_id());
        entity.setFriend_last_msg(read.getFriend_last_msg());
        entity.setFriend_last_time(read.getFriend_last_time());
    }

    @Override
    protected final Void updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Nothing to write back after an insert, because the entity holds no key; the row id is
        // dropped.
        return null;
    }

    @Override
    public Void getKey(ChatInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(ChatInfo entity) {
        // false for every entity, since none has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
