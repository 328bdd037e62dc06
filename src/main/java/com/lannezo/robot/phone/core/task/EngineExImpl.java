package com.lannezo.robot.phone.core.task;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.phone.core.CoreProvider;

import java.util.List;

/**
 * The task engine of phone.core.Task: EngineImpl's threads and login file, with the session
 * values (token, host error, machine type, database) read from the preferences store, so both
 * engines see one login.
 */
public class EngineExImpl extends EngineImpl {

    public String getToken() {
        return CoreProvider.getPreferences().getToken();
    }

    public void setToken(String token) {
        CoreProvider.getPreferences().setToken(token);
    }

    public boolean isHostError() {
        return CoreProvider.getPreferences().isHostError();
    }

    public void setIsHostError(boolean hostError) {
        CoreProvider.getPreferences().setHostError(hostError);
    }

    public String getBuildModel() {
        return Build.MODEL;
    }

    /** This app logs in as a parent's phone, never as a robot (TA). */
    public boolean isLannezoHardWare() {
        return false;
    }

    /** Logged in as a picture-book house (machine type AND_HOUSE). */
    public boolean isHuiOrg() {
        return "AND_HOUSE".equals(CoreProvider.getPreferences().getMachineType());
    }

    /** Logged in as a teacher (machine type AND_TEACHER). */
    public boolean isHuiTeacher() {
        return "AND_TEACHER".equals(CoreProvider.getPreferences().getMachineType());
    }

    public SQLiteDatabase getDataBase() {
        return CoreProvider.getPreferences().getDatabase();
    }

    /** The relations of the account's group, as the login answers them. */
    public void setRelationGroup(List<RelationBean> relations) {
        CoreProvider.getPreferences().setRelationGroup(relations);
    }
}
