/*
 * Singleton, reached through use(), that copies account and preference data into greenDAO tables
 * and reads message rows for the app. User, Baby and Hardware rows are written with
 * insertOrReplace, keyed by ids taken from preferences and turned into long, with -1 when an id is
 * missing. Alarms are loaded and saved by id. Msg queries are always filtered by user id and group
 * id and paged in ascending id order.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.db.dao.MsgDao;
import com.lannezo.robot.phone.db.model.Alarm;
import com.lannezo.robot.phone.db.model.Baby;
import com.lannezo.robot.phone.db.model.Hardware;
import com.lannezo.robot.phone.db.model.Msg;
import com.lannezo.robot.phone.db.model.User;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库操作
 */

public class DBOperation {
    private static DBOperation _inst = new DBOperation();

    private DBOperation() {

    }

    public static DBOperation use() {
        return _inst;
    }

    private DaoSession getDaoSession() {
        return CoreProvider.getDaoSession();
    }

    public void regAllInfoToDB() {
        // Baby and hardware rows are always written, but updateUser writes nothing when there is
        // no valid user id.
        updateBaby();
        updateUser();
        updateHardWare();
    }

    //转换account
    public void updateUser() {
        MyInfo myinfo = CoreProvider.getAccountManager().getMineInfo();
        // Without MyInfo, the relation stays null and the image becomes "".
        String relation3string = null;
        String imageUrl = "";
        if (myinfo != null) {
            relation3string = myinfo.relation;
            imageUrl = myinfo.image;
        }

        Integer uid = CoreProvider.getPreferences().getUserId();
        // The null check comes before the unboxing cast, which would otherwise throw; ids of 0 or
        // below skip the write.
        if (uid == null || ((int) uid) <= 0) return;
        User user = new User(getLongId(uid),
                CoreProvider.getPreferences().getUserName(),
                CoreProvider.getPreferences().getUserNickname(),
                imageUrl,
                relation3string,
                getHardwareId(),
                getBabyId()
        );

        getDaoSession().getUserDao().insertOrReplace(user);
    }

    //宝宝更新
    private void updateBaby() {

        BabyInfo babyinfo = CoreProvider.getAccountManager().getBabyInfo();
        String name = "";
        int sex = 0;
        long birthday = 0;
        String imageUrl = "";
        if (babyinfo != null) {
            name = babyinfo.name;
            sex = babyinfo.sex;
            birthday = babyinfo.birthday;
            imageUrl = babyinfo.image;
        }
        // Written even when babyinfo is null, using empty or zero defaults, and with id -1 if the
        // preferences hold no baby id.
        Baby babyDao = new Baby(getBabyId(),
                name,
                sex,
                getHardwareId(),
                getUserId(),
                birthday, imageUrl
        );

        getDaoSession().getBabyDao().insertOrReplace(babyDao);
    }

    //硬件更新
    private void updateHardWare() {
        Hardware hardware = new Hardware(getHardwareId(),
                getText(CoreProvider.getPreferences().getHardwareName()));
        // A null or empty hardware name is stored as "".
        getDaoSession().getHardwareDao().insertOrReplace(hardware);
    }


    //alarm get update
    public Alarm getAlarm(long clockId) {
        // greenDAO load returns null when no alarm has this id.
        return getDaoSession().getAlarmDao().load(clockId);
    }

    public long updateAlarm(Alarm alarm) {
        return getDaoSession().getAlarmDao().insertOrReplace(alarm);
    }


    //msg get del

    /***
     * @param groupIndex 从总数中扣除的条数
     * @param pageSize 最多返回的条数
     */
    private Query<Msg> getOtherMsgQuery(int groupIndex, int pageSize, long uid, final String gid) {
        QueryBuilder<Msg> builder = getDaoSession().getMsgDao().queryBuilder().where(
                MsgDao.Properties.User_id.eq(uid),
                MsgDao.Properties.Group_id.eq(uid + "_" + gid)
        );
        long count = builder.count();
        // Rows left after skipping groupIndex; zero or fewer returns null, so callers must handle
        // a null query.
        int pageSize1 = (int) (count - groupIndex);

        if (pageSize1 <= 0) return null;

        int offset, size;
        if (pageSize1 <= pageSize) {
            offset = 0;
            size = pageSize1;
        } else {
            size = pageSize;
            // Example: count 30, groupIndex 10, pageSize 15 gives 20 rows left, so size is 15 and
            // offset is 6 in ascending id order; with 10 rows left and pageSize 15, offset is 0
            // and size is 10.
            offset = (pageSize1 - pageSize) + 1;
        }

        builder.orderAsc(MsgDao.Properties.Id).limit(size).offset(offset);
        return builder.build();
    }

    /***
     * @param groupIndex 从总数中扣除的条数
     * @param pageSize 最多返回的条数
     */
    private Query<Msg> getGroupMsgQuery(int groupIndex, int pageSize, long uid, final String gid) {

        QueryBuilder<Msg> builder = getDaoSession().getMsgDao().queryBuilder().where(
                MsgDao.Properties.User_id.eq(uid),
                MsgDao.Properties.Group_id.eq(gid));
        long count = builder.count();
        int pageSize1 = (int) (count - groupIndex);

        if (pageSize1 <= 0) return null;

        int offset, size;
        if (pageSize1 <= pageSize) {
            offset = 0;
            size = pageSize1;
        } else {
            size = pageSize;
            offset = (pageSize1 - pageSize) + 1;
        }

        builder.orderAsc(MsgDao.Properties.Id).limit(size).offset(offset);
        return builder.build();
    }

    private Query<Msg> getGroupMsgQueryDesc(long uid, final String gid) {
        QueryBuilder<Msg> builder = getDaoSession().getMsgDao().queryBuilder().where(
                MsgDao.Properties.User_id.eq(uid),
                MsgDao.Properties.Group_id.eq(gid));
        // Newest single message by time for the group.
        builder.orderDesc(MsgDao.Properties.Time).limit(1);
        return builder.build();
    }


    public void delGroupMsgByID(String gid) {
        MsgDao daoMsg = getDaoSession().getMsgDao();
        // Deletes only the current user's rows for the group, in one transaction.
        daoMsg.deleteInTx(daoMsg.queryBuilder().where(MsgDao.Properties.User_id.eq(getUserId()),
                MsgDao.Properties.Group_id.eq(gid)).list());
    }


    private long getUserId() {
        return getLongId(CoreProvider.getPreferences().getUserId());
    }

    private long getHardwareId() {
        return getLongId(CoreProvider.getPreferences().getHardwareId());
    }

    private long getBabyId() {
        return getLongId(CoreProvider.getPreferences().getBabyId());
    }

    private long getLongId(Integer uid) {
        // Widens the int id to long; a null id becomes -1.
        return uid == null ? -1 : (long) ((int) uid);
    }

    private String getText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

}
