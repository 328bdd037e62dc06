/*
 * Identifies a picture book from a photo of its cover and leads the user on from the match. The
 * photo goes to findBookByPic, and the first match's name, or its image name when the name
 * contains "fengmian", is searched with actionFindRealCartoon. The first hit is added to the
 * bookshelf, and a dialog offers to view the book or record audio for it, or to retake the photo.
 * Any failure opens a dialog to retake the photo, scan a barcode or cancel. One shared instance
 * holds the activity in a static field, which getBiz replaces on each call, along with the last
 * results.
 */
package com.lannezo.bandubao.bookrack.recognise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnBiz;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonDetailActivity;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.config.MachineType;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.ui.base.UI;
import com.lannezo.robot.phone.ui.base.msg.MsgEx;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照识别绘本封面
 */

public class RecogniseCoverBiz {

    private static final String TAG = RecogniseCoverBiz.class.getSimpleName();
    /**
     * Created on the first getBiz call and reused afterwards.
     */
    public static RecogniseCoverBiz _inst;
    /**
     * Static and overwritten by every getBiz call, so pending callbacks use the activity from the
     * latest call, not the one that started the search.
     */
    public static Activity activity;
    /**
     * Recommendations from the last successful search, in server order; entry 0 drives both the
     * bookshelf add and the dialog.
     */
    ArrayList<BookRecommendResult.Recommend> content;
    /**
     * Set only when the user chooses to record a book that has no system audio.
     */
    BookQueryResult.Book curbook;

    private RecogniseCoverBiz() {
    }

    public static RecogniseCoverBiz getBiz(Activity a) {

        activity = a;
        if (_inst == null) {
            _inst = new RecogniseCoverBiz();
        }
        return _inst;
    }

    /**
     * 根据封面图片查询绘本
     */
    public void searchCartoonByPictrue(String path, boolean isLocal) {
        // The wait indicator started here is stopped on every path, either directly or through
        // searchFailed.
        UI.msg().wStart(activity);
        Task.getContentManager().findBookByPic(path, isLocal, new Task.OnHttp<List<ImageInfo>>() {
            @Override
            public void taskOk(String taskId, List<ImageInfo> crs) {
                // A null or empty list counts as an unrecognised cover rather than a network
                // error.
                if (crs == null || crs.isEmpty()) {
                    UI.msg().wStop();
                    Log.d("cartoon", "查询成功：" + JsonTricks.getSimpleString(crs));
                    searchFailed("抱歉,还不认识这个封面。");
                    return;
                }
                Log.d("cartoon", "查询成功：" + JsonTricks.getSimpleString(crs));
                String bookName = crs.get(0).getCartoonName();
                // When the cartoon name contains "fengmian", the image name becomes the search
                // text instead.
                if (bookName != null && bookName.contains("fengmian")) {
                    bookName = crs.get(0).getImgName();
                }
                Log.d(TAG, "bookName:" + bookName);
                // Returns once the second request is sent; its result arrives later in
                // searchInner's callback.
                search(bookName);
                UI.msg().wStop();


            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                Log.d(TAG, "check fail :" + httpStatus + "::handle  " + msg);
                Msg.f("checkImage", "check", "check fail :" + httpStatus + "::handle  " + msg);
                UI.msg().wStop();
                searchFailed("查询绘本失败,网络超时。");

            }

        });


    }

    private void search(final String searchText) {
        // Null or empty text goes straight to the failure dialog without a network request.
        if (!TextUtils.isEmpty(searchText)) {
            Log.e(TAG, "search ... searchText is:" + searchText);
            searchInner(searchText);
        } else {
            searchFailed("抱歉,还不认识这个封面。");
        }
    }

    private void searchInner(final String searchText) {
        UI.msg().wStart(activity);
        CartoonManager.getInstance(activity).actionFindRealCartoon(searchText, true, new Task.OnHttp<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String taskId, final Response<BookQueryResult> obj) {
                // Needs a successful response with at least one book; anything else, including an
                // empty list, shows the not-found dialog naming the search text.
                if (obj.isSuccess() && obj.result != null && obj.result.booklist.size() > 0) {
                    // Replaced rather than appended, so content holds only this search's books.
                    content = new ArrayList<>();
                    for (BookQueryResult.Book res : obj.result.booklist) {
                        BookRecommendResult.Recommend temp = new BookRecommendResult.Recommend(res);
                        content.add(temp);
                    }
                    //add book to shelft
                    checkBookOnBookShelf(content.get(0).bookid, content.get(0).name);
                    UI.msg().wStop();

                    // Only the first book's audio flag decides the dialog text and what the left
                    // button does.
                    final boolean isHasSystemAudio = obj.result.booklist.get(0).hasSystemAudio();
                    final String isHasReadLocal;
                    if (isHasSystemAudio) {
                        // Both placeholders receive the bound machine type name.
                        isHasReadLocal = String.format("%s会读这本书,我们已经将这本书加入书架,宝宝可以在%s上读到它啦。", Task.engine().getBoundMachineTypeStr(), Task.engine().getBoundMachineTypeStr());
                    } else {
                        isHasReadLocal = "我们已经将这边书加入书架,这本书还没有录音,赶紧帮小朋友录音吧";
                    }

                    // The layout supplies the message text, a cover image, a left action button, a
                    // right retake button and a cancel view.
                    UI.msg().w(activity, R.layout.dialog_serch_book_layout, true, new MsgEx.OnDialogInit() {
                        @Override
                        public void onDialogInit(final MsgEx.WDialog wd) {
                            TextView t = (TextView) wd.findViewById(R.id.tv_msg);
                            t.setText(isHasReadLocal);

                            TextView btn_left = (TextView) wd.findViewById(R.id.dialog_left);
                            btn_left.setText(isHasSystemAudio ? "查看绘本" : "开始录制");
                            btn_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wd.dismiss();
                                    if (isHasSystemAudio) {
                                        // Opens the detail screen for the first match, using its
                                        // book id and cover image and an empty last argument.
                                        CartoonDetailActivity.startAction(activity, content.get(0).bookid, content.get(0).image, "");
                                    } else {
                                        Intent intent = new Intent(activity, CartoonRecordActivity.class);
                                        // Keeps the chosen book after the dialog closes. The
                                        // record screen gets the book's url and id and starts with
                                        // request code 1001, so the activity can tell its result
                                        // apart from the camera's.
                                        curbook = obj.result.booklist.get(0);
                                        Util.putString1(intent, obj.result.booklist.get(0).url);
                                        Util.putInteger1(intent, obj.result.booklist.get(0).id);
                                        activity.startActivityForResult(intent, 1001);
                                    }
                                }
                            });

                            View btn_right = wd.findViewById(R.id.dialog_right);
                            btn_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wd.dismiss();
                                    startActionCamera();
                                }
                            });

                            ImageView iv_book_image = (ImageView) wd.findViewById(R.id.iv_book_image);
                            // A query suffix is added to the cover URL before loading, and the
                            // placeholder drawable shows until the image arrives.
                            Task.image(activity)
                                    .load(content.get(0).image + "?imageView2/0/w/800")
                                    .placeholder(R.drawable.bg_cartoon_real_demo)
                                    .into(iv_book_image);

                            View dialog_cancle = wd.findViewById(R.id.dialog_cancle);
                            // Slides the cancel view from 50 dp above into place over 500 ms.
                            TranslateAnimation bottomIn = new TranslateAnimation(0,
                                    0,
                                    -Util.dip2px(activity, 50),
                                    0);
                            dialog_cancle.setAnimation(bottomIn);
                            bottomIn.setDuration(500);
                            bottomIn.startNow();

                            wd.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wd.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    searchFailed("抱歉,没有找到绘本:" + searchText);
                }
            }


            @Override public void taskFail(String taskId, int httpStatus, Object msg) {
                // Every HTTP failure is reported as a network timeout, whatever the status.
                searchFailed("查询绘本网络超时");
            }

        });
    }


    //向服务器请求加入书架
    private void checkBookOnBookShelf(final int bookId, final String name) {
        // Only a successful add puts the book name into the local cache; a failed add changes
        // nothing and shows no message.
        CartoonManager.getInstance(activity).addBook(bookId, new Task.OnHttp() {
            @Override
            public void taskOk(String taskId, Object c) {
                SystemManager.getInstance().addMyBookToCache(name);
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {

            }
        }, MachineType.HardWareType);

    }


    public void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Opens the system camera with request code 2049; the photo comes back to the activity's
        // result handler, not to this class.
        activity.startActivityForResult(intent, 2049);
    }

    /**
     * Stops the wait indicator first so it does not stay over the dialog. The three buttons retake
     * the cover photo, switch to barcode scanning through IsbnBiz, or close the dialog.
     */
    private void searchFailed(String msg) {
        UI.msg().wStop();
        Msg.w(activity, msg, "提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActionCamera();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IsbnBiz.getBiz(activity).startActionCamera();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                , "重新拍摄", "扫描条形码", "取消", true, false);
    }

}
