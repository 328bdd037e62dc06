/*
 * Maps Msg objects to rows of an eight-column table whose _id column is an autoincrement primary
 * key. The ordinal in Properties, the column order in createTable, the order of values and the
 * offsets in readEntity must agree position by position. Inserting a Msg with a null id lets
 * SQLite choose the id, and updateKeyAfterInsert writes it back into the object, so getKey and
 * hasKey then find it.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Msg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table "MSG", in the form greenDAO's generator writes. */
public class MsgDao extends AbstractDao<Msg, Long> {

    public static final String TABLENAME = "MSG";

    public static class Properties {
        /**
         * Only Id is marked as primary key (true), and its column is named _id, unlike the
         * upper-case names of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property Class_info = new Property(6, String.class, "class_info", false, "CLASS_INFO");
        public final static Property User_info = new Property(7, String.class, "user_info", false, "USER_INFO");
    }

    public MsgDao(DaoConfig config) {
        super(config);
    }

    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER," +
                "\"GROUP_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"TIME\" INTEGER," +
                "\"CLASS_INFO\" TEXT," +
                "\"USER_INFO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Msg entity) {
        // Clearing first leaves a null field unbound so it is stored as NULL; a null id thus lets
        // SQLite assign the next id.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof Integer) stmt.bindLong(i + 1, (Integer) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Msg entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Long) stmt.bindLong(i + 1, (Long) v);
            else if (v instanceof Integer) stmt.bindLong(i + 1, (Integer) v);
            else if (v instanceof String) stmt.bindString(i + 1, (String) v);
        }
    }

    private static Object[] values(Msg e) {
        // Order must match the columns; e.g. index 4, type, binds to parameter 5.
        return new Object[]{e.getId(), e.getUser_id(), e.getGroup_id(), e.getContent(), e.getType(),
                e.getTime(), e.getClass_info(), e.getUser_info()};
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset itself; NULL gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        Msg entity = new Msg();
        // Building an empty object and filling it shares one code path with the in-place refresh
        // below.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // getInt matches the Integer field of type; a NULL stays null rather than 0.
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setClass_info(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_info(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Msg entity, long rowId) {
        // Stores the new row id in the object so a later update or delete can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Msg entity) {
        // A null entity gives null instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Msg entity) {
        // true once the object has been inserted or was read from the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
