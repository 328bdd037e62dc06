/*
 * Turns a cover photo into an open picture book in three chained asynchronous steps. The cover
 * search returns image matches, and the first match's name is queried as a real book. The first
 * book found is added to the user's shelf and shown in the detail screen. Each failure ends the
 * chain with a toast. The single instance keeps the last activity given to getInstance, and that
 * activity starts the detail screen.
 */
package com.lannezo.bandubao.bookrack.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.business.ContentManager2;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import java.util.List;

/**
 * Finds a picture book by a photo of its cover (MainActivity's camera result): the cover search
 * names the book, the book query finds it, and it is put on the shelf and opened.
 */
public class CoverBookSearcher {

    /**
     * Shared by every caller; each getInstance call replaces activity, so the detail screen opens
     * from whichever activity asked last.
     */
    private static CoverBookSearcher instance;
    private Activity activity;

    public static CoverBookSearcher getInstance(Activity activity) {
        if (instance == null) {
            instance = new CoverBookSearcher();
        }
        instance.activity = activity;
        return instance;
    }

    /** image: the photo (base64 when isLocal is true, as the cover search takes it). */
    public void recognizeCover(String image, boolean isLocal) {
        ContentManager2.getInstance().searchCartoon(image, isLocal, new CoreProvider.TaskCallbackWithCode<List<ImageInfo>>() {
            @Override
            public void taskOk(String task, List<ImageInfo> infos) {
                // Only the first match counts later; a null or empty list means the cover is
                // unknown.
                if (infos == null || infos.isEmpty()) {
                    ToastUtil.showShortToast("抱歉,还不认识这个封面。");
                    return;
                }
                // A cover entry carries "fengmian" in its cartoon name; the image name is the book's then.
                String bookName = infos.get(0).getCartoonName();
                if (bookName != null && bookName.contains("fengmian")) {
                    bookName = infos.get(0).getImgName();
                }
                // Empty covers both a null cartoon name and an empty image name picked for a cover
                // entry.
                if (TextUtils.isEmpty(bookName)) {
                    ToastUtil.showShortToast("抱歉,还不认识这个封面。");
                } else {
                    findBook(bookName);
                }
            }

            @Override
            public void taskFail(String task, int code, Object errMsg) {
                // Every failure code of the cover search gets the same timeout toast.
                ToastUtil.showShortToast("查询绘本失败,网络超时。");
            }
        });
    }

    private void findBook(final String bookName) {
        CartoonManager.getInstance().actionFindRealCartoon(bookName, true, new CoreProvider.TaskCallbackWithCode<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String task, Response<BookQueryResult> response) {
                // Any gap in the response, from a null body to an empty booklist, counts as not
                // found; only the first book is used.
                if (response == null || !response.isSuccess() || response.result == null
                        || response.result.booklist == null || response.result.booklist.isEmpty()) {
                    ToastUtil.showShortToast("抱歉,没有找到绘本:" + bookName);
                    return;
                }
                final BookQueryResult.Book book = response.result.booklist.get(0);
                // addBook runs asynchronously and the detail screen opens at once, without waiting
                // for it; only its success records the book's name in the cached list of my books,
                // and its failure is silent.
                CartoonManager.getInstance().addBook(String.valueOf(book.id), new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String task, Object o) {
                        SystemManager.getInstance().addMyBookToCache(book.name);
                    }

                    @Override
                    public void taskFail(String task, int code, Object errMsg) {
                    }
                });
                Intent intent = new Intent(activity, NewCartoonDetailActivity.class);
                IntentUtils.putExtra(intent, book.id);
                IntentUtils.putExtra(intent, "");
                IntentUtils.putImageUrl(intent, book.image);
                activity.startActivity(intent);
            }

            @Override
            public void taskFail(String task, int code, Object errMsg) {
                // Any failure of the book query, whatever its code, is shown as a network timeout.
                ToastUtil.showShortToast("查询绘本网络超时");
            }
        });
    }
}
