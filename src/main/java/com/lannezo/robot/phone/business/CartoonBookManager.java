/*
 * Holds the picture book being read and the reader's position in it, shared through the single
 * instance from getInstance. The static methods work on each book's folder under booksRoot. They
 * parse its .etcb JSON and an optional interaction file, check which of its .etcb, .fea and .fead
 * files are present, and delete its files. findBook also stores bookName statically, and page
 * pictures and audio are later resolved against that folder, so findBook must run for a book
 * before loadBook and the page getters. Navigation moves pageIndex within the book's page list,
 * and most per-page getters read getPageInfo() at that index. Play time is summed separately until
 * reset.
 */
package com.lannezo.robot.phone.business;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.utils.StorageUtils;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.CatoonBookPageInteraction;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.GsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonBookManager {


  /**
   * The folder holding one subfolder per book, built from the storage path in preferences and the
   * fixed subfolder name.
   */
  public static final String booksRoot;
  private static CartoonBookManager instance;
  /**
   * Written only by findBook and read by resolveLocalPath, so local page files are looked up in
   * the folder of the latest findBook call, whichever book is loaded.
   */
  private static String bookName;

  static {
    booksRoot = FileUtils
        .getStorageDir(CoreProvider.getPreferences().getStoragePath(), "lannezo_v32");
    File file = new File("lannezo_v32");
    if (!file.exists()) {
      file.mkdir();
    }
  }

  private CartoonBookEntity book;
  /**
   * Stays -1 until loadBook, resetPage or setPageIndex runs; page getters index the page list with
   * it, so they need a loaded book first.
   */
  private int pageIndex = -1;
  /**
   * Set to 0 on every page move or resetPage and to -1 by loadBook.
   */
  private int pageStep = -1;
  private boolean interactionsLoaded = false;
  /**
   * Interaction per page, keyed by the page index each interaction reports; a second interaction
   * for the same page replaces the first.
   */
  private Map<Integer, CatoonBookPageInteraction> interactionMap;
  private InteractionState interactionState;
  private int interactionIndex = -1;
  public void addPlayTime(int currentDuration) {
    // A duration of -1 counts as 0: with playTime 30, addPlayTime(-1) leaves 30 and
    // addPlayTime(12) makes 42.
    currentDuration = currentDuration == -1 ? 0 : currentDuration;
    playTime += currentDuration;
    Logger.debug("CartoonBook", playTime + "playTotalTime" + currentDuration + "currentDuration");
  }

  public void resetPlayTime() {
    playTime = 0;
  }

  private int playTime = 0;

  public int getPlayTime() {
    return playTime;
  }

  /**
   * The first call creates the shared instance; later calls return that same object.
   */
  public static CartoonBookManager getInstance() {
    if (instance != null) {
      return instance;
    }
    instance = new CartoonBookManager();
    return instance;

  }

  public void resetPage() {
    pageIndex = 0;
    pageStep = 0;
  }

  public void loadBook(CartoonBookEntity book) {

    this.book = book;
    pageIndex = 0;
    pageStep = -1;
    // The flag is cleared before the wrapper check, so a book with no interactions leaves it
    // false.
    interactionsLoaded = false;
    CartoonBookEntity.CatoonBookInteractionWrapper catoonBookInteractionWrapper = this.book.getInteractions();
    if (catoonBookInteractionWrapper == null) {
      return;
    }
    loadInteractions(catoonBookInteractionWrapper);

  }

  /**
   * Records bookName as a side effect and returns the book read from its folder, or null.
   */
  public static CartoonBookEntity findBook(String bookName) {
    // Each root is tried as root/bookName, and the first folder that exists ends the search, even
    // if no book parses there. For "abc" it reads abc/abc.etcb and, when an "interaction" entry is
    // listed, abc/interaction/interaction.etcb.
    CartoonBookManager.bookName = bookName;
    for (String root : getBookRoots()) {
      String bookDir = root + "/" + bookName;
      File file = new File(bookDir);
      if (file.exists()) {
        String[] files = file.list();
        CartoonBookEntity book = null;
        for (String f : files) {
          if (TextUtils.equals(f, bookName + ".etcb")) {
            book = GsonHelper.fromJsonFile(bookDir + "/" + f, CartoonBookEntity.class);
          }
        }
        // A second pass over the listing, so the interactions are attached only after the .etcb
        // has been parsed, whatever order the folder lists its files in.
        for (String f : files) {
          if (book != null && f.equals("interaction")) {
            book.setInteractions(
                GsonHelper.fromJsonFile(bookDir + "/" + "interaction" + "/" + "interaction.etcb", CartoonBookEntity.CatoonBookInteractionWrapper.class));
          }
        }
        return book;
      }
    }
    return null;
  }

  private void loadInteractions(CartoonBookEntity.CatoonBookInteractionWrapper wrapper) {

    // A new map is built on each load, so the previous book's interactions are replaced rather
    // than merged.
    interactionMap = new HashMap<>();
    for (CatoonBookPageInteraction i : wrapper.getInteractions_desc()) {
      interactionMap.put(i.getPageIndex(), i);
    }

    interactionsLoaded = true;
    interactionState = InteractionState.NO_INTERACTION;
  }

  /**
   * True only when the book folder holds all three of bookName.etcb, .fea and .fead. For "abc", a
   * folder holding abc.etcb and abc.fea but not abc.fead gives false. A second folder is checked
   * only when getBookDirs lists one and the first folder does not exist.
   */
  public static boolean isBookComplete(String bookName) {
    boolean result = false;
    File dir = new File(getBookDirs(bookName).get(0));
    File diyDir = null;
    if(getBookDirs(bookName).size()>1){
         diyDir = new File(getBookDirs(bookName).get(1));
    }
    boolean hasBook = false;
    boolean hasResZip = false;
    boolean hasResZipData = false;
    if (dir != null && dir.exists()) {
      if (dir.list() != null && dir.list().length > 0) {
        for (String fileName : dir.list()) {
          if (TextUtils.equals(fileName, bookName + ".etcb")) {
            hasBook = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fea")) {
            hasResZip = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fead")) {
            hasResZipData = true;
          }
        }
      }
    } else if (diyDir != null && diyDir.exists()) {
      if (diyDir.list() != null && diyDir.list().length > 0) {
        for (String fileName : diyDir.list()) {
          if (TextUtils.equals(fileName, bookName + ".etcb")) {
            hasBook = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fea")) {
            hasResZip = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fead")) {
            hasResZipData = true;
          }
        }
      }
    }
    if (hasBook && hasResZip && hasResZipData) {
      result = true;
    }
    return result;
  }
  /**
   * Like isBookComplete but checks only the .fea and .fead pair, ignoring the .etcb, and logs what
   * it found.
   */
  public static boolean isFeaExist(String bookName) {
    boolean result = false;
    File dir = new File(getBookDirs(bookName).get(0));
    File diyDir = null;
    if(getBookDirs(bookName).size()>1){
      diyDir = new File(getBookDirs(bookName).get(1));
    }
    boolean hasResZip = false;
    boolean hasResZipData = false;
    if (dir != null && dir.exists()) {
      if (dir.list() != null && dir.list().length > 0) {
        for (String fileName : dir.list()) {
          if (TextUtils.equals(fileName, bookName + ".fea")) {
            hasResZip = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fead")) {
            hasResZipData = true;
          }
        }
      }
    } else if (diyDir != null && diyDir.exists()) {
      if (diyDir.list() != null && diyDir.list().length > 0) {
        for (String fileName : diyDir.list()) {
          if (TextUtils.equals(fileName, bookName + ".fea")) {
            hasResZip = true;
          }
          if (TextUtils.equals(fileName, bookName + ".fead")) {
            hasResZipData = true;
          }
        }
      }
    }
    DownloadLog.logDiyBook("isBookFeaExist ... "+bookName+";fea:"+hasResZip+";fead:"+hasResZipData);

    if (hasResZip && hasResZipData) {
      result = true;
    }
    return result;
  }

  public static void deleteBook(String bookName) {

    deleteFiles(getBookDirs(bookName));
  }

  /**
   * Only the direct entries of each folder are deleted. A subfolder such as interaction goes only
   * if it is empty, and File.delete on the folder succeeds only once all of its entries are gone.
   */
  public static void deleteFiles(List<String> dirs) {
    if (dirs == null || dirs.isEmpty()) {
      return;
    }
    for (String dirPath : dirs) {
      File dir = new File(dirPath);

      if (dir != null && dir.exists()) {
        if (dir.list() != null && dir.list().length > 0) {
          for (String fileName : dir.list()) {
            File file = new File(dir.getAbsolutePath() + File.separator + fileName);
            file.delete();
            Logger.debug("CartoonBookManager", "deleteLocalBook: " + file.getAbsolutePath());
          }
        }
        dir.delete();
      }
    }
  }

  public static List<String> getBookRoots() {
    List<String> roots = new ArrayList<>();
    // The storage path folder is created before the root is handed out, so callers can build paths
    // under it.
    StorageUtils.ensureDir(CoreProvider.getPreferences().getStoragePath());
    roots.add(booksRoot);
    return roots;
  }

  public static List<String> getBookDirs(String bookName) {
    List<String> dirs = new ArrayList<>();
    StorageUtils.ensureDir(CoreProvider.getPreferences().getStoragePath());
    dirs.add(booksRoot + "/" + bookName);

    return dirs;
  }

  /**
   * Stops on the last page: in a 5-page book, pageIndex 4 stays 4 and pageStep is not reset.
   */
  public synchronized void nextPage() {
    if (pageIndex < book.getPageInfo().size() - 1) {
      pageIndex++;
      pageStep = 0;
      return;
    }
  }

  public synchronized void previousPage() {
    if (pageIndex > 0) {
      pageIndex--;
      pageStep = 0;
    }
  }

  public boolean isLastPage() {
    return pageIndex == book.getPageInfo().size() - 1;
  }

  public boolean isFirstPage() {
    return pageIndex == 0;
  }

  public CartoonBookEntity getBook() {
    return book;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public int getPageCount() {
    return book.getPageInfo().size();
  }
  public String getPicPath() {
    // Uses the local copy of the page picture when one is cached, otherwise the picture's URL.
    return resolveLocalPath(book.getPageInfo().get(pageIndex).getPic());
  }
  public String getPageLength() {
    long length = book.getPageInfo().get(pageIndex).getLength();

    return length+"";
  }

  private String resolveLocalPath(String url) {
    String local_url = resolveCachedFile(url,bookName);

    return local_url;
  }

  private static String resolveCachedFile(String url,String bookName) {
    String cachedFileName = CartoonBookEntity.getFileNameFromURL(url);

    for (String bookPath : getBookRoots()) {

      String fullPath = bookPath + "/" + bookName + "/" + cachedFileName;
      File cachedFile = new File(fullPath);
      if (cachedFile.exists() && cachedFile.length() > 50) {
        return fullPath;
      } else {
        if (cachedFile.exists()) {
          cachedFile.delete();
        }
      }
    }

    return url;
  }

  /**
   * Unlike resolveCachedFile, this has no size check and deletes nothing, and it returns an empty
   * string rather than the URL when no copy exists.
   */
  public static String findCachedFile(String url,String bookName) {
    String cachedFullPath = "";

    for (String dir : getBookRoots()) {
      String bookPath = dir + "/" + bookName;
      String cachedFileName = CartoonBookEntity.getFileNameFromURL(url);
      String fullPath = bookPath + "/" + cachedFileName;
      File cachedFile = new File(fullPath);
      if (cachedFile.exists()) {
        cachedFullPath = fullPath;
        break;
      }
    }

    return cachedFullPath;
  }

  public String getAudioPath() {
    // A book with no pages gives null instead of failing on the index.
    if (book.getPageInfo().size() == 0) {
      return null;
    }
    String audioPath = book.getPageInfo().get(pageIndex).getAudio();

    audioPath = resolveLocalPath(audioPath);
    return audioPath;
  }
  /**
   * The raw audio value of page i, without resolving it to a local file.
   */
  public String getAudioAt(int i){
    return book.getPageInfo().get(i).getAudio();
  }

  public String getText() {
    String text =  book.getPageInfo().get(pageIndex).getText();

    return text;
  }

  /**
   * The seek point of the next page, or -1 when already on the last page.
   */
  public long getNextSeekTo() {
    if (pageIndex < book.getPageInfo().size() - 1) {


      return book.getPageInfo().get(pageIndex + 1).getSeekto();

    }
    return -1;
  }

  public long getSeekTo() {
    return book.getPageInfo().get(pageIndex).getSeekto();
  }

  /**
   * The seek point of the previous page, or -1 on the first page.
   */
  public long getPrevSeekTo() {
    if (pageIndex > 0) {
      return book.getPageInfo().get(pageIndex - 1).getSeekto();
    }
    return -1;
  }


  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;

    // Clamps into the book: with 5 pages, 7 becomes 4 and -2 becomes 0; with no pages the second
    // clamp leaves -1.
    this.pageIndex = this.pageIndex < 0 ? 0 : this.pageIndex;
    this.pageIndex = this.pageIndex > getPageCount() - 1 ? getPageCount() - 1 : this.pageIndex;
  }

  /** The page index of a page number (pages are numbered from 1), kept inside the book. */
  public int getPlayPage(int page) {
    // Page numbers are turned into indexes and clamped: page 1 gives 0, page 9 in a 5-page book
    // gives 4, and page 0 gives 0. An empty book also gives 0, since the max is applied last.
    return Math.max(0, Math.min(page - 1, getPageCount() - 1));
  }

  // ---- The same state under the names the app's reader and recorder use.

  public CartoonBookEntity getCartoon() {
    return getBook();
  }

  public int getCurrentPage() {
    return getPageIndex();
  }

  /** The current page's audio, the local copy when there is one. */
  public String getCurrentPageAudio() {
    return getAudioPath();
  }

  public String getPageAudio(int index) {
    return getAudioAt(index);
  }

  public String getPageText() {
    return getText();
  }

  public String getRecordLength() {
    return getPageLength();
  }

  public int getPlayedTime() {
    return getPlayTime();
  }

  public void resetPlayedTime() {
    resetPlayTime();
  }

  /** A picture book read page by page, not one audio for the whole book. */
  public boolean isCartoonMode() {
    return book != null && !book.isSingleAudio();
  }

  /**
   * loadInteractions sets NO_INTERACTION; the other states are set from outside this class.
   */
  public enum InteractionState {
    NO_INTERACTION,
    QUESTIONING,
    LISTENERING,
    WRONG_ANSWER,
    RIGHT_ANSWER,
    SECOND_WRONG_ANSWER, GESTURE_MATCHING
  }


}
