/*
 * Holds the loaded books and the tag last asked for. loadBooks requests one page and, in its
 * callback, appends the page or replaces the list when refreshing. deleteLocalBook only passes the
 * name on to CartoonBookManager and touches no state here.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v4.app.Fragment;

import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.core.CoreProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf's fragment: the user's books under a tag, loaded page by page (BookShelfActivity
 * reloads them after a recording), and the removal of a book's downloaded files (the bookshelf's
 * JS handlers).
 */
public class BookShelfFragment extends Fragment {
    private String currentTag;
    private final List<MyBookResult.Book> books = new ArrayList<>();

    public static void deleteLocalBook(String bookName) {
        CartoonBookManager.deleteBook(bookName);
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * Loads a page of the user's books under the tag; a refresh drops the pages loaded before.
     */
    public void loadBooks(String tag, int pageSize, int pageIndex, final boolean refresh) {
        // Set before the request returns, so getCurrentTag gives the newest tag even while its
        // page is loading or after it fails.
        currentTag = tag;
        // The page arguments go to getMyBookByTag as index then size, the reverse of this method's
        // order.
        CartoonManager.getInstance(getContext()).getMyBookByTag(tag, pageIndex, pageSize,
                new CoreProvider.TaskResultCallback<Request, Response<MyBookResult>>() {
                    @Override
                    public void taskOk(String task, Request req, Response<MyBookResult> result) {
                        // Cleared only when a response arrives: a failed request keeps the old
                        // books, while an unsuccessful response on refresh leaves the list empty.
                        if (refresh) books.clear();
                        if (result.isSuccess() && result.result != null && result.result.booklist != null) {
                            books.addAll(result.result.booklist);
                        }
                    }

                    @Override
                    public void taskFail(String task, Request req, int code, Object errMsg) {
                    }
                });
    }
}
