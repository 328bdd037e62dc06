/*
 * Turns an ISBN lookup into shelf updates and navigation. queryIsbn shows a loading dialog and
 * passes the lookup to the business manager, which reports back through the caller's callback.
 * handleIsbnResult takes such a response, sends every book not yet added in one comma-joined add
 * request, then opens the detail screen for a single book or the list screen otherwise.
 * requestCameraPermission opens the scanner screen for result code 2052 once the camera permission
 * is granted.
 */
package com.lannezo.bandubao.bookrack.isbn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class IsbnManager {
    private static final String TAG = "a";
    public static IsbnManager instance;

    private IsbnManager() {
    }

    /**
     * Creates the instance on the first call; the class has no other fields, so callers share only
     * behaviour.
     */
    public static IsbnManager getInstance() {
        if (instance == null) {
            instance = new IsbnManager();
        }
        return instance;
    }

    public void queryIsbn(Activity activity, String isbn, CoreProvider.TaskCallbackWithCode<Response<IsbnBookResult>> callback) {
        // Nothing in this class hides the loading dialog, so the code that receives the callback
        // has to.
        DialogManagerProvider.getDialogManager().showLoading(activity);
        CoreProvider.getBusinessManager().queryIsbnBooks(isbn, callback);
    }

    public void handleIsbnResult(Activity activity, Response<IsbnBookResult> data) {
        // Books not yet on the shelf are added in a single request.
        StringBuffer ids = new StringBuffer();
        StringBuffer bookNames = new StringBuffer();
        // Example: A (not added, id 3), B (added), C (not added, id 7) gives ids "3,7" and names
        // "A,C"; a comma goes before every entry but the first, so there is none at either end.
        for (IsbnBookResult.Book book : data.result.booklist) {
            if (!book.isadd) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                if (bookNames.length() > 0) {
                    bookNames.append(",");
                }
                bookNames.append(book.name);
                ids.append(book.bookid);
            }
        }
        // If every book is already added, ids is empty and addBooksToCache returns without sending
        // a request.
        addBooksToCache(ids.toString(), bookNames.toString());

        // The branch counts all books, including ones already added; an empty list also takes the
        // else branch and opens the list screen.
        if (data.result.booklist.size() == 1) {
            Intent intent;
            intent = new Intent(activity, NewCartoonDetailActivity.class);
            IntentUtils.putExtra(intent, data.result.booklist.get(0).bookid.intValue());
            // The list screen puts a source label in this second extra; here it is empty.
            IntentUtils.putExtra(intent, "");
            IntentUtils.putImageUrl(intent, data.result.booklist.get(0).image);
            activity.startActivity(intent);
        } else {
            IsbnSleeveBooksActivity.start(activity, data.result);
        }

    }

    public void requestCameraPermission(final Activity activity) {
        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(activity, QRInvitationActivity.class);
                        IntentUtils.putExtra(intent, 9001);
                        // The caller's onActivityResult must match 2052 to receive the scan.
                        activity.startActivityForResult(intent, 2052);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Only a permanent denial produces a message; a one-time denial does
                        // nothing.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            List<String> deniedPermissionNames = Permission.transformText(activity, data);

                            String text = "";
                            // Names are joined with "、" and substring drops the trailing
                            // separator, e.g. ["Camera"] becomes "Camera、" and then "Camera".
                            for (String name : deniedPermissionNames) {
                                text += name + "、";
                            }

                            if (!TextUtils.isEmpty(text)) {
                                ToastUtil.showShortToast(activity.getString(R.string.permission_need, text.substring(0, text.length() - 1)));
                            }
                        }
                    }
                })
                .start();
    }

    public void addBook(String bookId, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        CartoonManager.getInstance().addBook(bookId, callback);
    }

    @Deprecated
    public void addBooksToCache(final String bookId, final String bookIds) {

        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        CartoonManager.getInstance().addBook(bookId, new CoreProvider.TaskCallbackWithCode<Response<?>>() {
            @Override
            public void taskOk(String scope, Response<?> data) {
                // After the single server request succeeds, each id in the comma list is cached on
                // its own, so the local cache matches what was sent.
                String[] ids = bookId.split(",");
                for (String bId : ids) {
                    SystemManager.getInstance().addMyBookToCache(bId);
                }

            }

            @Override
            public void taskFail(String scope, int code, Object data) {
                // Code -1 gets the fixed network-error message; any other failure shows the
                // returned data's text when it is not empty.
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    String msg = data.toString();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showShortToast(data.toString());
                    }
                }
            }
        });
    }
}
