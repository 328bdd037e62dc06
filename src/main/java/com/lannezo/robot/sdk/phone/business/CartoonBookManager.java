/*
 * Combines static helpers with an eager singleton. The helpers locate, check, load, delete and
 * resolve a book's files by name. The singleton holds the book being read and its page cursor.
 * Every lookup walks getBookDirs, which yields one folder per root, and takes the first folder
 * where the file exists. The page getters read the current page's audio and seek points from the
 * book's page list, and return null, 0 or -1 when there are no pages.
 */
package com.lannezo.robot.sdk.phone.business;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.utils.CryptorFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local book store: each book is a folder <root>/<book> holding <book>.etcb (the book's
 * JSON), its feature files <book>.fea and <book>.fead, and the downloaded pictures and audio. It
 * also holds the book being read.
 */
public class CartoonBookManager {

    /** The one book root, in the app's files: <files>/lannezo. */
    public static final String bookRootDir = ReadBookOption.getAppFilePathNoSeparator(SdkCore.getSettings().getContext(), "lannezo");

    private static final CartoonBookManager instance = new CartoonBookManager();
    private CartoonBookEntity book;
    /** The index (from 0) of the page being read in book. */
    private int currentPage;

    public static CartoonBookManager getInstance() {
        return instance;
    }

    public CartoonBookEntity getBook() {
        return book;
    }

    /**
     * Switching books resets the cursor to the first page, so an index from the old book is never
     * used on the new one.
     */
    public void setBook(CartoonBookEntity book) {
        this.book = book;
        this.currentPage = 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Not checked against the page count; the getters below index the page list with it, so an
     * out-of-range index throws there.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        // A null book and a null page list both count as zero pages.
        return book == null || book.getPageInfo() == null ? 0 : book.getPageInfo().size();
    }

    public boolean isLastPage() {
        // With no pages this is 0 >= -1, so an empty book counts as being on its last page.
        return currentPage >= getPageCount() - 1;
    }

    /** The page index of a page number (pages are numbered from 1), kept inside the book. */
    public int getPreviousIndex(int page) {
        // Page 1 gives index 0, and page 0 or less also gives 0; with 5 pages, page 9 gives 4;
        // with no pages the result is always 0.
        return Math.max(0, Math.min(page - 1, getPageCount() - 1));
    }

    public String getCurrentAudioPath() {
        // Guards only the empty book; a book with pages still needs currentPage to be within
        // range.
        if (getPageCount() == 0) {
            return null;
        }
        // The audio is looked up in the folder named after the title, so the title has to match
        // the book's folder name.
        return resolveLocalPath(book.getPageInfo().get(currentPage).getAudio(), book.getTitle());
    }

    public long getCurrentSeekTo() {
        return getPageCount() == 0 ? 0 : book.getPageInfo().get(currentPage).getSeekto();
    }

    /** Where the next page's audio starts, or -1 on the last page. */
    public long getNextSeekTo() {
        // With 3 pages, currentPage 1 gives page 2's seek point, and currentPage 2 gives -1.
        return currentPage < getPageCount() - 1 ? book.getPageInfo().get(currentPage + 1).getSeekto() : -1;
    }

    public static List<String> getBookRootDirs() {
        List<String> roots = new ArrayList<>();
        // Asks FileUtils to create the root on every call, before any path under it is used.
        FileUtils.createDir(bookRootDir);
        roots.add(bookRootDir);
        return roots;
    }

    public static List<String> getBookDirs(String bookName) {
        List<String> dirs = new ArrayList<>();
        for (String root : getBookRootDirs()) {
            // One entry per root, in root order, which is the order every lookup below tries.
            dirs.add(root + File.separator + bookName);
        }
        return dirs;
    }

    public static List<String> getBookPaths(String bookName) {
        // Same list as getBookDirs.
        return getBookDirs(bookName);
    }

    private static File etcbFile(String bookName) {
        for (String dir : getBookDirs(bookName)) {
            // The JSON file is named after its folder; for example, book abc is
            // <root>/abc/abc.etcb.
            File file = new File(dir, bookName + ".etcb");
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public static boolean isBookExist(String bookName) {
        // A null or empty name is rejected before any path is built.
        return !TextUtils.isEmpty(bookName) && etcbFile(bookName) != null;
    }

    public static boolean hasFeatureFiles(String bookName) {
        for (String dir : getBookDirs(bookName)) {
            // Both feature files must be in the same folder; one in each of two roots would not
            // count.
            if (new File(dir, bookName + ".fea").exists() && new File(dir, bookName + ".fead").exists()) {
                return true;
            }
        }
        return false;
    }

    /** The book's JSON and its feature files are all there. */
    public static boolean isBookComplete(String bookName) {
        // Each check walks the roots separately.
        return isBookExist(bookName) && hasFeatureFiles(bookName);
    }

    /**
     * The book's local JSON (.etcb), or null; an encrypted one is read through a decrypted temp
     * copy, as the downloads read it.
     */
    public static CartoonBookEntity loadBook(String bookName) {
        File file = etcbFile(bookName);
        try {
            // A verify result above 0 means the file is encrypted; it is decrypted with the
            // settings key to a temp file, and that copy is parsed instead.
            if (file != null && CryptorFile.verify(SdkCore.getSettings().getContext(), file.getPath(), SdkCore.getSettings().getCryptKey()) > 0) {
                String temp = CryptorFile.getTempFile(SdkCore.getSettings().getContext());
                CryptorFile.decrypt(SdkCore.getSettings().getContext(), file.getPath(), temp, SdkCore.getSettings().getCryptKey());
                file = new File(temp);
            }
            // A missing .etcb gives null without reaching the parser; only FileNotFoundException
            // is caught here, and it also yields null.
            return file == null ? null : JsonUtils2.loadJson(file, CartoonBookEntity.class);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }

    public static CartoonBookEntity loadBookEntity(String bookName) {
        // Same as loadBook.
        return loadBook(bookName);
    }

    public static CartoonBookEntity getLocalEntity(String bookName) {
        // Same as loadBook.
        return loadBook(bookName);
    }

    public static void deleteBook(String bookName) {
        // An empty name would make the book folder the root itself, so it is refused before
        // anything is deleted.
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        for (String dir : getBookDirs(bookName)) {
            // Removes the whole folder, pictures and audio included, in every root.
            FileUtils.deleteRecursively(new File(dir));
        }
    }

    /** The downloaded copy of a picture or sound of the book (named as in its URL), else the URL. */
    public static String resolveLocalPath(String url, String bookName) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL passes through unchanged.
            return url;
        }
        // The local name is derived from the URL by CartoonBookEntity, and every root is searched
        // for it.
        String name = CartoonBookEntity.getFileNameFromURL(url);
        for (String dir : getBookDirs(bookName)) {
            File file = new File(dir, name);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        // Falls back to the URL, so callers get either a local path or the remote URL and must
        // handle both.
        return url;
    }
}
