/*
 * Plays a picture book's per-page audio as the camera screen recognizes pages, reusing one shared
 * player across books. start() binds the book to CartoonBookManager, builds a SoundPlayer and
 * DelayManager, and registers as the camera fragment's page listener. From there onPageChange
 * sends each recognized page through handlePageChange and handlePageChangeInner to playPage, which
 * resolves, downloads or decrypts, then plays that page's audio. Player status, current page,
 * book-switch and page-end flags are static, so the static queries work without an instance.
 * release() comes last: it destroys the player and uploads the reading record.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.doclog.MediaLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.BookLoadTask;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.DelayManager;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.List;

/**
 * initPlay registers the instance with the camera fragment, which then delivers each recognized
 * page to onPageChange.
 */
public class CartoonPlayer implements CameraFragment.OnPageChange {

    public String bookName;

    private CartoonBookManager baseManager;
    private SoundPlayer mediaPlayer;
    /**
     * The single instance reused by every start() call; it is never cleared here, so fields not
     * reset in initPlay, such as lastPageName, samePageCount and retrySeconds, carry over from one
     * book to the next.
     */
    private static CartoonPlayer instance;

    /**
     * Mirrors the last status pushed by the player's listener; getStatus reports stoping instead
     * while no instance exists.
     */
    private static SoundPlayer.PlayerStatus playStatus = SoundPlayer.PlayerStatus.released;
    /**
     * Seconds waited before each buffering retry, raised by one per scheduled retry and capped at
     * 10.
     */
    int retrySeconds = 3;
    /**
     * Counts consecutive recognitions that carry the same page name; a different name resets it to
     * 0.
     */
    int samePageCount = 0;
    /**
     * Page number last handed to playback: -1 after a failed recognition, 1000 or more for a
     * no-content page.
     */
    private static int curPage;
    private Long startTime;
    /**
     * Page last acted on by handlePageChange; it lets the close-book tip play only once per
     * back-cover page, and page 1 is stored as 0. initPlay resets it to -1.
     */
    private int lastPage = -3;
    private static boolean changingBook;//是否正在切换绘本
    private static boolean readPageEnd;//音频播放结束
    /**
     * Set once the back cover's close-book tip plays; it forces the next page change through even
     * when the page matches curPage, and makes replayCurrentPage repeat the tip instead of page
     * audio.
     */
    boolean closeBookPending = false;
    /**
     * Last page requested through handlePageChangeInner, shown in the no-content log line.
     */
    private int sayNextPage = 1000;
    private int noneContentPage = 1000;
    DelayManager delayManager;
    /**
     * True while the player reports the reparing status; static so isBuffering answers without the
     * instance.
     */
    static boolean buffering;

    /**
     * book must be non-null. setupPlayer runs before initPlay, so the page counters and start time
     * are set for the new book after any page played during setup.
     */
    public static CartoonPlayer start(CartoonBookEntity book, int page) {
        if (instance == null)
            instance = new CartoonPlayer();
        instance.bookName = book.getTitle();
        instance.setupPlayer(book, page);
        instance.initPlay();
        return instance;
    }

    /**
     * Returns stoping when no instance exists, otherwise the status last reported by the player
     * listener.
     */
    public static SoundPlayer.PlayerStatus getStatus() {
        if (instance == null)
            return SoundPlayer.PlayerStatus.stoping;
        return playStatus;
    }

    public static boolean isPlaying() {
        if (instance == null) return false;
        return getStatus() == SoundPlayer.PlayerStatus.playing;
    }

    public static boolean isBuffering() {
        return buffering;
    }

    /**
     * Drives the shared-audio check in handleAudioReady. It returns true when the player or
     * manager is gone, or when the book is not on its last page and playback has reached the next
     * page's seek offset; e.g. next offset 12000 and position 12050 give true.
     */
    private boolean isBookEnd() {
        if (mediaPlayer == null) {
            Log.e("CartoonManager", "isEnd : mediaTricks is null ...");
            return true;
        }
        if (baseManager == null) {
            Log.e("CartoonManager", "isEnd : baseManager is null ...");
            return true;
        }
        Log.d("CartoonManager", "isEnd: " + mediaPlayer.getPosition() + "next " + baseManager.getNextSeekTo());
        return !baseManager.isLastPage() && mediaPlayer.getPosition() >= baseManager.getNextSeekTo();
    }

    /**
     * Without a camera fragment nothing is registered, so no page changes arrive until a later
     * start finds one.
     */
    private void initPlay() {
        setChangingBook(false);
        lastPage = -1;
        curPage = 0;
        if (MainPageManager.getInstance().getCameraFragment() != null) {
            MainPageManager.getInstance().getCameraFragment().regPageListener(this);
        }
        startTime = System.currentTimeMillis();
        SystemLogger.logSystem("书籍播放初始化：" + MessageUtils.formatDateTime(startTime));
    }

    /**
     * Each book gets a fresh 500 ms DelayManager and player. The status listener copies every
     * status into playStatus and derives buffering from reparing.
     */
    private void setupPlayer(CartoonBookEntity book, int page) {
        delayManager = new DelayManager(SdkCore.getSettings().getContext(), 500L);
        mediaPlayer = SoundPlayer.init(SdkCore.getSettings().getContext());
        mediaPlayer.setStatusListener(new SoundPlayer.StatusListener() {
            @Override
            public void onStatusChanged(SoundPlayer.PlayerStatus status) {
                CartoonPlayer.playStatus = status;
                if (status == SoundPlayer.PlayerStatus.reparing) {
                    setBuffering(true);
                } else {
                    setBuffering(false);
                }
                // Only these four statuses restart TaskDelayManager's delay and refresh the main
                // page; any other status updates playStatus and buffering alone.
                if (status == SoundPlayer.PlayerStatus.pauseing
                        || status == SoundPlayer.PlayerStatus.playing
                        || status == SoundPlayer.PlayerStatus.stoping
                        || status == SoundPlayer.PlayerStatus.reparing) {
                    TaskDelayManager.getInstance().startDelay();
                    MainPageManager.getInstance().onChanged();
                    MainPageManager.getInstance().updateStatus();
                    logMessage("CartoonManager;regStatusListener ...");
                }
            }
        });
        mediaPlayer.setErrorCallback(new SoundPlayer.PlayerErrorCallback() {
            @Override
            public void onError(int what, int extra) {
                logMessage("mediaTricks error:" + what + ";extra:" + extra);
            }
        });
        baseManager = CartoonBookManager.getInstance();
        baseManager.setBook(book);
        // In online-read or local-check mode the requested page plays at once, but only while the
        // main fragment reports busy; the changing-book flag is cleared either way.
        if (CameraFragment.IS_USE_ONLINE_READ || MainPageManager.getInstance().isCheckLocalMode()) {
            isChangingBook();
            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                playPage(page);
            }
            setChangingBook(false);
        }
        // Must follow setBook, because hasDistinctAudio reads the bound book's page list to choose
        // how page ends are detected.
        handleAudioReady(hasDistinctAudio());
    }

    /**
     * Acts only when the value flips: entering buffering starts the retry chain, while leaving it
     * cancels the ring only if the loading tip is the ring playing.
     */
    private void setBuffering(boolean newBuffering) {
        if (newBuffering == buffering)
            return;
        buffering = newBuffering;
        if (buffering) {
            scheduleRetry();
        } else if (ReadTip.L_READ_LOADING == RingPlayer.getInstance().getCurrentRing()) {
            RingPlayer.getInstance().cancelRing();
        }
    }

    /**
     * Self-rescheduling chain: each run waits retrySeconds and reschedules only while still
     * buffering. From 3 the waits run 4 s, 5 s, 6 s and so on, staying at 10 s once reached.
     */
    private void scheduleRetry() {
        if (!buffering) {
            retrySeconds = 3;
            return;
        }
        if (retrySeconds < 10) {
            retrySeconds += 1;
        }
        SdkCore.getSettings().schedule(new Runnable() {
            @Override
            public void run() {
                if (!CartoonPlayer.buffering) {
                    return;
                }
                scheduleRetry();
            }
        }, retrySeconds * 1000);
    }

    public CartoonBookManager getBaseManager() {
        return baseManager;
    }

    /**
     * Does nothing to playback after release, since release nulls the player.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            MediaLogger.logPlay("CartoonManager;pause... mediaTricks is null....");
        } else {
            MediaLogger.logPlay("CartoonManager;pause... for pause...mediaTricks is null....");
        }
    }

    //总体释放
    public void release(int cType, Integer errCode, String hint) {

        // Nulling the player makes later pause, replay and playPage calls return without playing.
        if (mediaPlayer != null) {
            Log.d("CartoonManager", "release: stop " + mediaPlayer.getStatus().name());
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
        // Requires setupPlayer to have run, as delayManager and baseManager are used without null
        // checks.
        delayManager.stopAll();
        // A current index of 0 reports the page count instead, e.g. 12 for a 12-page book;
        // otherwise the current index is reported.
        int page = baseManager.getCurrentPage() == 0 ? baseManager.getPageCount() : baseManager.getCurrentPage();
        CartoonManager.getTAInstance(SdkCore.getSettings().getContext()).bookUploadReadData(hint, cType, 1, startTime, page, errCode, null);
    }

    @Override
    public void onPageChange(ImageInfo imageInfo) {
        // A null recognition marks a failed check; curPage becomes -1, so replayCurrentPage then
        // plays nothing.
        if (imageInfo == null) {
            curPage = -1;
            Log.d("CartoonManager", "onPageChange:imageInfo is null....");
            Log.d("CartoonManager", "===onPageChange:check fail===");
            return;
        } else {
            Log.d("CartoonManager", "imageInfo:" + imageInfo);
        }

        //1.获取识别到的绘本名和页码
        String toName = imageInfo.getCartoonName();
        String pageNumStr = "";
        int page = 0;
        if (imageInfo.getPageInfo() != null) {
            page = imageInfo.getPageInfo().getPageNum();
            pageNumStr = imageInfo.getPageInfo().getPageName();
        }


        // Compares against the previous recognition's page name, which can be null on the first
        // call.
        if (TextUtils.equals(lastPageName, pageNumStr)) {
            samePageCount++;
        } else {
            samePageCount = 0;
        }
        lastPageName = pageNumStr;

        CartoonBookEntity book = baseManager.getBook();//当前书籍

        // Ignores recognitions when no book is bound, or when the book has neither a page list nor
        // similar books.
        if (book == null || ((book.getPageInfo() == null || book.getPageInfo().isEmpty()) && (book.getSimilarBook() == null || book.getSimilarBook().isEmpty()))) {
            return;
        }

        List<CartoonBookEntity.PageInfo> pageInfos = book.getPageInfo();
        List<CartoonBookEntity.SimilarBookBean> similarBookBeans = book.getSimilarBook();

        // Without similar books every recognition counts as the current book. With them, only a
        // page whose image name matches is handled here; otherwise each similar book is tried in
        // order, the first match asks the camera fragment to switch to its title, and a
        // recognition that matches nothing is dropped.
        if (similarBookBeans == null || similarBookBeans.isEmpty()) {
            handleCurPageWhenReadSingleBook(imageInfo, toName, page);
        } else {
            if (isPageMatch(page, pageInfos, imageInfo)) {
                handleCurPageWhenReadSingleBook(imageInfo, toName, page);
            } else {
                for (int i = 0; i < similarBookBeans.size(); i++) {
                    CartoonBookEntity.SimilarBookBean item = similarBookBeans.get(i);
                    if (item == null) continue;
                    pageInfos = item.getPageInfo();
                    if (pageInfos == null) continue;
                    if (isPageMatch(page, pageInfos, imageInfo)) {
                        //命中相似绘本信息
                        if (MainPageManager.getInstance().getCameraFragment() != null) {
                            MainPageManager.getInstance().getCameraFragment().GetBookNameAndHandle(item.getTitle());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * A back-cover page sets isEnd so handlePageChange plays the close-book tip; the recognition
     * is collected for logging after it is handled.
     */
    private void handleCurPageWhenReadSingleBook(ImageInfo imageInfo, String toName, int page) {
        boolean isEnd = false;
        if (imageInfo.getPageInfo() != null && imageInfo.getPageInfo().isBackCoverPage()) {
            isEnd = true;
            Log.d("CartoonManager", "onPageChange:isBackCoverPage and will exit...");
        }
        Log.d("CartoonManager", "onPageChange:handleCurPageWhenReadSingleBook and go on...");
        handlePageChange(toName, page, isEnd);
        LogManager.getInstance().collectCartoonReading(imageInfo);
    }

    /**
     * Takes the 1-based page's picture path, its last "/" segment, then the text before the first
     * dot, and compares that with the recognized page name. For a pic ending in "p05.jpg" the stem
     * is "p05", matching only a page name of "p05"; an out-of-range page or empty pic gives false.
     */
    private boolean isPageMatch(int page, List<CartoonBookEntity.PageInfo> pageInfos, ImageInfo imageInfo) {
        boolean isPageMatch = false;
        if (pageInfos != null && page > 0 && page <= pageInfos.size()) {
            if (pageInfos.get(page - 1) != null) {

                String pic = pageInfos.get(page - 1).getPic();
                if (!TextUtils.isEmpty(pic)) {
                    String[] split = pic.split("/");
                    if (split != null && split.length > 0) {
                        String imageStr = split[split.length - 1];
                        String[] split1 = imageStr.split("\\.");
                        if (split1 != null && split1.length > 0) {
                            String pageNumStr = split1[0];
                            if (imageInfo.getPageInfo() != null && TextUtils.equals(pageNumStr, imageInfo.getPageInfo().getPageName())) {
                                isPageMatch = true;
                            }
                        }
                    }
                }
            }
        }
        return isPageMatch;
    }

    /**
     * Page name of the previous recognition, used only to count repeats in samePageCount.
     */
    String lastPageName;

    //界面跳转和重复跳转判断:curPage/page/lastPage+isEnd
    private void handlePageChange(String toName, int page, boolean isEnd) {
        Log.d("CartoonManager", "ChangeBookName:" + bookName + ";toName:" + toName + ";page:" + page);
        setChangingBook(false);

        Log.d("CartoonManager", "isEnd :" + isEnd + "... page:" + page + ";lastPage:" + lastPage);

        //识别到封底提示封底
        if (isEnd) {
            MessageUtils.showToast("识别到封底");
            Log.d("CartoonManager", "识别到封底: " + toName + ";page:" + page);
            if (lastPage != page) {
                Log.d("CartoonManager", "page:" + page + "...will play closebook...");
                if (SoundPlayer.getInstance().isPlaying()) {
                    SoundPlayer.getInstance().stop();
                }
                RingPlayer.getInstance().cancelRing();
                RingPlayer.getInstance().playRingFull(ReadTip.L_READ_CLOSEBOOK, new SoundPlayer.EndCallback() {
                    @Override
                    public void onEnd() {
                    }
                }, true);
                lastPage = page;
                closeBookPending = true;
            }
        } else {
            if (CameraFragment.isLocalCheckBook()) {
                Log.d("CartoonManager", "Local CheckBook , and handlePageChangeInner");
            } else
                Log.d("CartoonManager", "online CheckBook , and handlePageChangeInner");
            handlePageChangeInner(page);
            lastPage = page == 1 ? 0 : page;
        }
    }

    /**
     * With a manager index of 3, curPage becomes 4, so a recognized page 4 is ignored while page 5
     * plays.
     */
    private void handlePageChangeInner(int page) {
        // Values of 1000 or more mark a no-content page (ImageInfo.PageInfo.OTHER_PAGE_BASE_NUM).
        // curPage is re-derived from the manager only while it holds a real page.
        if (curPage < 1000)
            curPage = baseManager.getCurrentPage() + 1;

        // Setting curPage to the no-content page makes the equality check below return right after
        // the tip, unless a close-book tip is pending.
        if (page >= 1000) {//noneContent
            curPage = page;
            handleNoneContentPage(page);
        }

        Log.d("CartoonManager", "curPage:" + curPage + ";page:" + page);
        if (curPage == page && !closeBookPending) {
            Log.d("CartoonManager", "page not change");
            return;
        } else {
            // Clearing the pending flag here means the page after a back cover plays even if its
            // number equals curPage.
            closeBookPending = false;
            if (page == 1) {
                CartoonBookFragment.getReadingSeconds();
            }

            sayNextPage = page;
            if (curPage > 1000) {
                curPage = 0;
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();//页面切换到新页，则暂停老的播放
            }
            // The card variant of the page-changed ring plays while the main fragment is busy.
            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                RingPlayer.getInstance().playRing(ReadTip.R_CARDPAGECHANGED);
            } else
                RingPlayer.getInstance().playRing(ReadTip.R_PAGECHANGED);

            //页面的切换
            MessageUtils.showToast("curPage:" + curPage + ";page:" + page);
            Log.d("CartoonManager", "curPage:" + curPage + ";page:" + page);

            curPage = page; // the page now read, which 重新识别 (replayCurrentPage) plays again
            final int pageNow = page;
            // Playback runs 50 ms later through the settings' scheduler rather than inline;
            // pageNow is a final copy the runnable can capture.
            SdkCore.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPage(pageNow);
                }
            }, 50L);
        }
    }

    public static boolean isChangingBook() {
        return changingBook;
    }

    /**
     * TaskDelayManager's delay restarts only when the flag actually flips, but the main page is
     * notified on every call.
     */
    public static void setChangingBook(boolean isChangingBook) {
        if (isChangingBook != changingBook) {
            Log.d("TaskDelayManager", "CartoonManager;setIsChangeBookTime ...");
            TaskDelayManager.getInstance().startDelay();
        }
        changingBook = isChangingBook;
        MainPageManager.getInstance().onChanged();
    }

    //切换绘本,包括 setChangingBook
    public void changeBook(String toName) {
        // Empty titles and the current title are ignored.
        if (TextUtils.isEmpty(toName) || toName.equals(bookName)) {
            Log.d("CartoonManager", "book no change ...." + "name:" + toName + ";ChangeBookName:" + bookName);
            return;
        }

        Log.d("CartoonManager", "book change ...." + "name:" + toName + ";ChangeBookName:" + bookName);
        // bookName is updated before the in-progress check, so a second request during a switch
        // renames the book without starting another switch.
        this.bookName = toName;

        if (isChangingBook()) {
            Log.d("CartoonManager", "already is changeTime ... ");
            return;
        }
        setChangingBook(true);
        if (mediaPlayer != null) mediaPlayer.pause();
        if (MainPageManager.getInstance().getCameraFragment() != null) {
            MainPageManager.getInstance().getCameraFragment().changeBook(toName);
        }

    }

    /**
     * Pauses page audio and plays the no-content tip; it runs both for recognized pages of 1000 or
     * more and for pages whose audio path is empty.
     */
    private void handleNoneContentPage(int page) {
        Log.d("CartoonManager", "handleNoneContentPage......." + "page:" + page + ";sayGotoNextPageNum:" + sayNextPage);
        Log.d("CartoonManager", "handleNoneContentPage play ring ....");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        noneContentPage = page;
        RingPlayer.getInstance().playRing(ReadTip.L_READ_CONTENT_NONE);
    }

    /**
     * A pending close-book tip takes precedence over page audio; curPage of -1 plays nothing,
     * while 0 or above goes straight to playPage without the page-change ring.
     */
    public void replayCurrentPage() {
        Log.d("CartoonManager", "rePlayCurPage curpage:" + curPage);
        if (closeBookPending) {
            RingPlayer.getInstance().playRingFull(ReadTip.L_READ_CLOSEBOOK, new SoundPlayer.EndCallback() {
                @Override
                public void onEnd() {
                }
            }, true);
        } else if (curPage >= 0) {
            final int pageNow = curPage;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }

            MessageUtils.showToast("curPage:" + curPage + ";page:" + pageNow);
            Log.d("CartoonManager", "curPage:" + curPage + ";page:" + pageNow);
            playPage(pageNow);
        }
    }

    //play page
    private void playPage(int page) {
        CartoonBookEntity book = baseManager.getBook();
        if (mediaPlayer == null || book == null || book.getPageInfo() == null || book.getPageInfo().isEmpty()) {
            return;
        }

        List<CartoonBookEntity.PageInfo> pageInfos = book.getPageInfo();
        if (page > 0 && page <= pageInfos.size()) {
            if (pageInfos.get(page - 1) != null) {
                MainFragment mMainFragment = MainPageManager.getInstance().getMainFragment();
                if (mMainFragment != null) {
                    CartoonBookEntity.PageInfo pageInfo = pageInfos.get(page - 1);
                    mMainFragment.showReadingBook(book.getTitle(), pageInfo.getPic(), pageInfo.getVideo(), pageInfo.getPicExplain(), false);
                }
            }
        }

        baseManager.setCurrentPage(baseManager.getPreviousIndex(page));
        String audioPath = baseManager.getCurrentAudioPath();
        final int seed = (int) baseManager.getCurrentSeekTo();
        if (!TextUtils.isEmpty(audioPath) && mediaPlayer != null) {
            logMessage("================>playPage ....audio:"
                    + audioPath + ";seed:" + seed
                    + ";page:" + page
                    + ";index:" + baseManager.getPreviousIndex(page));
            // In a single-audio book all pages share one file, so playback seeks to the page's
            // offset once the player is prepared.
            if (baseManager.getBook().isSingleAudio()) {
                mediaPlayer.setPreparedCallback(new SoundPlayer.PlayerPreparedCallback() {
                    @Override
                    public void onPrepared() {
                        mediaPlayer.seekTo(seed);
                    }
                });
            }

            // Clearing the end flag before a new source lets the next end trigger the page-end tip
            // again.
            setReadPageEnd(false);

            mediaPlayer.stop();
            // Taken for paths that start with https. When the main fragment is not busy, a
            // resource-error tip plays and its end triggers a long home press and an app reboot,
            // and nothing is played.
            if (audioPath.startsWith("http") && audioPath.startsWith("https")) {
                if (!MainPageManager.getInstance().isMainFragmentBusy()) {
                    RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_RESOURCE_ERROR, new SoundPlayer.EndCallback() {
                        @Override
                        public void onEnd() {
                            MainPageManager.getInstance().pressHomeLong(false);
                            MainPageManager.getInstance().rebootApp();
                        }
                    });
                    return;
                }
                // On success the downloaded file is renamed to the file name taken from the page's
                // audio URL; failures are ignored. The player is still given the remote path
                // below.
                BookLoadTask task = new BookLoadTask() {
                    @Override
                    public void taskOk(String url, Object data) {
                        renameDownloadedFile(url, (File) data);
                    }

                    public void renameDownloadedFile(String url, File old) {
                        String audioUrl = mBookEntity.getPageInfo().get(index).getAudio();
                        audioUrl = CartoonBookEntity.getFileNameFromURL(audioUrl);
                        old.renameTo(new File(old.getParent() + "/" + audioUrl));
                    }

                    @Override
                    public void taskFail(String url, int state, Object data) {

                    }
                };
                task.mBookEntity = book;
                task.index = baseManager.getPreviousIndex(page);
                CartoonManager.getInstance().downloadCartoon(task.mBookEntity.getPageInfo().get(task.index).getAudio(), task.mBookEntity.getTitle(), task);
            } else {
                // A positive verify status makes the code decrypt into a temporary mp3 and play
                // that file; on any exception the original path is played.
                try {
                    String key = SdkCore.getSettings().getCryptKey();
                    int status = CryptorFile.verify(SdkCore.getSettings().getContext(), audioPath, key);
                    if (status > 0) {
                        String tempPath = CryptorFile.getTempMp3File(SdkCore.getSettings().getContext());
                        CryptorFile.decrypt(SdkCore.getSettings().getContext(), audioPath, tempPath, key);
                        audioPath = tempPath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.play(audioPath);
        } else {
            // An empty audio path is treated as a no-content page.
            logMessage("====>audio is " + audioPath + " ...page:" + page + ";index:" + baseManager.getPreviousIndex(page) + ";or mediaTricks is null ....");
            handleNoneContentPage(page);
        }
    }

    /**
     * Writes each message to both logcat and the media play log under the same tag.
     */
    private void logMessage(String msg) {
        Log.d("CartoonManager", "" + msg);
        MediaLogger.logPlay("CartoonManager" + "... " + msg);
    }

    public static boolean isReadPageEnd() {
        return readPageEnd;
    }

    /**
     * Acts only on a change: entering the end state plays the page-end tip, and every change
     * restarts TaskDelayManager's delay.
     */
    public static void setReadPageEnd(boolean isEnd) {
        if (isEnd == readPageEnd) {
            return;
        }
        if (isEnd) {
            RingPlayer.getInstance().playRing(ReadTip.R_READ_PAGE_END);
        }
        readPageEnd = isEnd;
        TaskDelayManager.getInstance().startDelay();
    }

    /**
     * With distinct per-page audio, the player's end callback marks the page end and, if auto
     * replay is enabled, replays the current page. With shared audio a task is registered under id
     * 1 on the DelayManager, replacing any earlier one, and it pauses playback and marks the end
     * once isBookEnd reports the next page's offset reached.
     */
    private void handleAudioReady(boolean hasDistinctAudio) {
        if (hasDistinctAudio) {
            if (mediaPlayer != null) {
                mediaPlayer.setEndCallback(new SoundPlayer.EndCallback() {
                    @Override
                    public void onEnd() {
                        setReadPageEnd(true);
                        boolean isAuto = SdkCore.getSettings().isAutoReplay();
                        if (isAuto) {
                            replayCurrentPage();
                        }
                    }
                });
            }
        } else {
            delayManager.removeTask(1);
            delayManager.addTask(new Runnable() {
                @Override
                public void run() {
                    if (isBookEnd()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        setReadPageEnd(true);
                    }
                }
            }, 1);
        }
    }

    // 查看书籍封面的音频和第一页的音频是否相同
    private boolean hasDistinctAudio() {
        // Fewer than two pages, or an empty audio on the second entry, count as distinct. Only an
        // identical second path gives false, e.g. both entries naming the same mp3, which selects
        // shared-audio mode.
        List<CartoonBookEntity.PageInfo> pageInfos = baseManager.getBook().getPageInfo();
        if (pageInfos == null || pageInfos.size() < 2) {
            return true;
        }
        String firstPic = baseManager.getBook().getPageInfo().get(0).getAudio();
        String secondPic = baseManager.getBook().getPageInfo().get(1).getAudio();
        boolean hasDistinctAudio = true;
        if (TextUtils.isEmpty(secondPic)) {
            hasDistinctAudio = true;
        } else if (secondPic.equals(firstPic)) {
            hasDistinctAudio = false;
        }
        return hasDistinctAudio;
    }


}
