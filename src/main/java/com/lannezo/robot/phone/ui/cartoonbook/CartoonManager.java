/*
 * Drives read-aloud playback for a recognized picture book: a singleton loads the book through
 * CartoonBookManager, plays page audio with a MediaTricks player and reacts to pages that the
 * camera fragment reports through onPageChange. getInstance must run first, because it rebuilds
 * the player and its listeners, loads the book and resets page tracking before any page callback
 * is handled. A recognized page either starts that page's audio, starts a book switch when the
 * title differs, plays a closing ring on the back cover, or plays a page-turn prompt for page
 * numbers of 1000 and above. Static flags for player status, reloading, book change and page-over
 * are shared with other UI code; changes to the book-change and page-over flags call
 * TaskDelayManager.begin().
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.text.TextUtils;

import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.debug.DocMedia;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.RefreshEngine;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class CartoonManager implements CameraFragment.OnPageChange {
    public static final int RELEASE_TAG = 1;
    private static final String TAG = "CartoonManager";
    /**
     * Single shared instance, created lazily by getInstance; while it is null, getStatus reports
     * stoping and isPlaying reports false.
     */
    private static CartoonManager cartoonManager;
    /**
     * Page the player takes as current: 0 after init, -1 after a null recognition, otherwise the
     * page index plus one or a no-content marker of 1000 or more set in handlePageChangeInner.
     */
    private static int curPage = 0;
    /**
     * Last status reported by the player's status listener.
     */
    private static MediaTricks.Status currentStatus = MediaTricks.Status.released;
    /**
     * True while the player reports the reparing status; ringReparing keeps repeating the loading
     * ring while it holds.
     */
    static boolean isReparing = false;
    private static boolean isChangeBookTime = false;
    private static boolean isPageOver = false;
    private String curName = "cartoonbook";
    RefreshEngine refreshEngin;
    /**
     * Seconds before the next loading ring; grows by one per repeat up to 10 and is reset to 3
     * once reloading ends.
     */
    int waitTimeInSec = 3;
    private CartoonBookManager baseManager;
    private MediaTricks mediaTricks;
    /**
     * Start of this reading session in milliseconds, set by init and sent with the reading data on
     * release.
     */
    private Long readTime;
    /**
     * Last page handled, so the closing ring plays once per back-cover page; -1 after init, and
     * page 1 is stored as 0.
     */
    private int lastPage = -3;
    /**
     * Title most recently handled, so repeated recognitions of the same other book request only
     * one change.
     */
    private String ChangeBookName;
    /**
     * Set to each newly recognized page in handlePageChangeInner; it is only logged.
     */
    private int sayGotoNextPageNum = 1000;
    /**
     * Last no-content page for which the page-turn ring played; it starts at 1000, so a first
     * recognition of page 1000 plays no ring.
     */
    private int sayNoContentGotoNextPageNum = 1000;

    /**
     * Creates the instance on first use, then on every call re-points it at the given book: the
     * title becomes the name compared with recognized pages, initBaseManager rebuilds the player
     * and may start page audio, and init resets page tracking. Because init runs second, curPage
     * ends at 0 even when a page was just played.
     */
    public static CartoonManager getInstance(CartoonBookEntity book, int page) {
        if (cartoonManager == null) {
            cartoonManager = new CartoonManager();
        }
        cartoonManager.curName = book.getTitle();
        cartoonManager.initBaseManager(book, page);
        cartoonManager.init();
        return cartoonManager;
    }

    public static MediaTricks.Status getStatus() {
        return cartoonManager != null ? currentStatus : MediaTricks.Status.stoping;
    }

    public static int getCurPage() {
        return curPage;
    }

    public static boolean isPlaying() {
        boolean isPlaying;
        if (cartoonManager == null || getStatus() != MediaTricks.Status.playing) {
            isPlaying = false;
        } else {
            isPlaying = true;
        }
        return isPlaying;
    }

    public static boolean isReparing() {
        return isReparing;
    }

    public static boolean isChangeBookTime() {
        return isChangeBookTime;
    }

    /**
     * Calls TaskDelayManager.begin() only when the flag actually changes, but refreshes
     * TaskCenter's messages on every call.
     */
    public static void setIsChangeBookTime(boolean isChangeBookTime) {
        if (isChangeBookTime != CartoonManager.isChangeBookTime) {
            Log.d("TaskDelayManager", "CartoonManager;setIsChangeBookTime ...");
            TaskDelayManager.use().begin();
        }
        CartoonManager.isChangeBookTime = isChangeBookTime;
        TaskCenter.use().showAllMsg();
    }

    public static boolean isPageOver() {
        return isPageOver;
    }

    /**
     * Repeated values are ignored; a change to true plays the page-end ring, and any change calls
     * TaskDelayManager.begin().
     */
    public static void setPageOver(boolean pageOver) {
        if (pageOver != isPageOver) {
            if (pageOver) {
                RingManager.getInstance().playRing(Ring.R_READ_PAGE_END);
            }
            isPageOver = pageOver;
            TaskDelayManager.use().begin();
        }
    }

    // Treated as ended when the player or book data is missing.
    private boolean isEnd() {
        // With both present, the page counts as over only when it is not the last page and the
        // play position has reached the next page's seek point; e.g. playTo 12000 with next seek
        // 12000 ends, 11999 does not, and on the last page this returns false.
        boolean end = true;
        if (this.mediaTricks == null) {
            Log.e(TAG, "isEnd : mediaTricks is null ...");
            return true;
        }
        if (this.baseManager == null) {
            Log.e(TAG, "isEnd : baseManager is null ...");
            return true;
        }
        Log.d(TAG, "isEnd: " + this.mediaTricks.getPlayTo() + "next " + this.baseManager.getNextSeekTo());
        if (this.baseManager.isLastPage() || this.mediaTricks.getPlayTo() < this.baseManager.getNextSeekTo()) {
            end = false;
        }
        return end;
    }

    /**
     * Clears the book-change flag, resets page tracking, subscribes to the camera fragment's page
     * callbacks and stamps the session start.
     */
    private void init() {
        setIsChangeBookTime(false);
        this.lastPage = -1;
        curPage = 0;
        TaskCenter.use().getCameraFragment().regPageListener(this);
        this.readTime = Long.valueOf(System.currentTimeMillis());
        DocSys.logS("书籍播放初始化：" + Msg.getSimpleDataTime(this.readTime.longValue()));
    }

    /**
     * Builds a new RefreshEngine with 500 and a player from MediaTricks.init, registers listeners
     * that mirror player status into the static fields, then loads the book. The requested page
     * plays at once only in online-read or local page-check mode. End detection is set up last
     * because isMutiAudio reads the loaded book.
     */
    private void initBaseManager(final CartoonBookEntity cartoonBookEntity, int page) {
        this.refreshEngin = new RefreshEngine(Task.engine().getContext(), 500);
        this.mediaTricks = MediaTricks.init(Task.engine().getContext());
        this.mediaTricks.regStatusListener(new MediaTricks.StatusListener() {
            public void onChange(MediaTricks.Status status) {
                CartoonManager.currentStatus = status;
                if (status == MediaTricks.Status.reparing) {
                    CartoonManager.this.onReparing(true);
                } else {
                    CartoonManager.this.onReparing(false);
                }
                // Only these four statuses notify TaskDelayManager and TaskCenter; other statuses
                // only update currentStatus and the reloading flag.
                if (status == MediaTricks.Status.pauseing || status == MediaTricks.Status.playing || status == MediaTricks.Status.stoping || status == MediaTricks.Status.reparing) {
                    TaskDelayManager.use().begin();
                    TaskCenter.use().showAllMsg();
                    TaskCenter.use().updateStatus();
                    CartoonManager.this.lm("CartoonManager;regStatusListener ...");
                }
            }
        });
        this.mediaTricks.regErrorListener(new MediaTricks.OnError() {
            public void onError(int what, int extra) {
                CartoonManager.this.lm("mediaTricks error:" + what + ";extra:" + extra);
            }
        });
        this.baseManager = CartoonBookManager.getInstance();
        this.baseManager.loadBook(cartoonBookEntity);
        if (CameraFragment.IS_USE_ONLINE_READ || TaskCenter.use().isLocalCheckPageMode()) {
            if (isChangeBookTime()) {
            }
            playPage(page);
            setIsChangeBookTime(false);
        }
        setPauseListener(isMutiAudio());
    }

    /**
     * Acts only on changes: entering reloading starts the loading-ring loop, and leaving it stops
     * the ring only when the loading ring is the one playing, so other rings are not cut off.
     */
    private void onReparing(boolean nowReparing) {
        if (nowReparing != isReparing) {
            isReparing = nowReparing;
            if (nowReparing) {
                ringReparing();
            } else if (Ring.L_READ_LOADING == RingManager.getInstance().getCurRing()) {
                RingManager.getInstance().stop();
            }
        }
    }

    /**
     * Self-rescheduling loop: while reloading it waits waitTimeInSec seconds, plays the loading
     * ring and calls itself when the ring ends. The increment comes before the first delay, so the
     * waits are 4, 5, and so on up to 10 seconds; once reloading ends the next call resets the
     * wait to 3.
     */
    private void ringReparing() {
        if (!isReparing) {
            this.waitTimeInSec = 3;
        } else {
            if (this.waitTimeInSec < 10) {
                this.waitTimeInSec++;
            }
            Task.engine().runAsnyThreadDelay(new Runnable() {
                public void run() {
                    // Checked again after the delay, since reloading may have ended meanwhile.
                    if (CartoonManager.isReparing) {
                        RingManager.getInstance().playRing(Ring.L_READ_LOADING, new MediaTricks.OnEnd() {
                            public void onEnd() {
                                CartoonManager.this.ringReparing();
                            }
                        });
                    }
                }
            }, (long) (this.waitTimeInSec * 1000));
        }
    }

    public CartoonBookManager getBaseManager() {
        return this.baseManager;
    }

    /**
     * Resumes by playing the current page's audio path again; skips when shared audio has reached
     * the next page's seek point, or when per-page audio has stopped.
     */
    public void playResume() {
        if ((!isMutiAudio() && isEnd()) || (isMutiAudio() && getStatus() == MediaTricks.Status.stoping)) {
            return;
        }
        String audio = this.baseManager.getAudioPath();
        this.mediaTricks.play(audio);
        DocMedia.logM("CartoonManager;playResume..." + audio);
    }

    public void pause() {
        if (this.mediaTricks != null) {
            this.mediaTricks.pause();
            DocMedia.logM("CartoonManager;pause... mediaTricks is null....");
        } else {
            DocMedia.logM("CartoonManager;pause... for pause...mediaTricks is null....");
        }
    }

    /**
     * Frees the player, stops polling and uploads reading data; the page sent is the current page
     * index, or the page count when the index is 0. refreshEngin and baseManager are used without
     * checks, so getInstance must have run first.
     */
    public void release(int bookId, Integer audioId, String bookName) {
        if (this.mediaTricks != null) {
            Log.d(TAG, "release: stop " + this.mediaTricks.getCurStatus().name());
            this.mediaTricks.releaseToNull();
            this.mediaTricks = null;
        }
        this.refreshEngin.stopAll();
        com.lannezo.robot.app.biz.CartoonManager.getTAInstance(Task.engine().getContext()).bookUploadReadData(bookName, bookId, 1, this.readTime, this.baseManager.getPageIndex() == 0 ? this.baseManager.getPageCount() : this.baseManager.getPageIndex(), audioId, null);
    }

    /**
     * Called by the camera fragment for each recognition. A null result sets the page to -1 so
     * rePlayCurPage does nothing; otherwise the page defaults to 0 without page info, the back
     * cover is flagged, and the result goes to reading statistics after it is handled.
     */
    public void onPageChange(ImageInfo imageInfo) {
        if (imageInfo == null) {
            this.curPage = -1;
            Log.d(TAG, "onPageChange:imageInfo is null....");
            Log.d(TAG, "===onPageChange:check fail===");
            return;
        }
        Log.d(TAG, "imageInfo:" + imageInfo);
        String name = imageInfo.getCartoonName();
        int page = 0;
        boolean isEnd = false;
        if (imageInfo.getPageInfo() != null) {
            page = imageInfo.getPageInfo().getPageNum();
        }
        if (imageInfo.getPageInfo() != null && imageInfo.getPageInfo().isBackCoverPage()) {
            Log.d(TAG, "onPageChange:isBackCoverPage and will exit...");
            isEnd = true;
        }
        Log.d(TAG, "onPageChange:handleCurPageWhenReadSingleBook and go on...");
        handleCurPageWhenReadSingleBook(name, page, isEnd);
        LogManager.getInstance().collectCartoonReading(imageInfo);
    }

    /**
     * Three outcomes: a different non-empty title goes to handleOtherBookChange, a back cover
     * plays the closing ring once per distinct page, and any other page goes to
     * handlePageChangeInner. Seeing the current book again clears a pending book change.
     */
    private void handleCurPageWhenReadSingleBook(String name, int page, boolean isEnd) {
        Log.d(TAG, "curName:" + this.curName + ";toName:" + name + ";page:" + page);
        if (!TextUtils.isEmpty(this.curName) && !TextUtils.isEmpty(name) && !this.curName.equals(name)) {
            Log.d(TAG, "not isLocalCheckBook , and handleOtherBookChange。。。curName:" + this.curName + ";name:" + name);
            handleOtherBookChange(name);
            return;
        }
        this.ChangeBookName = this.curName;
        setIsChangeBookTime(false);
        Log.d(TAG, "isEnd :" + isEnd + "... page:" + page + ";lastPage:" + this.lastPage);
        if (isEnd) {
            Msg.t("识别到封底");
            Log.d(TAG, "识别到封底: " + name + ";page:" + page);
            // Keeps the closing ring from replaying while the back cover stays in view.
            if (this.lastPage != page) {
                Log.d(TAG, "page:" + page + "...will play closebook...");
                if (MediaTricks.getDefault().isPlaying()) {
                    MediaTricks.getDefault().stop();
                }
                RingManager.getInstance().stop();
                RingManager.getInstance().playRing(Ring.L_READ_CLOSEBOOK, new MediaTricks.OnEnd() {
                    public void onEnd() {
                    }
                }, true);
                this.lastPage = page;
                return;
            }
            return;
        }
        if (CameraFragment.isLocalCheckBook()) {
            Log.d(TAG, "Local CheckBook , and handlePageChangeInner");
        } else {
            Log.d(TAG, "online CheckBook , and handlePageChangeInner");
        }
        handlePageChangeInner(page);
        this.lastPage = page == 1 ? 0 : page;
    }

    /**
     * curPage becomes the book's page index plus one unless a no-content marker of 1000 or more is
     * held, and pages of 1000 or more get the page-turn prompt instead of audio. On a mismatch it
     * pauses, plays the page-changed ring and face, and runs playPage 50 ms later on the UI
     * thread; e.g. page index 2 gives curPage 3, so page 4 starts playback and page 3 does
     * nothing.
     */
    private void handlePageChangeInner(int page) {
        if (this.curPage < 1000) {
            this.curPage = this.baseManager.getPageIndex() + 1;
        }
        if (page >= 1000) {
            this.curPage = page;
            handleNoneContentPage(page);
        }
        Log.d(TAG, "curPage:" + this.curPage + ";page:" + page);
        if (this.curPage != page) {
            if (page != 1 || CartoonBookFragment.getReadingSeconds() <= 60) {
            }
            this.sayGotoNextPageNum = page;
            // Drops a held marker above 1000 so the next call recomputes curPage from the page
            // index.
            if (this.curPage > 1000) {
                this.curPage = 0;
            }
            if (this.mediaTricks != null) {
                this.mediaTricks.pause();
            }
            RingManager.getInstance().playRing(Ring.R_PAGECHANGED);
            TAStatusManagerV2.getInstance().showFaceCanntStop(FaceStatus.show_icon_read_flip);
            Msg.t("curPage:" + this.curPage + ";page:" + page);
            Log.d(TAG, "curPage:" + this.curPage + ";page:" + page);
            final int finalPage = page;
            Task.engine().runUIThreadDelay(new Runnable() {
                public void run() {
                    CartoonManager.this.playPage(finalPage);
                }
            }, 50);
            return;
        }
        Log.d(TAG, "page not change");
    }

    /**
     * Asks for a switch once per new title: pauses playback, sets the book-change flag and asks
     * the camera fragment to change book. While the flag is already set, a new title is only
     * recorded.
     */
    private void handleOtherBookChange(String name) {
        if (!TextUtils.isEmpty(name) && !name.equals(this.ChangeBookName)) {
            Log.d(TAG, "book change ....name:" + name + ";ChangeBookName:" + this.ChangeBookName);
            this.ChangeBookName = name;
            if (isChangeBookTime()) {
                Log.d(TAG, "already is changeTime ... ");
                return;
            }
            setIsChangeBookTime(true);
            if (this.mediaTricks != null) {
                this.mediaTricks.pause();
            }
            TaskCenter.use().getCameraFragment().changeBook(name);
            return;
        }
        Log.d(TAG, "book no change ....name:" + name + ";ChangeBookName:" + this.ChangeBookName);
    }

    /**
     * Pauses audio and plays the page-turn ring only when this page differs from the last one
     * prompted, so a page held in view rings once; playPage also calls it for pages with no audio.
     */
    private void handleNoneContentPage(int page) {
        Log.d(TAG, "handleNoneContentPage.......page:" + page + ";sayGotoNextPageNum:" + this.sayGotoNextPageNum);
        if (page != this.sayNoContentGotoNextPageNum) {
            Log.d(TAG, "handleNoneContentPage play ring ....");
            if (this.mediaTricks != null) {
                this.mediaTricks.pause();
            }
            this.sayNoContentGotoNextPageNum = page;
            RingManager.getInstance().playRing(Ring.L_READ_FANYE);
            return;
        }
        Log.d(TAG, "handleNoneContentPage is not change ......page:" + page);
    }

    /**
     * Does nothing while curPage is -1 after a failed recognition; mediaTricks must be set.
     */
    public void rePlayCurPage() {
        Log.d(TAG, "rePlayCurPage curpage:" + this.curPage);
        if (this.curPage >= 0) {
            int page = this.curPage;
            this.mediaTricks.pause();
            Msg.t("curPage:" + this.curPage + ";page:" + page);
            Log.d(TAG, "curPage:" + this.curPage + ";page:" + page);
            playPage(page);
        }
    }

    /**
     * Sets the main screen background when the page lies within the camera fragment's page list,
     * then selects the page in the book manager and plays its audio, falling back to the page-turn
     * prompt without an audio path or player. For shared audio the seek point is read first and
     * applied once playback starts, through the OnPlaying callback.
     */
    private void playPage(int page) {
        if (TaskCenter.use().getCameraFragment() != null) {
            com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity cartoonBookEntity = TaskCenter.use().getCameraFragment().cartoonBookEntity;
            if (cartoonBookEntity != null && cartoonBookEntity.getPageInfo() != null) {
                List<com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity.PageInfo> list = cartoonBookEntity.getPageInfo();
                if (page > 0 && page <= list.size()) {
                    final MainFragment mainFragment = TaskCenter.use().getMainFragment();
                    if (mainFragment != null && page >= 1) {
                        final com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity finalCartoonBookEntity = cartoonBookEntity;
                        Task.engine().runUIThread(new Runnable() {
                            public void run() {
                                mainFragment.setReadBookBg(finalCartoonBookEntity.getTitle(), false);
                            }
                        });
                    }
                }
            }
        }
        this.baseManager.setPageIndex(this.baseManager.getPlayPage(page));
        String audio = this.baseManager.getAudioPath();
        final int seed = (int) this.baseManager.getSeekTo();
        if (TextUtils.isEmpty(audio) || this.mediaTricks == null) {
            lm("====>audio is " + audio + " ...page:" + page + ";index:" + this.baseManager.getPlayPage(page) + ";or mediaTricks is null ....");
            handleNoneContentPage(page);
        } else {
            lm("================>playPage ....audio:" + audio + ";seed:" + seed + ";page:" + page + ";index:" + this.baseManager.getPlayPage(page));
            if (this.baseManager.getBook().isSingleAudio()) {
                this.mediaTricks.regOnPlaying(new MediaTricks.OnPlaying() {
                    public void onPlaying() {
                        CartoonManager.this.mediaTricks.playTo(seed);
                    }
                });
            }
            // Clears page-over and stops the current audio before the new one starts.
            setPageOver(false);
            this.mediaTricks.stop();
            // Local paths go through the native verifier and, when it returns a positive value,
            // are decrypted to a temporary MP3 that plays instead; an exception is printed and the
            // original path plays. Paths starting with http are not played: a resource-error ring
            // plays, then the app returns to the menu.
            if (!audio.startsWith("http")) {
                try {
                    if (CryptorFile.nativeVerify(Task.engine().getContext(), audio) > 0) {
                        String tmpFile = CryptorFile.getTempMp3File(Task.engine().getContext());
                        CryptorFile.nativeDecrypt(Task.engine().getContext(), audio, tmpFile);
                        audio = tmpFile;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.mediaTricks.start(audio);
                this.mediaTricks.play(audio);
            } else {
                RingManager.getInstance().playRing(Ring.L_READ_RESOURCE_ERROR, new MediaTricks.OnEnd() {
                    public void onEnd() {
                        TaskCenter.use().pressHomeLong(false);
                        TaskCenter.use().goSelectMenu();
                    }
                });
            }
        }
    }

    private void lm(String msg) {
        Log.d(TAG, "" + msg);
        DocMedia.logM("CartoonManager... " + msg);
    }

    // Per-page audio ends on playback end; a single shared audio is polled for the next page's seek position.
    private void setPauseListener(boolean isMutiAudio) {
        if (isMutiAudio) {
            this.mediaTricks.regEndListener(new MediaTricks.OnEnd() {
                public void onEnd() {
                    CartoonManager.setPageOver(true);
                    // In demo mode each page replays after it ends.
                    if (Task.engine().isDemoMode()) {
                        CartoonManager.this.rePlayCurPage();
                    }
                }
            });
            return;
        }
        // Polls every 1 ms tick setting of RefreshEngine with interval 500 given at construction;
        // pauses at the next page's seek point.
        this.refreshEngin.stop(1);
        // For shared audio the poll pauses playback and sets page-over once isEnd sees the next
        // page's seek point; on the last page isEnd stays false, so the audio runs to its end.
        this.refreshEngin.start(new Runnable() {
            public void run() {
                if (CartoonManager.this.isEnd()) {
                    CartoonManager.this.mediaTricks.pause();
                    CartoonManager.setPageOver(true);
                }
            }
        }, 1);
    }

    private boolean isMutiAudio() {
        // Multi-audio when the second page's audio is empty or differs from the first; a book of
        // fewer than two pages counts as multi-audio.
        List<CartoonBookEntity.PageInfo> pageInfos = this.baseManager.getBook().getPageInfo();
        if (pageInfos == null || pageInfos.size() < 2) {
            return true;
        }
        // E.g. two pages with audio a.mp3 and a.mp3 give false, so the book uses seek-based
        // paging; a.mp3 and b.mp3 give true.
        String firtAudio = this.baseManager.getBook().getPageInfo().get(0).getAudio();
        String secondAudio = this.baseManager.getBook().getPageInfo().get(1).getAudio();
        return TextUtils.isEmpty(secondAudio) || !secondAudio.equals(firtAudio);
    }
}
