/*
 * Extends the base engine with session accessors that read and write the shared preferences store,
 * so values set here match those seen by other code using CoreProvider.getPreferences(). The robot
 * settings keep their own keys in the engine's SharedPreferences file, and each key has a fixed
 * default until it is set. The engine also keeps in-memory state for the process: a status timer,
 * the last listen-now message per category, a static playing flag and a cache of fetched album
 * pages. None of this in-memory state outlives the process.
 */
package com.lannezo.robot.phone.core.task;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;

import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.phone.core.CoreProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Taken directly from the device, not from the preferences store.
     */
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

    // ---- the robot's own settings (robot.phone.ui), kept in the engine's preferences file

    /** The robot models; this build's machine model (PreferenceStore.getMachineModel) decides. */
    public boolean isDoobaV1() {
        return CoreProvider.getPreferences().isDooba1Model();
    }

    public boolean isDoobaV2() {
        return CoreProvider.getPreferences().isDooba2Model();
    }

    /** No MachineModel stands for the JQMAO robot or the Dooba with the 2710 camera. */
    public boolean isJQMAO() {
        return false;
    }

    public boolean isNewCameraDooba() {
        return false;
    }

    /** The robot keeps quiet from 22:00 to 7:00. */
    public boolean isNoRingTime() {
        // Uses the device's default time zone: hours 23 and 6 give true, while 7 and 21 give
        // false.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 7;
    }

    public boolean isDemoMode() {
        // An unset key reads as off, and the same holds for the local-story and all-download
        // switches below.
        return getSharedPreferences().getBoolean("robot_demo_mode", false);
    }

    public void setDemoMode(boolean demo) {
        getSharedPreferences().edit().putBoolean("robot_demo_mode", demo).apply();
    }

    public boolean isOpenLocalStory() {
        return getSharedPreferences().getBoolean("robot_local_story", false);
    }

    public void setOpenLocalStory(boolean open) {
        getSharedPreferences().edit().putBoolean("robot_local_story", open).apply();
    }

    public boolean isUseAllDownloadCartoonMode() {
        return getSharedPreferences().getBoolean("robot_all_download", false);
    }

    public void setUseAllDownloadCartoonMode(boolean allDownload) {
        getSharedPreferences().edit().putBoolean("robot_all_download", allDownload).apply();
    }

    public boolean getCVFMModeIsFast() {
        // Unlike the other switches, this one reads as on until a value is stored.
        return getSharedPreferences().getBoolean("robot_cv_fm_fast", true);
    }

    public void setCVFMModeIsFast(boolean fast) {
        getSharedPreferences().edit().putBoolean("robot_cv_fm_fast", fast).apply();
    }

    /** The album to play for a content type (story, songs, ...). */
    public void setLocalAlbumIdByType(int type, String albumId) {
        // Each type has its own key: type 3 is stored under robot_local_album_3, and a new id
        // replaces the old one.
        getSharedPreferences().edit().putString("robot_local_album_" + type, albumId).apply();
    }

    /** The lowest score that counts a page as recognised (the reading SDK's default). */
    public int getContentScore() {
        // Reads 15 until a value has been stored under the key.
        return getSharedPreferences().getInt("robot_content_score", 15);
    }

    public Integer getBoundHardWareId() {
        return CoreProvider.getPreferences().getBoundHardwareId();
    }

    public String getGroupId() {
        return CoreProvider.getPreferences().getGroupId();
    }

    public void setCurUserId(int userId) {
        CoreProvider.getPreferences().setUserId(userId);
    }

    /**
     * The baseline is set at construction, so the first getStatusDuration call measures from when
     * the engine was made.
     */
    private long statusSince = SystemClock.elapsedRealtime();

    /** Milliseconds since the last call: the task center asks once at each change of status. */
    public synchronized long getStatusDuration() {
        // elapsedRealtime keeps counting through deep sleep and does not move when the wall clock
        // changes. Example: with a baseline of 1000, a call at 4000 returns 3000 and moves the
        // baseline to 4000.
        long now = SystemClock.elapsedRealtime(), duration = now - statusSince;
        statusSince = now;
        return duration;
    }

    /**
     * Static, so a single flag is shared by every engine instance and can be read without one.
     */
    private static boolean nowPlayMsg;

    /** The bound robot's name, as its binding gave it (the words the album screens tell the user). */
    public String getBoundMachineTypeStr() {
        return PrefsUtil.loadChannelInfo().name;
    }

    /** The track that the robot was last told to start its list from (listen now). */
    public String getPlayingNowTrack() {
        return getSharedPreferences().getString("playing_now_track", null);
    }

    public void setPlayingNowTrack(String trackId) {
        getSharedPreferences().edit().putString("playing_now_track", trackId).apply();
    }

    /**
     * Keyed by category id; a later message for the same category replaces the earlier one, and
     * entries stay until the process ends.
     */
    private final Map<String, PushStoryMsg> playNowMsgs = new HashMap<>();

    /** The listen-now message this phone last sent for the category (its server id), null when none. */
    public synchronized PushStoryMsg getPlayNowMsg(String categoryId) {
        return playNowMsgs.get(categoryId);
    }

    public synchronized void setPlayNowMsg(String categoryId, PushStoryMsg msg) {
        playNowMsgs.put(categoryId, msg);
    }

    /** A message is being played (the listening pages keep the screen awake then). */
    public static boolean isNowPlayMsg() {
        return nowPlayMsg;
    }

    public static void setIsNowPlayMsg(boolean playing) {
        nowPlayMsg = playing;
    }

    /** One page of an album's tracks: play addresses, track ids, titles and the album's title. */
    public static class XMLYTracks {
        public ArrayList data;
        public ArrayList idList;
        public ArrayList<String> nameList;
        public String title;
    }

    /**
     * Pages are stored under the album id and page number joined by a slash, so album 42 page 2 is
     * kept at 42/2.
     */
    private final Map<String, XMLYTracks> xmlyTracks = new HashMap<>();

    /** The page of the album fetched before, null when it was not. */
    public XMLYTracks getXMLYTracksByAlbumidId(String albumId, int page) {
        return xmlyTracks.get(albumId + "/" + page);
    }

    public void setXMLYTracksByAlbumidId(String albumId, int page, ArrayList data, ArrayList idList, ArrayList<String> nameList, String title) {
        // Keeps the lists given, without copying them; storing the same album and page again
        // replaces the entry.
        XMLYTracks tracks = new XMLYTracks();
        tracks.data = data;
        tracks.idList = idList;
        tracks.nameList = nameList;
        tracks.title = title;
        xmlyTracks.put(albumId + "/" + page, tracks);
    }
}
