/*
 * Plays a picture book page by page: it loads the book into the shared CartoonBookManager, drives
 * the shared MediaPlayerManager with the audio, and shows each page's picture in an ImageView
 * through Glide. Books come in two modes. In single-audio mode one track covers the whole book,
 * and a background thread posts a message each second so the handler can compare the play position
 * with the page's seek bounds and turn the page. Otherwise each page has its own audio, and the
 * completion listener moves on to the next page. Page state lives in the manager, so every
 * navigation step changes the manager first and then calls loadCover to redraw.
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
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.db.model.Content;

import java.util.ArrayList;
import java.util.List;

public class CartoonBookPlayer {
  private static final String TAG = "b";
  /**
   * Resource ids for Glide's placeholder and error images; only values above zero are applied, so
   * -1 leaves them unset, and being static they apply to every player.
   */
  private static int placeholderResId = -1;
  private static int errorResId = -1;
  private boolean enabled = false;
  private CompleteListener completeListener;
  private LoadStartListener loadStartListener;
  private ImageView imageView;
  private CartoonBookManager playbackManager;
  private MediaPlayerManager player;
  private Context context;
  private PlaybackListener stateListener;
  /**
   * Guards every call on stateListener, so onStart and onStop are only sent while it is true.
   */
  private boolean hasStateListener;
  /**
   * Extra completion listeners, called in the order they were added, before the player's own page
   * logic in the listener the constructor sets.
   */
  private List<MediaPlayerManager.CompletionListener> listeners;

  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Once the context is gone or restricted, messages are ignored.
      if (context == null || context.isRestricted()) {
        return;
      }
      switch (msg.what) {
        case 1:
          // 单音频模式下按播放进度切换背景图
          if(!getPlaybackManager().getBook().isSingleAudio()){
            return;
          }
          long nextSeekTo = playbackManager.getNextSeekTo();
          long seekTo = playbackManager.getSeekTo();
          long now = player.getPosition();

          Logger.debug(TAG, "now -- " + now + " nextSeekTo " + nextSeekTo + " curr " + seekTo);
          // Past the next page's start and not on the last page: advance. For example, with
          // nextSeekTo 12000 and position 12500 the page turns and the cover is reloaded.
          if (now > nextSeekTo && !playbackManager.isLastPage()) {
            // A PauseCondition that answers true holds the page for this tick; the next tick
            // checks again.
            if (pauseCondition != null && pauseCondition.shouldPause()) {
              return;
            }
            Logger.info(TAG, "background changed...");
            playbackManager.nextPage();
            loadCover();
          } else if(now < seekTo){
            if (pauseCondition != null && pauseCondition.shouldPause()) {
              return;
            }

            Logger.info(TAG, "background changed...");
            playbackManager.resetPage();
            loadCover();
          }
          break;
      }
    }
  };
  private boolean skipAutoPlay = false;
  private PauseCondition pauseCondition;

  /**
   * startPage is 1-based: values of 1 or more become 0-based, while 0 and negatives pass through
   * unchanged. needStartPaly chooses whether the first audio starts right away or is only set as
   * the data source.
   */
  public CartoonBookPlayer(final ImageView imageView, final CartoonBookEntity bookEntity, Context context, Content content, int startPage, boolean needStartPaly) {
    this.imageView = imageView;
    this.context = context;

    player = MediaPlayerManager.getInstance(context);
    // Once prepared, a single-audio book jumps to the current page's seek offset and starts the
    // ticker that turns pages by position.
    player.setPrepareListener(new MediaPlayerManager.PrepareListener() {
      @Override
      public void onPrepared() {
        if (bookEntity.isSingleAudio()) {
          player.seekTo((int) playbackManager.getSeekTo());
          startProgressTicker();
        }
      }
    });

    listeners = new ArrayList<>();
    // The manager is a shared instance, so loading a book here replaces the page state that any
    // other user of the manager sees.
    playbackManager = CartoonBookManager.getInstance();
    if (bookEntity != null) {
      playbackManager.loadBook(bookEntity);
    } else {
      Logger.error(TAG, "cartoonBookEntity is null ... is wrong !!!!");
    }
    // setPageIndex then overrides the index this nextPage call leaves.
    playbackManager.nextPage();

    if (startPage >= 1) {
      startPage = startPage - 1;
    }

    playbackManager.setPageIndex(startPage);

    if (!TextUtils.isEmpty(playbackManager.getAudioPath())) {
      player.setDataSource(playbackManager.getAudioPath());
      if (needStartPaly) {
        player.play(playbackManager.getAudioPath());
      }
    }

    // Per-page audio: on completion the extra listeners run first, the last page pauses, and
    // otherwise resumePlayback moves to the next page unless skipAutoPlay is set.
    if (!getPlaybackManager().getBook().isSingleAudio()) {
      player.setCompletionListener(new MediaPlayerManager.CompletionListener() {
        @Override
        public void onCompletion() {
          if (listeners != null) {
            for (MediaPlayerManager.CompletionListener completionListener : listeners) {
              completionListener.onCompletion();
            }
          }
          if (getPlaybackManager().isLastPage()) {
            player.pause();
            return;
          }
          if (!skipAutoPlay) {
            resumePlayback();
          }
        }
      });
    } else {
      // Single-audio: completion only notifies the extra listeners; page turns come from the
      // ticker.
      player.setCompletionListener(new MediaPlayerManager.CompletionListener() {
        @Override
        public void onCompletion() {
          if (listeners != null) {
            for (MediaPlayerManager.CompletionListener completionListener : listeners) {
              completionListener.onCompletion();
            }
          }
        }
      });
    }

    loadCover();
  }

  /**
   * Destroys the shared player and drops pending page-check messages, so the handler does not turn
   * pages after release.
   */
  public void release() {
    player.destroy();
    messageHandler.removeMessages(1);
    if (hasStateListener) {
      stateListener.onStop();
    }
  }

  public void addListener(MediaPlayerManager.CompletionListener completeListener) {
    listeners.add(completeListener);
  }

  /**
   * Tells the load-start listener, then asks Glide for the current page's picture with a width-800
   * image query appended; any exception is printed and the shown cover stays as it was.
   */
  private void loadCover() {
    if (loadStartListener != null) {
      loadStartListener.onLoadStart();
    }
    try {
      if (player.getStatus() == MediaPlayerManager.PlayStatus.released) {
        Logger.debug(TAG, "now is released");
      }

      String url = playbackManager.getPicPath() + "?imageView2/0/w/800";
      Logger.debug(TAG, url);
      DrawableTypeRequest<String> request2 = Glide.with(context).load(playbackManager.getPicPath() + "?imageView2/0/w/800");
      if (placeholderResId > 0) {
        request2.placeholder(placeholderResId);
      }
      if (errorResId > 0) {
        request2.error(errorResId);
      }

      // Without an ImageView the Glide request is built but never started.
      if(imageView != null){
        request2.crossFade()
                .into(imageView);

      }


    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void setPlaceholder(int resId) {
    placeholderResId = resId;
  }

  public void setLoadStartListener(LoadStartListener loadStartListener) {
    this.loadStartListener = loadStartListener;
  }

  /**
   * Sets a new completion listener on the player that only forwards to this CompleteListener.
   */
  public void setCompleteListener(CompleteListener completeListener) {
    this.completeListener = completeListener;
    if (player == null) {
      return;
    }
    player.setCompletionListener(new MediaPlayerManager.CompletionListener() {
      @Override
      public void onCompletion() {
        if (CartoonBookPlayer.this.completeListener != null) {
          CartoonBookPlayer.this.completeListener.onComplete();
        }
      }
    });
  }

  public boolean isPlaying() {
    if (player == null) {
      return false;
    }
    return player.getStatus() == MediaPlayerManager.PlayStatus.playing;
  }

  /**
   * Marks the book as a recording book and clears every page's audio, length and seek offset, so
   * hasNoRecordedAudio is true until setPageAudio fills a page.
   */
  public void setRecordCartoon() {
    playbackManager.getBook().isRecordCartoon = true;
    for (CartoonBookEntity.PageInfo pageInfo : playbackManager.getBook().getPageInfo()) {
      pageInfo.setAudio("");
      pageInfo.setLength(0);
      pageInfo.setSeekto(0);
      pageInfo.setLengthTime(null);
      pageInfo.setLenthTime(null);
    }
    Logger.debug(TAG, "setRecordCartoon: ");
  }

  /**
   * A single page with a non-empty audio path makes this false; an empty page list gives true.
   */
  public boolean hasNoRecordedAudio() {
    for (CartoonBookEntity.PageInfo pageInfo : playbackManager.getBook().getPageInfo()) {
      String oldFilePath = pageInfo.getAudio();
      if (!TextUtils.isEmpty(oldFilePath)) {
        return false;
      }
    }
    return true;
  }

  public void setSkipAutoPlay(boolean skipAutoPlay) {
    this.skipAutoPlay = skipAutoPlay;
  }

  /**
   * Steps back a page (nextPage and skipNext both false) and plays from the previous page's seek
   * offset.
   */
  public void replayCurrentPage() {
    playFrom((int) playbackManager.getPrevSeekTo(), false, false, true);
  }

  /**
   * 判断当前播放的语音，已经到哪了，然后从当前点开始播放
   */
  public void resumePlayback() {
    int label = (int) playbackManager.getNextSeekTo();
    int playLength =  player.getPosition();
    // The position reached on this page is added to the play time before moving on.
    playbackManager.addPlayTime(playLength);
    // Moves forward a page and plays it; in single-audio mode this seeks to the offset read before
    // the page turn.
    playFrom(label, true, false, true);
  }

  public void goNextPage() {
    playbackManager.nextPage();
    loadCover();
  }

  public void goPreviousPage() {
    playbackManager.previousPage();
    loadCover();
  }

  /** The page state of the book being played (getPlaybackManager). */
  public CartoonBookManager getPageInfo() {
    return getPlaybackManager();
  }

  public CartoonBookManager getPlaybackManager() {
    return playbackManager;
  }

  public void setPageLength(long length) {
    int index = playbackManager.getPageIndex();
    playbackManager.getBook().getPageInfo().get(index).setLength(length);
  }

  public long getPageLength() {
    int index = playbackManager.getPageIndex();
    return playbackManager.getBook().getPageInfo().get(index).getLength();
  }

  /**
   * On the first page, index 0 is raised to 1, so the first page's own length is returned instead
   * of reading index -1.
   */
  public long getPreviousPageLength() {
    int index = playbackManager.getPageIndex();
    if (index == 0) {
      index = 1;
    }
    return playbackManager.getBook().getPageInfo().get(index - 1).getLength();
  }

  public long getTotalLength() {
    return playbackManager.getBook().getLength();
  }

  public String getBookTitle() {
    return playbackManager.getBook().getTitle();
  }

  /**
   * index is 0-based, as returned by getCurrentPageIndex; the page's seek offset is reset to 0.
   */
  public void setPageAudio(String audio, int index) {
    playbackManager.getBook().getPageInfo().get(index).setAudio(audio);
    playbackManager.getBook().getPageInfo().get(index).setSeekto(0);
  }

  public int getCurrentPageIndex() {
    return playbackManager.getPageIndex();
  }

  public MediaPlayerManager getPlayer() {
    return player;
  }

  /**
   * Sends page-check message 1 at once and then about once a second. The loop ends after a wake-up
   * in which the player is neither playing nor pausing; an interrupt only skips that status check
   * and loops again.
   */
  private void startProgressTicker() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          messageHandler.sendEmptyMessage(1);
          try {
            Thread.sleep(1000);
            MediaPlayerManager.PlayStatus status = player.getStatus();
            if (status == MediaPlayerManager.PlayStatus.pauseing) {
              continue;
            }

            if (status == MediaPlayerManager.PlayStatus.playing) {
              continue;
            }

            break;
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }).start();
  }

  public void playCurrentAudio() {
    if (player != null) {
      player.play(playbackManager.getAudioPath());
    }
  }

  public void pauseAudio() {
    if (player != null) {
      player.pause();
    }
  }

  /**
   * 播放当前音频
   *
   * @param seek       到当前页的 seek 位置
   * @param nextPage   是否跳到下一页
   * @param skipNext   为 true 时不翻页
   * @param checkCache 原先处于暂停状态时是否保持暂停
   */
  private void playFrom(int seek, boolean nextPage, boolean skipNext, boolean checkCache) {
    if (seek < 0) {
      return;

    }
    MediaPlayerManager.PlayStatus status = player.getStatus();
    if (!skipNext) {
      if (nextPage) {
        playbackManager.nextPage();
      } else {
        playbackManager.previousPage();
      }
    }
    if(!getPlaybackManager().getBook().isSingleAudio()){
      // A page without audio still gets its cover, then is skipped in the same direction through
      // resumePlayback or replayCurrentPage.
      if (TextUtils.isEmpty(getPlaybackManager().getAudioPath())) {
        loadCover();
        player.pause();
        if (nextPage) {
          resumePlayback();
        } else {
          replayCurrentPage();
        }
        return;
      }
      player.setDataSource(getPlaybackManager().getAudioPath());
      player.play(getPlaybackManager().getAudioPath());
    }else{
      player.seekTo(seek);
    }

    if (hasStateListener) {
      stateListener.onStart();
    }

    loadCover();

    // If the player was pausing before the call and checkCache is set, the new page is paused
    // again, so a paused book stays paused after a page turn.
    if (status == MediaPlayerManager.PlayStatus.pauseing && !hasStateListener && checkCache) {
      player.pause();
    }
  }

  public interface CompleteListener{
    void onComplete();
  }

  public interface LoadStartListener{
    void onLoadStart();
  }

  /**
   * Checked by the handler before each automatic page turn; true holds the current page.
   */
  public interface PauseCondition{
    boolean shouldPause();
  }
}
