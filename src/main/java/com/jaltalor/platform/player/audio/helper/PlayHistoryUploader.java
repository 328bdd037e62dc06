/*
 * Reacts each time the player saves play records and pushes stored records to the server in
 * batches. An upload runs at once when the caller asks for it, and otherwise only after more than
 * a minute has passed since the last successful upload. Each batch is read from PlayRecordDao; an
 * access token is then fetched and the records are sent as track statistics. On success their id
 * range is deleted, the same records are also sent as play history, and the next batch starts, so
 * the chain runs until the DAO returns an empty list or an upload fails.
 */
package com.jaltalor.platform.player.audio.helper;

import android.content.Context;

import com.jaltalor.platform.data.db.PlayRecordDao;
import com.jaltalor.platform.data.db.model.PlayRecord;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.helper.DeviceAuthenticator;
import com.jaltalor.platform.http.helper.StatisticsUploadHelper;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 播放器事件监听实现类
 */

public class PlayHistoryUploader implements PlayerService.RecordSaveCallback {

    private PlayRecordDao playRecordDao;
    /**
     * Stays true from the start of a batch until the token fails or the upload reports back; while
     * it is set, uploadPending returns at once, so saves in that window are dropped rather than
     * queued.
     */
    private boolean uploading = false;
    /**
     * Starts at 0, so the first save after creation passes the minute check. It is set only on
     * success, so after a failure every save retries. Example: a success at 1,000,000 ms, then a
     * save at 1,050,000 gives 50,000, which is not over 60,000, so no upload; a save at 1,070,000
     * gives 70,000 and uploads.
     */
    private long lastUploadTime;
    private int pendingCount = 0;

    public PlayHistoryUploader(Context context) {
        playRecordDao = PlayRecordDao.getInstance(context.getApplicationContext());
    }

    @Override
    public void onRecordSaved(boolean isImmediately, PlayRecord... records) {
        Logger.log("UploadListenerImpl", "callUploadRecord() isImmediately = " + isImmediately);
        if (isImmediately) {
            pendingCount = 0;
            uploadPending("isImmediately");
        } else if (System.currentTimeMillis() - lastUploadTime > 60000) {//间隔时间一分钟
            pendingCount = 0;
            uploadPending("Time");
        }
    }

    private void uploadPending(String tag) {
        if (uploading) return;
        // Asks the DAO for a batch with argument 6; an empty result ends the chain here without
        // setting the flag.
        List<PlayRecord> records = playRecordDao.getPlayRecords(6);
        Logger.debug("UploadListenerImpl", "startUpload() size = ", records.size(), "   tag = " + tag);
        if (records.isEmpty()) {
            return;
        }

        // Set before the asynchronous token fetch so that a save arriving during the fetch cannot
        // start a second copy of the same batch.
        uploading = true;

        DeviceAuthenticator.getInstance().fetchAccessToken(null, new DeviceAuthenticator.TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                uploadRecords(accessToken, records);
            }

            @Override
            public void onError(Exception e) {
                // The records stay in the DAO untouched and are picked up again by a later save.
                uploading = false;
            }
        });
    }

    private void uploadRecords(String accessToken, final List<PlayRecord> records) {
        StatisticsUploadHelper.uploadTrackRecords(accessToken, StatisticsUploadHelper.toJson(records), new StatisticsUploadHelper.UploadCallback() {
            @Override
            public void onSuccess() {
                lastUploadTime = System.currentTimeMillis();
                uploading = false;

                Logger.debug("UploadListenerImpl", "startUpload() onUploadSuccess");

                // The range runs from the first record's id to the last one's, for example ids 10
                // and 15 give deleteUploaded(10, 15).
                int minId = records.get(0).getId();
                int maxId = records.get(records.size() - 1).getId();
                playRecordDao.deleteUploaded(minId, maxId);

                // Uses the user's own token, and its result is only logged, so a failed history
                // send does not bring back the deleted statistics records.
                uploadHistory(records);

                // The flag is already cleared above, so this starts the next batch instead of
                // returning early.
                uploadPending("onUploadSuccess()");
            }

            @Override
            public void onResult(boolean isCancel, String errorMessage) {
                uploading = false;

                Logger.debug("UploadListenerImpl", "startUpload() onUploadFailure() isNetError = ", isCancel, "      ", errorMessage);

                // A cancelled upload marks nothing, so those records remain plain pending rows;
                // any other failure marks the id range as failed.
                if (!isCancel) {
                    int minId = records.get(0).getId();
                    int maxId = records.get(records.size() - 1).getId();

                    // 记录上次记录上传失败
                    playRecordDao.markUploadFailed(minId, maxId);

                    Logger.debug("UploadListenerImpl", "startUpload() onUploadFailure() minId =", minId, "   maxId =", maxId);
                }
            }
        });
    }

    private void uploadHistory(List<PlayRecord> records) {
        String accessToken = UserCache.getValidToken();
        // Without a user token, history is skipped for this batch; these records were already
        // deleted, so they will not be sent as history later.
        if (accessToken == null) {
            Logger.debug("UploadListenerImpl uploadPlayHistory accessToken is Empty!");
            return;
        }
        List<PlayHistoryItem> commitPlayHistory = AlbumConverter.convertList(new Converter<PlayRecord, PlayHistoryItem>() {
            @Override
            public PlayHistoryItem convert(PlayRecord playRecord) {
                PlayHistoryItem item1 = new PlayHistoryItem();
                item1.contentType = 1;
                item1.albumId = playRecord.getAlbumId();
                item1.trackId = playRecord.getTrackId();
                item1.breakSecond = playRecord.getPlayedSecs();
                item1.playBeginAt = playRecord.getStartedAt();
                // Duration is scaled by 1000 to match the start value, for example a start of
                // 1,000,000 and a duration of 180 give 1,180,000.
                item1.playEndAt = playRecord.getStartedAt() + playRecord.getDuration() * 1000L;
                return item1;
            }
        }, records);
        String toJsonString = GsonHelper.toJson(commitPlayHistory);
        StatisticsUploadHelper.uploadPlayHistory(accessToken, toJsonString, new StatisticsUploadHelper.UploadCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("UploadListenerImpl uploadPlayHistory onUploadSuccess()");
            }

            @Override
            public void onResult(boolean isCancel, String errorMessage) {
                Logger.debug("UploadListenerImpl uploadPlayHistory onUploadFailure()", isCancel, errorMessage);
            }
        });
    }

    //播放记录
    public class PlayHistoryItem {
        //内容类型
        @SerializedName("content_type")
        public int contentType = 1;

        //专辑id
        @SerializedName("album_id")
        public String albumId;

        //单曲Id
        @SerializedName("track_id")
        public String trackId;

        //暂停点，单位：秒
        @SerializedName("break_second")
        public int breakSecond;

        //播放开始时间
        @SerializedName("play_begin_at")
        public long playBeginAt;

        //播放结束时间
        @SerializedName("play_end_at")
        public long playEndAt;
    }
}
