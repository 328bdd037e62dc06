/*
 * Keeps a per-category listening cursor over the user's favourite albums and their tracks, and
 * syncs those lists page by page from the server into shared preferences. ListenStatus holds the
 * cursor: album page and position, track page and position, and page sizes. Its move methods carry
 * positions across page boundaries. ListenList pairs that cursor with the cached album and track
 * pages read back from preferences, and refresh realigns the two. SyncFavTask drives the server
 * refresh through a Handler message loop, with one task per album list or per album's tracks, and
 * stores each album's update time once its tracks are synced. doobaListenNow sends the chosen
 * start point as a ListionStory message.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.JsonUtils2;

import java.io.Serializable;

/**
 * Eager singleton: the single instance is built at class load and every stored value goes through
 * CoreProvider.getPreferences().
 */
public class ListenManager {
    /**
     * The key-building methods below spell these prefixes out as string literals instead of using
     * the constants, so editing a constant alone changes no stored key.
     */
    private static final String FAV_ALBUM_LIST_PRE = "fav_album_list_pre_";
    private static final String FAV_ALBUM_SONG_LIST_PRE = "fav_album_song_list_pre_";
    private static final String FAV_ALBUM_SONG_LIST_SIZE = "fav_album_song_list_size_by_type_";
    private static final String FAV_ALBUM_TRACK_UPDATETIME = "fav_album_track_updatetime_";
    private static final String FAV_TRACK_SONG_LIST_SIZE = "fav_track_song_list_size_by_type_";
    /**
     * refreshAlbumList and refreshTracksList post these to the given Handler: 300/301 when the
     * response reports success, 400/401 when it does not or the task fails.
     */
    public static final int MSG_REFREST_LOCAL_ALBUM_DATA = 300;
    public static final int MSG_REFREST_LOCAL_ALBUM_DATA_FAIL = 400;
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA = 301;
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA_FAIL = 401;
    /**
     * SyncFavTask posts these to its notify handler once a whole album list (200) or one album's
     * tracks (201) have been fetched.
     */
    public static final int MSG_SYNC_ALBUMLIST_OK = 200;
    public static final int MSG_SYNC_TRACKS_LIST_OK = 201;
    public static String PLAY_STATUS_EXIT = "stop";
    public static String PLAY_STATUS_PLAYING = "playing";
    private static final String TAG = "ListenManager";
    private static final String TAG_LISTEN_STATUS_TYPEID_PRE = "tag_listen_status_typeid_";
    private static final ListenManager instance = new ListenManager();

    /**
     * Pairs a ListenStatus cursor with the album page and track page it points into. curAlbumId
     * and curAlbumName mirror the status copies set by refresh.
     */
    public static class ListenList implements Serializable {
        public String curAlbumId;
        public String curAlbumName;
        public FavAlbumList favList;
        public FavTrackList favTrackList;
        public ListenStatus status;

        /**
         * The track fields are reset after refresh, so the next read of the new album starts at
         * track page 0, position 0. The result is refresh's own result.
         */
        public boolean nextAlbum() {
            boolean result = refresh(1, 0);
            this.status.clearTracks();
            return result;
        }

        /**
         * One step forward: moving past the last position of a track page carries into the next
         * page through moveTrack.
         */
        public boolean nextTrack() {
            return refresh(0, 1);
        }

        /**
         * Moving back from album position 0 of page 0 wraps to the last album, using the album
         * count stored by the album sync.
         */
        public boolean lastAlbum() {
            return refresh(-1, 0);
        }

        public boolean lastTrack() {
            return refresh(0, -1);
        }

        /**
         * Both cached pages are reloaded from preferences using the status's page and size before
         * checking, so whatever was held before is replaced even when the check fails.
         */
        public boolean checkPosAndFavListMatch() {
            this.favTrackList = ListenManager.getInstance().getListenFavSongListByAlbumId(this.status.curAlbumId, this.status.typeId, this.status.curTrackPage, this.status.trackSize);
            this.favList = ListenManager.getInstance().getListenFavListByTypeId(this.status.typeId, this.status.curAlbumPage, this.status.albumSize);
            // Albums of type 1 skip the position check entirely.
            if (this.status.curAlbumType == 1) {
                return true;
            }
            // Both pages must have loaded and the album position must lie inside the loaded page.
            // Otherwise the cursor cannot be matched.
            if (this.favList != null && this.favTrackList != null && this.favList.albums != null && this.status.curAlbumPos < this.favList.albums.size()) {
                FavAlbumList.Recommend oldAlbum = this.favList.albums.get(this.status.curAlbumPos);
                if (oldAlbum == null) {
                    Logger.error(ListenManager.TAG, "check pos fail ... oldAlbum:" + oldAlbum);
                    return false;
                }
                // The album found at the cursor position must still carry the id the status
                // remembers. A different id means the stored list changed under the cursor.
                boolean isTrue = oldAlbum.albumid != null && oldAlbum.albumid.equals(this.status.curAlbumId);
                if (!isTrue) {
                    Logger.error(ListenManager.TAG, "check pos fail ... status:" + this.status + ";oldAlbum:" + oldAlbum);
                    return false;
                }
                return true;
            }
            Logger.error(ListenManager.TAG, "check pos fail ... status:" + this.status + ";favList:" + this.favList + ";favTrackList:" + this.favTrackList);
            return false;
        }

        /**
         * refresh(0, 0) re-reads the album entry at the cursor without moving it. Only type-0
         * albums missing a track id or url report that the server is needed.
         */
        public boolean isNeedGetTrackFromServer() {
            refresh(0, 0);
            return (TextUtils.isEmpty(this.status.curTrackId) || TextUtils.isEmpty(this.status.curTrackUrl)) && this.status.curAlbumType == 0;
        }

        /**
         * Applies the album move through getRecommend and then the track move, copying the chosen
         * album's id, name, track count and type into the status. It returns false when no album
         * can be chosen or a type-0 album's stored update time does not match.
         */
        public boolean refresh(int albumMove, int trackMove) {
            String oldAlbumId;
            if (this.status != null) {
                oldAlbumId = this.status.curAlbumId;
            } else {
                oldAlbumId = "";
            }
            // getRecommend may reset the whole cursor to the first album when the move runs past
            // the end of the list.
            FavAlbumList.Recommend recommend = getRecommend(albumMove);
            if (recommend == null) {
                Logger.debug(ListenManager.TAG, "recommend is null ...");
                return false;
            }
            // The status and the list both keep the album id and name. The status copy is what is
            // saved and what later checks compare against.
            this.status.curAlbumId = recommend.albumid;
            this.curAlbumId = recommend.albumid;
            this.status.curAlbumName = recommend.name;
            this.curAlbumName = recommend.name;
            long updatetime = recommend.updatetime;
            this.status.curTrackSum = recommend.sum;
            this.status.curAlbumType = recommend.type;
            // The track position is moved for every album type. Albums of any non-zero type have
            // no local update time to check. A negative position after moveTrack means the move ran
            // past the first page; a type-0 album then stays on its first track.
            this.status.moveTrack(trackMove, 0, false);
            if (this.status.curAlbumType != 0) {
                if (this.status.curTrackPos < 0) {
                    this.favTrackList = null;
                } else {
                    return true;
                }
            } else if (this.status.curTrackPos < 0) {
                this.status.clearTracks();
            }
            // A changed album id drops the cached track page, so tracks are re-read for the new
            // album.
            if (this.status.curAlbumId == null || !this.status.curAlbumId.equals(oldAlbumId)) {
                Logger.error(ListenManager.TAG, "curAlbumId:" + this.status.curAlbumId + ";oldAlbumId:" + oldAlbumId);
                this.favTrackList = null;
            }
            // Returns 0 when this album's tracks were never synced, so an unsynced album
            // mismatches any non-zero update time from the album entry.
            long localUpdateTime = ListenManager.getInstance().getListenFavTrackUpdateTime(this.status.typeId, this.status.curAlbumId);
            // For a type-0 album whose stored update time differs from the entry's, the track page
            // is dropped and refresh returns false.
            if (localUpdateTime != updatetime && this.status.curAlbumType == 0) {
                this.favTrackList = null;
                Logger.error(ListenManager.TAG, "album :" + recommend.albumid + "; name: " + recommend.name + "'s updatetime is old ... local:" + localUpdateTime + ";need:" + updatetime);
                if (this.favTrackList == null || this.favTrackList.updatetime <= 0 || this.favTrackList.updatetime != updatetime) {
                    Logger.error(ListenManager.TAG, "localUpdateTime is not right ......   favTrackList's update :" + (this.favTrackList == null ? "no time ... " : Long.valueOf(this.favTrackList.updatetime)));
                    return false;
                }
            }
            Logger.debug(ListenManager.TAG, " status   -->> " + this.status.curTrackIndex);
            return true;
        }

        /**
         * Drops the cached pages but keeps the cursor. The next getRecommend then reloads favList
         * because it is null.
         */
        public void clearDataWithoutStatus() {
            this.favList = null;
            this.favTrackList = null;
            this.curAlbumId = null;
            this.curAlbumName = null;
        }

        /**
         * Gives true only when the current album page loaded and holds no albums. An unloaded page
         * counts as not empty.
         */
        public boolean isEmptyAlbumList() {
            boolean result = false;
            refresh(0, 0);
            if (this.favList != null && this.favList.albums != null) {
                if (this.favList.albums.size() == 0) {
                    result = true;
                }
                return result;
            }
            return false;
        }

        /**
         * Applies an album move and returns the album entry under the cursor. Trace with albumSize
         * 20 and 45 stored albums: from page 2 position 4, a move of +1 gives position 5, and the
         * 5-entry page then makes it wrap to page 0 position 0.
         */
        private FavAlbumList.Recommend getRecommend(int albumMove) {
            if (this.status == null) {
                Logger.error(ListenManager.TAG, "getRecommend status is null ...");
                return null;
            }
            // The previous page decides whether the cached favList still matches the cursor after
            // the move.
            int oldPage = this.status.curAlbumPage;
            this.status.moveAlbum(albumMove, 0, false);
            if (oldPage != this.status.curAlbumPage || this.favList == null) {
                Logger.error(ListenManager.TAG, "favList is null or pos change ... will reload ... favList is null?" + (this.favList == null) + " ... status:" + this.status);
                this.favList = ListenManager.getInstance().getListenFavListByTypeId(this.status.typeId, this.status.curAlbumPage, this.status.albumSize);
            }
            if (this.favList == null || this.favList.albums == null) {
                Logger.error(ListenManager.TAG, "getRecommend favList is null ...favList:" + this.favList);
                return null;
            }
            // An empty page or a position past the page's end is treated as the end of the list.
            // Playing info and both cursors are cleared and page 0 is re-read, so play starts
            // over.
            if (this.favList.albums.size() == 0 || this.status.curAlbumPos >= this.favList.albums.size()) {
                Logger.error(ListenManager.TAG, "getRecommend ... now is end ... replay list  ... status:" + this.status);
                this.status.clearPlayingInfo();
                this.status.clearAlbum();
                this.status.clearTracks();
                this.favList = ListenManager.getInstance().getListenFavListByTypeId(this.status.typeId, this.status.curAlbumPage, this.status.albumSize);
            }
            if (this.favList == null || this.favList.albums == null) {
                Logger.error(ListenManager.TAG, "getRecommend favList albums is null , too ...");
                return null;
            }
            // Still out of range after wrapping, for example when page 0 itself is empty. Both
            // cursors are cleared and no album is returned.
            if (this.status.curAlbumPos >= this.favList.albums.size()) {
                Logger.error(ListenManager.TAG, "will clear ... curAlbumPos:" + this.status.curAlbumPos + ";size:" + this.favList.albums.size() + ";status:" + this.status);
                this.status.clearAlbum();
                this.status.clearTracks();
                return null;
            }
            Logger.debug(ListenManager.TAG, "curAlbumPos:" + this.status.curAlbumPos + ";size:" + this.favList.albums.size() + ";status:" + this.status);
            return this.favList.albums.get(this.status.curAlbumPos);
        }

        @Override
        public String toString() {
            return "ListenList{favTrackList=" + this.favTrackList + ", curAlbumId='" + this.curAlbumId + "', curAlbumName='" + this.curAlbumName + "', status=" + this.status + ", favList=" + this.favList + '}';
        }
    }

    /**
     * Serializable cursor saved as JSON per category type. The cur* fields track browsing, the
     * playing* fields track what is being played, and typeId selects the category.
     */
    public static class ListenStatus implements Serializable {
        public String curAlbumId;
        public String curAlbumName;
        public int curAlbumPage;
        public int curAlbumPos;
        public int curAlbumType;
        public String curTrackId;
        public int curTrackIndex;
        public String curTrackName;
        public int curTrackPage;
        public int curTrackPos;
        public int curTrackSum;
        public String curTrackUrl;
        public String playingAlbumId;
        public int playingAlbumType;
        public String playingTrackId;
        /**
         * Page sizes are part of the preference keys for cached pages, so a different size points
         * to different stored pages.
         */
        public int albumSize = 20;
        public int trackSize = 20;
        public int typeId;

        /**
         * Unlike clearPlayingInfo, this also resets playingAlbumType to 1. getListenStatus applies
         * it to every status it loads.
         */
        public void clearPlayingStatus() {
            this.playingAlbumId = "";
            this.playingTrackId = "";
            this.playingAlbumType = 1;
        }

        /**
         * Besides the position, this also restores albumSize to 20 and blanks the album id and
         * type.
         */
        public void clearAlbum() {
            this.curAlbumPage = 0;
            this.curAlbumPos = 0;
            this.curAlbumType = 0;
            this.albumSize = 20;
            this.curAlbumId = "";
        }

        /**
         * Resets the track cursor to page 0, position 0, restores trackSize to 20 and blanks the
         * track id. The track url and name are left as they were.
         */
        public void clearTracks() {
            this.curTrackPage = 0;
            this.curTrackPos = 0;
            this.curTrackIndex = 0;
            this.trackSize = 20;
            this.curTrackId = "";
        }

        public void clearPlayingInfo() {
            this.playingAlbumId = "";
            this.playingTrackId = "";
        }

        /**
         * Adds posDelta to the album position and pageDelta to the page, carrying across page
         * boundaries. Trace with albumSize 20: from page 0 position 19, moveAlbum(1, 0, false)
         * gives page 1 position 0. From page 1 position 0, a move of -1 gives page 0 position 19.
         */
        public void moveAlbum(int posDelta, int pageDelta, boolean clear) {
            this.curAlbumPos += posDelta;
            int pageDelta2 = pageDelta;
            while (true) {
                // A negative position borrows a page. pageDelta is applied on the first borrow
                // only and cleared after it.
                if (this.curAlbumPos < 0) {
                    this.curAlbumPos += this.albumSize;
                    this.curAlbumPage = (this.curAlbumPage - 1) + pageDelta2;
                    if (this.curAlbumPage >= 0) {
                        pageDelta2 = 0;
                    } else {
                        // Borrowing before page 0 jumps to the last album from the stored count.
                        // When no count is stored, setLastPosInAlbumList returns early and the
                        // page stays at -1.
                        setLastPosInAlbumList();
                        return;
                    }
                } else {
                    // Integer division carries whole pages into curAlbumPage, and the remainder
                    // becomes the position within the page.
                    this.curAlbumPage += (this.curAlbumPos / this.albumSize) + pageDelta2;
                    this.curAlbumPos %= this.albumSize;
                    // After the modulo the position already lies in range, so in practice this
                    // zeroes it only when clear is set. The sync uses moveAlbum(0, 1, true) to
                    // step to the start of the next page.
                    if (this.curAlbumPos <= 0 || this.curAlbumPos >= this.albumSize || clear) {
                        this.curAlbumPos = 0;
                    }
                    if (this.curAlbumPage < 0) {
                        this.curAlbumPage = 0;
                        return;
                    }
                    return;
                }
            }
        }

        /**
         * Points the track cursor at the album's last track. Trace with curTrackSum 45 and
         * trackSize 20: page 44/20 = 2, position 44%20 = 4.
         */
        private void setLastPosInAlbum() {
            Logger.debug(ListenManager.TAG, "setLastPosInAlbum ... curTrackSum:" + this.curTrackSum);
            // With curTrackSum 0, Java's truncating division gives page 0 and remainder -1, so the
            // position becomes -1.
            this.curTrackPage = (this.curTrackSum - 1) / this.trackSize;
            this.curTrackPos = (this.curTrackSum - 1) % this.trackSize;
            Logger.debug(ListenManager.TAG, "setLastPosInAlbum over... curTrackPos:" + this.curTrackPos + ";curTrackPage:" + this.curTrackPage);
        }

        /**
         * Points the album cursor at the last album from the count saved during sync. Trace with a
         * stored count of 45 and albumSize 20: page 2, position 4.
         */
        private void setLastPosInAlbumList() {
            int type = this.typeId;
            int albumListSum = ListenManager.getInstance().getListenAlbumListSizeByType(type);
            // A count of -1 means no album sync has saved a size for this type yet.
            if (albumListSum < 0) {
                Logger.error(ListenManager.TAG, "type:" + type + "... 's size is error...");
                return;
            }
            Logger.debug(ListenManager.TAG, "setLastPosInAlbumList ... albumListSum:" + albumListSum);
            int curPageSum = albumListSum - 1;
            this.curAlbumPage = curPageSum / this.albumSize;
            this.curAlbumPos = curPageSum % this.albumSize;
        }

        /**
         * Same carry rules as moveAlbum, but reports the outcome: -3 if the move ran before the
         * first page (position set to -1), 1 for a position inside a page other than 0, -4 for a
         * negative page (position -1), and -1 when the position ends at 0.
         */
        public int moveTrack(int posDelta, int pageDelta, boolean clear) {
            this.curTrackPos += posDelta;
            Logger.debug(ListenManager.TAG, "moveTrack 's status:" + this);
            int pageDelta2 = pageDelta;
            // Each borrow adds one page of positions. pageDelta is applied with the first borrow
            // only.
            while (this.curTrackPos < 0) {
                this.curTrackPos += this.trackSize;
                this.curTrackPage = (this.curTrackPage - 1) + pageDelta2;
                if (this.curTrackPage >= 0) {
                    pageDelta2 = 0;
                } else {
                    this.curTrackPos = -1;
                    return -3;
                }
            }
            // Trace with trackSize 20: from page 0 position 5, moveTrack(1, 0, false) gives
            // position 6 and returns 1. moveTrack(0, 1, true) gives page 1 position 0 and returns
            // -1.
            this.curTrackPage += (this.curTrackPos / this.trackSize) + pageDelta2;
            this.curTrackPos %= this.trackSize;
            // Position 0 falls through to the reset below and returns -1 even without clear.
            if (this.curTrackPos > 0 && this.curTrackPos < this.trackSize && !clear) {
                if (this.curTrackPage < 0) {
                    this.curTrackPos = -1;
                    return -4;
                }
                return 1;
            }
            this.curTrackPos = 0;
            return -1;
        }

        /**
         * A fresh cursor for a category: page sizes 20, positions 0, playing ids blank and
         * playingAlbumType 1.
         */
        public static ListenStatus create(int typeId) {
            ListenStatus result = new ListenStatus();
            result.clearAlbum();
            result.clearTracks();
            result.clearPlayingStatus();
            result.typeId = typeId;
            return result;
        }

        @Override
        public String toString() {
            return "ListenStatus{curAlbumId='" + this.curAlbumId + "', curAlbumPos=" + this.curAlbumPos + ", curAlbumPage=" + this.curAlbumPage + ", curTrackId='" + this.curTrackId + "', curTrackPos=" + this.curTrackPos + ", curTrackPage=" + this.curTrackPage + ", curTrackIndex=" + this.curTrackIndex + ", curAlbumType=" + this.curAlbumType + ", curTrackSum=" + this.curTrackSum + ", albumSize=" + this.albumSize + ", trackSize=" + this.trackSize + ", typeId=" + this.typeId + ", curTrackUrl='" + this.curTrackUrl + "', playingAlbumId='" + this.playingAlbumId + "', playingTrackId='" + this.playingTrackId + "', curTrackName='" + this.curTrackName + "', curAlbumName='" + this.curAlbumName + "', playingAlbumType=" + this.playingAlbumType + '}';
        }
    }

    public static ListenManager getInstance() {
        return instance;
    }

    private ListenManager() {
        Logger.debug(TAG, "ListenManager is init......");
    }

    /**
     * Stored per type and album under the track-page prefix, but with two key parts instead of
     * four, so it does not share a key with the cached track pages. Missing gives 0.
     */
    public long getListenFavTrackUpdateTime(int typeId, String albumId) {
        return CoreProvider.getPreferences().getSharedPreferences().getLong("fav_album_song_list_pre_" + typeId + "_" + albumId, 0L);
    }

    public void setListenFavTrackUpdateTime(int typeId, String albumId, long updateTime) {
        CoreProvider.getPreferences().getSharedPreferences().edit().putLong("fav_album_song_list_pre_" + typeId + "_" + albumId, updateTime).apply();
    }

    /**
     * Saved by the album sync when it reaches the last page. setLastPosInAlbumList reads it to
     * find the last album.
     */
    private void saveListenAlbumListSizeByType(int type, int size) {
        Logger.debug(TAG, "saveListenAlbumListSizeByType type:" + type + ";size:" + size);
        CoreProvider.getPreferences().getSharedPreferences().edit().putInt("fav_album_song_list_size_by_type_" + type, size).apply();
    }

    /**
     * Returns -1 when no album sync has finished for this type.
     */
    public int getListenAlbumListSizeByType(int type) {
        return CoreProvider.getPreferences().getSharedPreferences().getInt("fav_album_song_list_size_by_type_" + type, -1);
    }

    /**
     * Keyed by type and album id. The reader below returns -1 when nothing is stored.
     */
    private void saveListenTrackListSizeByType(int type, long albumId, int size) {
        Logger.debug(TAG, "saveListenAlbumListSizeByType type:" + type + ";size:" + size);
        CoreProvider.getPreferences().getSharedPreferences().edit().putInt("fav_track_song_list_size_by_type_" + type + "_" + albumId, size).apply();
    }

    public int getListenTrackListSizeByType(int type, long albumId) {
        return CoreProvider.getPreferences().getSharedPreferences().getInt("fav_track_song_list_size_by_type_" + type + "_" + albumId, -1);
    }

    /**
     * When the list is present, its refresh() is called before it is serialized. The key holds
     * type, page, size and album id, so each page is stored on its own.
     */
    public void saveListenFavSongListByAlbumId(FavTrackList favSongList, String albumId, int typeId, int page, int size) {
        if (favSongList != null) {
            favSongList.refresh();
        }
        String result = JsonUtils2.toJson(favSongList);
        CoreProvider.getPreferences().getSharedPreferences().edit().putString("fav_album_song_list_pre_" + typeId + "_" + page + "_" + size + "_" + albumId, result).apply();
    }

    public FavTrackList getListenFavSongListByAlbumId(String albumId, int typeId, int page, int size) {
        String result = CoreProvider.getPreferences().getSharedPreferences().getString("fav_album_song_list_pre_" + typeId + "_" + page + "_" + size + "_" + albumId, null);
        // Both a missing key and an empty stored string give null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtils2.fromJsonSafely(result, FavTrackList.class);
    }

    public void saveListenFavListByTypeId(FavAlbumList favList, int typeId, int page, int size) {
        String result = JsonUtils2.toJson(favList);
        // The key order here is page, size, type. getListenFavListByTypeId must build the
        // identical key to read it back.
        CoreProvider.getPreferences().getSharedPreferences().edit().putString("fav_album_list_pre_" + page + "_" + size + "_" + typeId, result).apply();
    }

    public FavAlbumList getListenFavListByTypeId(int typeId, int page, int albumSize) {
        String result = CoreProvider.getPreferences().getSharedPreferences().getString("fav_album_list_pre_" + page + "_" + albumSize + "_" + typeId, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtils2.fromJsonSafely(result, FavAlbumList.class);
    }

    /**
     * The type argument, not status.typeId, picks the key, so a caller can store a status under
     * another category.
     */
    public void saveListenStatus(ListenStatus status, int type) {
        Logger.debug(TAG, "saveListenStatus ： " + status);
        String result = JsonUtils2.toJson(status);
        CoreProvider.getPreferences().getSharedPreferences().edit().putString("tag_listen_status_typeid_" + type, result).apply();
    }

    /**
     * With nothing stored, a fresh cursor from ListenStatus.create is returned. A stored one has
     * its playing fields cleared before it is handed back.
     */
    public ListenStatus getListenStatus(int typeId) {
        String status = CoreProvider.getPreferences().getSharedPreferences().getString("tag_listen_status_typeid_" + typeId, null);
        if (TextUtils.isEmpty(status)) {
            return ListenStatus.create(typeId);
        }
        ListenStatus statusObj = JsonUtils2.fromJsonSafely(status, ListenStatus.class);
        statusObj.clearPlayingStatus();
        Logger.debug(TAG, "getListenStatus ： " + statusObj);
        return statusObj;
    }

    /**
     * Reuses the given ListenList and its status when present, loading the saved cursor only for a
     * list without one. The optional sync runs asynchronously, so the list is returned before any
     * server data arrives.
     */
    public ListenList getListenAlbumId(int typeId, boolean isNeedSync, Handler notify, ListenList result) {
        if (result == null) {
            result = new ListenList();
        }
        if (result.status == null) {
            result.status = getListenStatus(typeId);
        }
        if (isNeedSync) {
            SyncFavTask.createTask(typeId).setNotify(notify).syncAblumList();
        }
        return result;
    }

    /**
     * Requests the album page at the status's current page and size. The outcome is reported only
     * as a message code on mHandle, and nothing is sent when mHandle is null.
     */
    public void refreshAlbumList(int typeId, ListenStatus status, final Handler mHandle) {
        AlbumMangger.getInstance().getCollectionFromServer(String.valueOf(typeId), status.curAlbumPage, status.albumSize, new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String task, Response result) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(result.isSuccess() ? MSG_REFREST_LOCAL_ALBUM_DATA : MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }

            @Override
            public void taskFail(String task, int code, Object result) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }
        });
    }

    /**
     * Requests one page of the status's current album tracks and reports the outcome as 301 or 401
     * on mHandle.
     */
    public void refreshTracksList(int typeId, ListenStatus status, final Handler mHandle) {
        AlbumMangger.getInstance().getTrackByCollectedFromServer(String.valueOf(typeId), status.curAlbumId, status.curTrackPage, status.trackSize, new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String task, Response result) {
                Logger.debug(ListenManager.TAG, "refreshTracksList...ok ...");
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(result.isSuccess() ? MSG_REFREST_LOCAL_TRACKS_DATA : MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                } else {
                    Logger.debug(ListenManager.TAG, "refreshTracksList...ok ... mHandle is null");
                }
            }

            @Override
            public void taskFail(String task, int code, Object st) {
                Logger.debug(ListenManager.TAG, "refreshTracksList...fail ...");
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                } else {
                    Logger.debug(ListenManager.TAG, "refreshTracksList...fail ... mHandle is null");
                }
            }
        });
    }

    /**
     * Walks server pages one message at a time. Each OK message reads the stored page back,
     * advances the cursor one page and requests the next, until the end flag is set or the cursor
     * wraps. Every task owns its own cursor.
     */
    public static class SyncFavTask {
        private static final String TAG = "SyncFavTask";
        private String handleAlbumId;
        private Handler mHandler;
        private Handler notifyHandle;
        private long serverUpdateTime;
        private int type;
        private int countErrorLocalServerTrack = 0;
        private int countErrorLocalServerAlbum = 0;
        private boolean isEndAlbum = false;
        private boolean isEndTrack = false;
        /**
         * A private cursor, separate from any player status, so syncing never moves what the user
         * is browsing.
         */
        private ListenList listenList = new ListenList();

        /**
         * The Handler is created later in a runnable posted through the preferences object. Until
         * it exists, the sync methods retry every 500 ms.
         */
        private SyncFavTask(final int type) {
            this.type = type;
            this.listenList.status = ListenStatus.create(type);
            CoreProvider.getPreferences().post(new Runnable() {
                @Override
                public void run() {
                    // A Handler built with no arguments binds to the Looper of the thread running
                    // this runnable, so all sync steps are handled on that thread.
                    SyncFavTask.this.mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case MSG_REFREST_LOCAL_ALBUM_DATA:
                                    Logger.debug("SyncFavTask", "====>has refresh alubm list ok ...... page:" + SyncFavTask.this.listenList.status.curAlbumPage + ";type:" + type);
                                    // The album page just fetched is read back from preferences.
                                    // That sets isEndAlbum and may start a track sync for each
                                    // changed album.
                                    SyncFavTask.this.handleAlbumList(SyncFavTask.this.listenList.status.curAlbumPage);
                                    // Steps to position 0 of the next page. The trace for 45
                                    // albums: pages 0, 1 and 2 are requested, and page 2 holds 5
                                    // entries and ends the loop.
                                    SyncFavTask.this.listenList.status.moveAlbum(0, 1, true);
                                    if (SyncFavTask.this.listenList.status.curAlbumPage != 0 && !SyncFavTask.this.isEndAlbum) {
                                        ListenManager.getInstance().refreshAlbumList(type, SyncFavTask.this.listenList.status, SyncFavTask.this.mHandler);
                                        break;
                                    } else {
                                        Logger.debug("SyncFavTask", "====>this album list has sync done ...");
                                        if (SyncFavTask.this.notifyHandle != null) {
                                            SyncFavTask.this.notifyHandle.sendEmptyMessage(MSG_SYNC_ALBUMLIST_OK);
                                            break;
                                        }
                                    }
                                    break;
                                case MSG_REFREST_LOCAL_TRACKS_DATA:
                                    // The album id is captured before moving, so a cursor whose
                                    // album changed stops the loop instead of mixing two albums'
                                    // pages.
                                    SyncFavTask.this.handleAlbumId = SyncFavTask.this.listenList.status.curAlbumId;
                                    String handleAlbumName = SyncFavTask.this.listenList.curAlbumName;
                                    Logger.debug("SyncFavTask", "has refresh tracks list ok ...... albumId:" + SyncFavTask.this.handleAlbumId + ";page:" + SyncFavTask.this.listenList.status.curTrackPage + ";type:" + type);
                                    SyncFavTask.this.handleTracksList(SyncFavTask.this.listenList.status, SyncFavTask.this.serverUpdateTime);
                                    // Advances to the next track page at position 0.
                                    SyncFavTask.this.listenList.status.moveTrack(0, 1, true);
                                    Logger.debug("SyncFavTask", "after refresh ...handleAlbumName: " + handleAlbumName + "; ... curAlbumId:" + SyncFavTask.this.listenList.status.curAlbumId + "... page:" + SyncFavTask.this.listenList.status.curTrackPage);
                                    if (SyncFavTask.this.listenList.status.curTrackPage != 0 && SyncFavTask.this.handleAlbumId.equals(SyncFavTask.this.listenList.status.curAlbumId) && !SyncFavTask.this.isEndTrack) {
                                        ListenManager.getInstance().refreshTracksList(type, SyncFavTask.this.listenList.status, SyncFavTask.this.mHandler);
                                        break;
                                    } else {
                                        // Writing the server update time marks the album as
                                        // synced. Later, handleAlbumList skips it and refresh
                                        // accepts its tracks. A zero time is not stored.
                                        if (SyncFavTask.this.serverUpdateTime > 0) {
                                            ListenManager.getInstance().setListenFavTrackUpdateTime(type, SyncFavTask.this.handleAlbumId, SyncFavTask.this.serverUpdateTime);
                                            Logger.debug("SyncFavTask", "====>this album tracks has been sync ...albumId:" + SyncFavTask.this.handleAlbumId + " ; name：" + handleAlbumName + " ... serverUpdateTime:" + SyncFavTask.this.serverUpdateTime);
                                        } else {
                                            Logger.debug("SyncFavTask", "serverUpdateTime: " + SyncFavTask.this.serverUpdateTime + ";name:" + handleAlbumName);
                                        }
                                        Logger.debug("SyncFavTask", "this tracks has sync done ..." + SyncFavTask.this.handleAlbumId);
                                        if (SyncFavTask.this.notifyHandle != null) {
                                            SyncFavTask.this.notifyHandle.sendEmptyMessage(MSG_SYNC_TRACKS_LIST_OK);
                                            break;
                                        }
                                    }
                                    break;
                                case MSG_REFREST_LOCAL_ALBUM_DATA_FAIL:
                                    Logger.debug("SyncFavTask", "has refresh album list fail ...... page:" + SyncFavTask.this.listenList.status.curAlbumPage + ";type:" + type + " ... ... countErrorLocalServerAlbum:" + SyncFavTask.this.countErrorLocalServerAlbum);
                                    // Failures are counted over the task's whole life and never
                                    // reset. The fifth failure stops the retries, so at most five
                                    // requests are made in a row.
                                    SyncFavTask.this.countErrorLocalServerAlbum++;
                                    if (SyncFavTask.this.countErrorLocalServerAlbum < 5) {
                                        ListenManager.getInstance().refreshAlbumList(type, SyncFavTask.this.listenList.status, SyncFavTask.this.mHandler);
                                        break;
                                    } else {
                                        Logger.error("SyncFavTask", "sync album list is more ... no try ... ");
                                        break;
                                    }
                                case MSG_REFREST_LOCAL_TRACKS_DATA_FAIL:
                                    Logger.debug("SyncFavTask", "has refresh tracks list fail ...... albumId:" + SyncFavTask.this.listenList.status.curAlbumId + "page:" + SyncFavTask.this.listenList.status.curTrackPage + ";type:" + type + " ... ... countErrorLocalServerAlbum:" + SyncFavTask.this.countErrorLocalServerAlbum);
                                    // Track failures have their own counter with the same limit of
                                    // five.
                                    SyncFavTask.this.countErrorLocalServerTrack++;
                                    if (SyncFavTask.this.countErrorLocalServerTrack < 5) {
                                        ListenManager.getInstance().refreshTracksList(type, SyncFavTask.this.listenList.status, SyncFavTask.this.mHandler);
                                        break;
                                    } else {
                                        Logger.error("SyncFavTask", "sync tracks list is more ... no try ... ");
                                        break;
                                    }
                            }
                            super.handleMessage(msg);
                        }
                    };
                }
            });
        }

        /**
         * Sets isEndTrack from the stored page's isEnd flag. A page missing from preferences
         * leaves the flag unchanged and only logs.
         */
        private void handleTracksList(ListenStatus status, long serverUpdateTime) {
            try {
                FavTrackList favTracksList = ListenManager.getInstance().getListenFavSongListByAlbumId(status.curAlbumId, this.type, status.curTrackPage, status.trackSize);
                if (favTracksList != null && favTracksList.isEnd) {
                    this.isEndTrack = true;
                } else if (favTracksList != null) {
                    this.isEndTrack = false;
                    Logger.debug("SyncFavTask", "will sync next page : " + status.curTrackPage + ";album:" + status.curAlbumId);
                } else {
                    Logger.error("SyncFavTask", "handleTracksList ...err...favTracksList is error :" + favTracksList);
                    Logger.error("SyncFavTask", "handleTracksList ...err... status : " + status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The page size is fixed at 20 here, matching the cursor's albumSize, which clearAlbum
         * sets to 20.
         */
        private void handleAlbumList(int page) {
            try {
                final int size = 20;
                FavAlbumList favList = ListenManager.getInstance().getListenFavListByTypeId(this.type, page, 20);
                if (favList != null && favList.albums != null && favList.albums.size() > 0) {
                    Logger.debug("SyncFavTask", "this albumlist's content will been handle ... type:" + this.type + ";page:" + page);
                    for (final FavAlbumList.Recommend recommend : favList.albums) {
                        // Type-1 albums have no track sync. Other albums sync their tracks only
                        // when the album entry's update time differs from the stored one.
                        if (recommend.type != 1) {
                            long serverUpdateTime = recommend.updatetime;
                            long localUpdateTime = ListenManager.getInstance().getListenFavTrackUpdateTime(this.type, recommend.albumid);
                            if (serverUpdateTime != localUpdateTime) {
                                Logger.debug("SyncFavTask", "====>this album will sync ... ... albumId:" + recommend.albumid + ";name:" + recommend.name + ".....local update:" + localUpdateTime + ";server update:" + serverUpdateTime);
                                // Each changed album gets its own task with its own cursor and
                                // Handler, created from an executor runnable. The album position
                                // passed is computed from this task's cursor when the runnable
                                // runs.
                                CoreProvider.getPreferences().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncFavTask.createTask(SyncFavTask.this.type).setNotify(SyncFavTask.this.notifyHandle).syncTracksList(recommend.albumid, (SyncFavTask.this.listenList.status.curAlbumPage * size) + SyncFavTask.this.listenList.status.curAlbumPos, serverUpdateTime);
                                    }
                                });
                            } else {
                                Logger.debug("SyncFavTask", "====>this album not need sync ... ... albumId：" + recommend.albumid + ";name:" + recommend.name + "；update:" + serverUpdateTime);
                            }
                        } else {
                            Logger.debug("SyncFavTask", "====>this album no need sync ... ... xmly albumId:" + recommend.albumid + ";name:" + recommend.name + ".....no update...");
                        }
                    }
                    // A short page is the last page. The total saved is full pages plus this page:
                    // with page 2 holding 5 albums, 2*20+5 = 45.
                    if (favList.albums.size() < 20) {
                        ListenManager.getInstance().saveListenAlbumListSizeByType(this.type, (page * 20) + favList.albums.size());
                        this.isEndAlbum = true;
                    }
                } else {
                    // An empty page also ends the list, and the total is just the full pages
                    // before it.
                    this.isEndAlbum = true;
                    Logger.debug("SyncFavTask", "this albumlist is no content ... type:" + this.type + ";page:" + page);
                    ListenManager.getInstance().saveListenAlbumListSizeByType(this.type, page * 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static SyncFavTask createTask(int type) {
            return new SyncFavTask(type);
        }

        public SyncFavTask setNotify(Handler handler) {
            this.notifyHandle = handler;
            return this;
        }

        /**
         * Starts from album page 0 each time, because clearAlbum resets the cursor before the
         * first request.
         */
        public void syncAblumList() {
            if (this.mHandler == null) {
                Logger.error("SyncFavTask", "mHandle is null ... will wait a mount to run syncAblumList ...");
                CoreProvider.getPreferences().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SyncFavTask.this.syncAblumList();
                    }
                }, 500L);
                return;
            }
            this.listenList.status.clearAlbum();
            Logger.debug("SyncFavTask", " ===>=====> begin refresh albumlist ...  type:" + this.type);
            ListenManager.getInstance().refreshAlbumList(this.type, this.listenList.status, this.mHandler);
        }

        /**
         * albumpos is an absolute index and is split into page and position by 20. For example, 47
         * gives page 2, position 7.
         */
        public void syncTracksList(final String albumId, int albumpos, final long serverTime) {
            if (this.mHandler == null) {
                CoreProvider.getPreferences().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SyncFavTask.this.syncTracksList(albumId, albumpos, serverTime);
                    }
                }, 500L);
                return;
            }
            this.listenList.status.curAlbumId = albumId;
            this.listenList.status.albumSize = 20;
            this.listenList.status.curAlbumPage = albumpos / 20;
            this.listenList.status.curAlbumPos = albumpos % 20;
            this.listenList.status.clearTracks();
            // A non-positive serverTime keeps the previous value. The completion step stores the
            // time only when it is positive.
            if (serverTime > 0) {
                this.serverUpdateTime = serverTime;
            }
            Logger.debug("SyncFavTask", " ===>=====> begin refresh tracks list ...   type:" + this.type + ";albumId:" + albumId + ";serverTime:" + this.serverUpdateTime);
            ListenManager.getInstance().refreshTracksList(this.type, this.listenList.status, this.mHandler);
        }
    }

    public void updateListionStatus(int type, int socreSum, int curTrackIndex, String albumId, String trackId, String name, String title, int albumTypeId, String status) {
        // Copies the arguments into a PushStoryMsg: the type becomes the category id, socreSum the
        // album position and curTrackIndex the track position.
        PushStoryMsg storyMsg = new PushStoryMsg();
        storyMsg.categoryid = String.valueOf(type);
        storyMsg.albumPosition = socreSum;
        storyMsg.albumType = albumTypeId;
        storyMsg.ablumid = albumId;
        storyMsg.trackId = trackId;
        storyMsg.position = curTrackIndex;
        storyMsg.playerStatus = status;
        storyMsg.albumName = name;
        storyMsg.trackName = title;
    }

    public void updateListionStatus(int type, int socreSum, int curTrackIndex, String albumId, String trackId, String name, String title, int albumTypeId, String status, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        updateListionStatus(type, socreSum, curTrackIndex, albumId, trackId, name, title, albumTypeId, status);
    }

    /**
     * Tells the robot (a ListionStory message to the family's group) where its list of the category
     * (the category's key) starts playing: refreshType 0 with the album and track positions, played
     * at once when doobanow; callback hears the message sent.
     */
    public void doobaListenNow(int categoryType, boolean doobanow, String categoryid, int albumPos, int trackPos, String albumId, String trackId, String albumTitle, String trackTitle, int albumType, MessageSendCallback callback) {
        PushStoryMsg storyMsg = new PushStoryMsg();
        // String.valueOf on a String argument picks the Object overload, so a null categoryid
        // becomes the text "null" rather than null.
        storyMsg.categoryid = String.valueOf(categoryid);
        storyMsg.setRefreshType(categoryType);
        storyMsg.isPlayNow = doobanow;
        storyMsg.albumPosition = albumPos;
        storyMsg.albumType = albumType;
        storyMsg.ablumid = albumId;
        storyMsg.trackId = trackId;
        storyMsg.position = trackPos;
        storyMsg.albumName = albumTitle;
        storyMsg.trackName = trackTitle;
        // The message is recorded with the engine, keyed by the content type looked up from
        // categoryid, before it is sent.
        Task.engine().setPlayNowMsg(String.valueOf(AlbumMangger.getInstance().getContentTypeByKey(categoryid)), storyMsg);
        // The message is reduced to its simple JSON string before sending.
        SystemManager.getInstance().sendMsgToApp(JsonTricks.getSimpleString(storyMsg), MsgBean.Type.ListionStory, callback);
    }

    /**
     * Sends only the category id and refresh type, with no callback. Unlike the full overload,
     * nothing is recorded with the engine.
     */
    public void doobaListenNow(int categoryType, String categoryid) {
        PushStoryMsg storyMsg = new PushStoryMsg();
        storyMsg.categoryid = categoryid;
        storyMsg.setRefreshType(categoryType);
        SystemManager.getInstance().sendMsgToApp(JsonTricks.getSimpleString(storyMsg), MsgBean.Type.ListionStory, null);
    }
}
