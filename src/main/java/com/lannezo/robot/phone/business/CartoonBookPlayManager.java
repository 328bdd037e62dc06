/*
 * Plays a picture book page by page. The book's pages and the current index are held in the
 * CartoonBookManager from getInstance, MediaTricks plays the audio, and Glide shows each page's
 * picture in the given ImageView. When each page has its own audio, the end of a track moves to
 * the next page, and playback pauses on the last page. When the whole book is one audio track,
 * each onPlaying event starts a thread that posts a tick every second, and the handler turns pages
 * when the playback position crosses the current page's seek bounds. Every page change ends in
 * changeBackground, which notifies the page listener and loads the picture.
 */
package com.lannezo.robot.phone.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.db.model.Content;
import com.lannezo.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class CartoonBookPlayManager {

    /**
     * Receives each page picture. It may be null, in which case the Glide request is built but
     * nothing is shown.
     */
    ImageView ivCatoonBookBackground;
    private static final String TAG = CartoonBookPlayManager.class.getSimpleName();
    private Context context;
    private MediaTricks mediaTricks;
    private OnPageChangeListener pageChangeListener;
    private OnPageChangePreListener pageChangePreListener;
    private CartoonBookManager cartoonBookManager;
    /**
     * Static, so the placeholder and failure drawables apply to every instance. Only values above
     * zero are used, so -1 means none is set.
     */
    private static int resId = -1;
    private static int resFailId = -1;
    private boolean isInteraction;
    private ICatoonbookInteractionBiz catoonBookInteractionBiz;
    /**
     * Extra end callbacks, run in the order added each time a track ends and before the
     * page-advance logic in the constructor's end listener.
     */
    private List<MediaTricks.OnEnd> listeners;

    private OnPlayEndListener endListener;
    private boolean isChangeFile=false;

    /**
     * @param ivCatoonBookBackground 真是图片加载的空间
     * @param cartoonBookEntity      绘本实体类
     * @param context                上下文实体类
     * @param content                内容实体类
     * @param pageSize               页码（页码=书册中的页码+1）
     */
    public CartoonBookPlayManager(ImageView ivCatoonBookBackground,
                                  CartoonBookEntity cartoonBookEntity, Context context, final Content content, int pageSize, boolean needPreper) {
        this.ivCatoonBookBackground = ivCatoonBookBackground;
        this.context = context;
        mediaTricks = MediaTricks.init(context);
        final CartoonBookEntity finalCartoonBookEntity = cartoonBookEntity;
        // Single-audio mode only: once playback reports playing, seek to the current page's offset
        // and start the once-a-second page tracking.
        mediaTricks.regOnPlaying(new MediaTricks.OnPlaying() {
            @Override
            public void onPlaying() {
                if (finalCartoonBookEntity.isSingleAudio()) {
                    mediaTricks.playTo((int) cartoonBookManager.getCurSeekTo());
                    startRefreshTask();
                }
            }
        });
        listeners = new ArrayList<>();
        // Only a non-null entity is loaded with initData. With null, the manager keeps whatever it
        // held and only an error is logged.
        cartoonBookManager = CartoonBookManager.getInstance();
        if (cartoonBookEntity != null)
            cartoonBookManager.initData(cartoonBookEntity);
        else {
            Logger.error(TAG, "cartoonBookEntity is null ... is wrong !!!!");
        }
        cartoonBookManager.playNext();
        // The page argument is 1-based, and setPlayIndex overrides whatever index playNext chose.
        // For example, pageSize 3 sets index 2, while 0 stays 0.
        cartoonBookManager.setPlayIndex(pageSize >= 1 ? pageSize - 1 : pageSize);
        // Audio is prepared only when the page has one, and play runs at once only when needPreper
        // is true.
        if(!TextUtils.isEmpty(cartoonBookManager.getAudio())) {
            mediaTricks.start(cartoonBookManager.getAudio());
            if (needPreper) {
                mediaTricks.play(cartoonBookManager.getAudio());
            }
        }
        // Per-page audio: after the extra listeners run, a finished track advances a page, or
        // pauses on the last page.
        if (!getCartoonBookManager().getCartoonBookEntity().isSingleAudio()) {
            mediaTricks.regEndListener(new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    if (listeners != null) {
                        for (MediaTricks.OnEnd end : listeners) {
                            end.onEnd();
                        }
                    }
                    if (getCartoonBookManager().isLastPage()) {
                        mediaTricks.pause();
                    } else {
                        playNextPage();
                    }
                }
            });
        } else {
            // Single audio: pages are turned by the refresh handler, so the end of the track only
            // notifies the extra listeners.
            mediaTricks.regEndListener(new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    if (listeners != null) {
                        for (MediaTricks.OnEnd end : listeners) {
                            end.onEnd();
                        }
                    }
                }
            });
        }
        // Shows the starting page's picture.
        changeBackground();
    }

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks are dropped when the context is gone or restricted.
            if (context == null || context.isRestricted()) {
                return;
            }
            switch (msg.what) {
                case REFRESH_TASK:
                    // Compares the playback position with the current page's bounds. With
                    // curSeekTo 5000 and nextSeekTo 12000, a position of 12500 advances a page,
                    // 4000 calls reInit, and 8000 changes nothing.
                    if (getCartoonBookManager().getCartoonBookEntity().isSingleAudio()) {
                        long nextSeekTo = cartoonBookManager.getNextSeekTo();
                        long curSeekTo = cartoonBookManager.getCurSeekTo();
                        long now = mediaTricks.getPlayTo();
                        Logger.debug(TAG, "now -- " + now + " nextSeekTo " + nextSeekTo + " curr " + curSeekTo);
                        if (now > nextSeekTo && !cartoonBookManager.isLastPage()) {
                            // A pre-change listener returning true cancels this tick's page
                            // change; the next tick asks again.
                            if (pageChangePreListener != null) {
                                boolean r = pageChangePreListener.onPrePageChange();
                                if(r) {
                                    break;
                                }
                            }
                            Logger.info(TAG, "background changed...");
                            // Only one page moves per tick, so a large forward seek catches up one
                            // page each second.
                            cartoonBookManager.playNext();
                            changeBackground();
                        } else if (now < curSeekTo) {
                            if (pageChangePreListener != null) {
                                boolean r = pageChangePreListener.onPrePageChange();
                                if(r) {
                                    break;
                                }
                            }
                            Logger.info(TAG, "background changed...");
                            // A position before the current page's start is handled by reInit, not
                            // by playLast.
                            cartoonBookManager.reInit();
                            changeBackground();
                        }
                    }
                    break;
            }
        }
    };

    public void onDestroy(){
        // Releases the player and drops queued ticks. The interaction callback is told only if
        // regCatoonBookInteraction was called.
        mediaTricks.releaseToNull();
        refreshHandler.removeMessages(REFRESH_TASK);
        if(isInteraction){
            catoonBookInteractionBiz.onDestory();
        }
    }

    public void regStatusListener(MediaTricks.StatusListener listener) {
        mediaTricks.regStatusListener(listener);
    }

    public void addEndListeners(MediaTricks.OnEnd listener) {
        // These listeners are run only by the end listener registered in the constructor.
        listeners.add(listener);
    }

    /**
     * 注册交互回调
     *
     * @param catoonBookInteractionBiz 绘本互动实体类
     */
    public void regCatoonBookInteraction(ICatoonbookInteractionBiz catoonBookInteractionBiz) {
        // Interaction mode makes every seek call interactionFinish and stops gotoPage and
        // handlePlaySeek from re-pausing. The callback starts at once.
        this.isInteraction = true;
        this.catoonBookInteractionBiz = catoonBookInteractionBiz;
        this.catoonBookInteractionBiz.startInteraction();
    }



    /**
     * Notifies the page listener before loading, so it sees the new index. Any exception from the
     * load is printed and swallowed.
     */
    private void changeBackground() {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange();
        }
        try {
            // Only logged; loading still goes ahead when the player is released.
            if(mediaTricks.getCurStatus()== MediaTricks.Status.released){
                Logger.debug(TAG, "now is released");
            }
            // The picture URL gets a fixed query suffix; the same string is built again for the
            // request.
            String s = cartoonBookManager.getPic() + "?imageView2/0/w/800";
            Logger.debug(TAG, s);
            DrawableTypeRequest<String> rm = Glide.with(context).load(cartoonBookManager.getPic() + "?imageView2/0/w/800");
            if (resId > 0) {
                rm.placeholder(resId);
            }
            if (resFailId > 0) {
                rm.error(resFailId);
            }

            if (ivCatoonBookBackground != null) {
                rm.crossFade().into(ivCatoonBookBackground);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static setters, so call them before pages are shown for them to take effect on the next
     * load.
     */
    public static void setLoadingImage(int mresId) {
        resId = mresId;
    }

    public static void setLoadFailImage(int resId) {
        resFailId = resId;
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPrePageChangeListener(OnPageChangePreListener listener) {
        this.pageChangePreListener = listener;
    }

    public void setPlayEndListener(OnPlayEndListener listener) {
        endListener = listener;
        if (mediaTricks != null) {
            // endListener is read when the track ends, so replacing it later changes who is
            // notified.
            mediaTricks.regEndListener(new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    if (endListener != null) {
                        endListener.onPlayEnd();
                    }
                }
            });
        }
    }

    public boolean isPlaying() {
        return mediaTricks != null && mediaTricks.getCurStatus() == MediaTricks.Status.playing;
    }

    public void setRecordCartoon() {
        // Turns the book into a recording: each page loses its audio, length and seek data, so
        // isEmptyRecord returns true until setAudio fills pages.
        this.cartoonBookManager.getCartoonBookEntity().isRecordCartoon = true;
        List<CartoonBookEntity.PageInfo> pageInfos = this.cartoonBookManager.getCartoonBookEntity().getPageInfo();
        for (CartoonBookEntity.PageInfo pageInfo : pageInfos) {
            pageInfo.setAudio("");
            pageInfo.setLength(0L);
            pageInfo.setSeekto(0L);
            pageInfo.setLengthTime(null);
            pageInfo.setLenthTime(null);
        }
        Logger.debug(TAG, "setRecordCartoon: ");
    }

    /**
     * 是否是空绘本（所有页都没有音频）
     */
    public boolean isEmptyRecord() {
        // Returns true for a book with no pages as well.
        List<CartoonBookEntity.PageInfo> pageInfos = this.cartoonBookManager.getCartoonBookEntity().getPageInfo();
        for (CartoonBookEntity.PageInfo pageInfo : pageInfos) {
            if (!TextUtils.isEmpty(pageInfo.getAudio())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 播放上一页
     */
    public void playLastPage() {
        // The previous page's offset goes to handlePlaySeek, which does nothing when it is
        // negative.
        int playTo = (int) cartoonBookManager.getLastSeekTo();
        handlePlaySeek(playTo, false, false,true);
    }

    /**
     * 播放下一页
     */
    public void playNextPage() {
        int playTo = (int) cartoonBookManager.getNextSeekTo();
        // The current playback position is saved as the current duration before moving on.
        int currrentpage = mediaTricks.getPlayTo();
        cartoonBookManager.setCurrentDuration(currrentpage);
        handlePlaySeek(playTo, true, false,true);
    }

    /**
     * 跳到指定页码
     *
     * @param pageSize 页码
     */
    public void gotoPage(int pageSize) {
        // Same 1-based to 0-based conversion as the constructor. An index past the last page is
        // never set here, so such a request keeps the current page.
        if (pageSize >= 1)
            pageSize = pageSize - 1;
        if (pageSize < cartoonBookManager.getCartoonBookEntity().getPageInfo().size()) {
            cartoonBookManager.setPlayIndex(pageSize);
        }
        // The audio is replayed and the picture reloaded even when the index was not changed.
        mediaTricks.play(getCartoonBookManager().getAudio());
        changeBackground();
        // If the player still reports paused after play, it is paused again, except in interaction
        // mode.
        if(mediaTricks.getCurStatus() == MediaTricks.Status.pauseing&&!isInteraction){
            mediaTricks.pause();
        }
    }


    /**
     * Moves one page in the given direction and plays it. isKeepPage skips the page move, and
     * isKeepStatus restores a pause that was in effect before the seek.
     */
    private void handlePlaySeek(int playTo, boolean isNext, boolean isKeepPage, boolean isKeepStatus) {
        if (playTo >= 0) {
            // Captured before any change, so the earlier pause state can be restored at the end.
            MediaTricks.Status status = mediaTricks.getCurStatus();
            if (!isKeepPage) {
                if (isNext) {
                    cartoonBookManager.playNext();
                } else {
                    cartoonBookManager.playLast();
                }
            }

            if (!getCartoonBookManager().getCartoonBookEntity().isSingleAudio()){
                // A page without audio is shown and then skipped by recursing in the same
                // direction. For example, with pages 3 and 4 silent, playNextPage from page 2
                // shows 3 and 4 and lands on 5, as long as the seek offsets stay non-negative.
                if(TextUtils.isEmpty(getCartoonBookManager().getAudio())){
                    changeBackground();
                    mediaTricks.pause();
                    if (isNext) {
                        playNextPage();
                    }else{
                        playLastPage();
                    }
                    return;
                }
                // Per-page audio: the track is prepared and then played.
                mediaTricks.start(getCartoonBookManager().getAudio());
                mediaTricks.play(getCartoonBookManager().getAudio());
            }else{
                // Single audio: seeks within the one track instead.
                mediaTricks.playTo(playTo);
            }
            if (isInteraction) {
                catoonBookInteractionBiz.interactionFinish();
            }
            changeBackground();
            if(status == MediaTricks.Status.pauseing&&!isInteraction&&isKeepStatus){
                mediaTricks.pause();
            }
        }
    }

    /**
     * 显示下一页不播放音频
     */
    public void changeNextPage() {
        cartoonBookManager.playNext();
        changeBackground();
    }
    /**
     * 显示上一页不播放音频
     */
    public void changeLastPage() {
        cartoonBookManager.playLast();
        changeBackground();
    }

    public CartoonBookManager getCartoonBookManager() {
        return cartoonBookManager;
    }

    public void setCurrentPageTime(long time) {
        // Stores the length on the current page; the index must be within the page list.
        int index = cartoonBookManager.getPlayIndex();
        cartoonBookManager.getCartoonBookEntity().getPageInfo().get(index).setLength(time);
    }

    public long getLastPageTime() {
        int index = cartoonBookManager.getPlayIndex();
        // Returns the previous page's length. On the first page, index 0 is treated as 1, so the
        // first page's own length is returned.
        if (index == 0) {
            index = 1;
        }
        return cartoonBookManager.getCartoonBookEntity().getPageInfo().get(index - 1).getLength();
    }

    public long getCartoonTime() {
        return cartoonBookManager.getCartoonBookEntity().getLength();
    }

    public String getCartoonName() {
        return cartoonBookManager.getCartoonBookEntity().getTitle();
    }

    public void setAudio(String url, int pageIndex) {
        // Setting new audio also resets the page's seek offset to 0. pageIndex is 0-based and must
        // be in range.
        cartoonBookManager.getCartoonBookEntity().getPageInfo().get(pageIndex).setAudio(url);
        cartoonBookManager.getCartoonBookEntity().getPageInfo().get(pageIndex).setSeekto(0L);
    }

    public interface OnPageChangeListener {
        void onPageChange();
    }

    public interface OnPageChangePreListener {
        /**
         * Return true to cancel the page change the refresh handler is about to make.
         */
        boolean onPrePageChange();
    }

    public int getPlayIndex() {
        return cartoonBookManager.getPlayIndex();
    }

    public interface OnPlayEndListener {
        void onPlayEnd();
    }

    /**
     * Message code for the refresh ticks.
     */
    private static final int REFRESH_TASK = 1;


    /**
     * Posts a tick at once and then once a second. It stops after a sleep finds the player neither
     * playing nor paused, and an interrupt is printed and the loop goes on.
     */
    private void startRefreshTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    refreshHandler.sendEmptyMessage(REFRESH_TASK);
                    try {
                        Thread.sleep(1000);
                        MediaTricks.Status status = mediaTricks.getCurStatus();
                        if (status == MediaTricks.Status.pauseing || status == MediaTricks.Status.playing) {

                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void playResume() {
        if (mediaTricks != null) {
            // Resumes by playing the current page's audio again.
            mediaTricks.play(cartoonBookManager.getAudio());
        }
    }

    public void pause() {
        if (mediaTricks != null) {
            mediaTricks.pause();
        }
    }

    public MediaTricks getMediaTricks() {
        return mediaTricks;
    }
}
