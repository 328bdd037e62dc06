/*
 * Runs a continuous barcode scanner that collects books by ISBN and then submits all their ids to
 * CartoonManager.addBook in one request. The camera follows the surface lifecycle: onResume opens
 * it at once if the preview surface exists, otherwise surfaceCreated opens it later, and onPause
 * tears the capture handler and camera down. Each decoded code goes from onScanResult through
 * handleScannedIsbn for repeat checks and then searchBookByIsbn for a lookup, and every path after
 * that posts a delayed preview restart. Found books are kept newest first in books, which the list
 * shows and the done button sends.
 */
package com.lannezo.bandubao.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.adapter.BookSortAdapter;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.google.zxing.BarcodeFormat;
import com.lannezo.zxing.DecodeResult;
import com.lannezo.zxing.client.android.CaptureHandler;
import com.lannezo.zxing.client.android.DecodeFormats;
import com.lannezo.zxing.client.android.ResizeAbleSurfaceView;
import com.lannezo.zxing.client.android.ViewfinderView;
import com.lannezo.zxing.client.android.camera.CameraManager;
import com.lannezo.zxing.callback.ScanCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the ScanCallback for the camera code, supplying the camera manager, handler and
 * viewfinder and receiving decoded results, and as the SurfaceHolder.Callback that reports when
 * the preview surface can be used.
 */
public class BookSortingActivity extends BaseActivity implements SurfaceHolder.Callback, ScanCallback {
    private static final String TAG = "BookSortingActivity";
    @Bind(R.id.bookCount)
    TextView mBookCount;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.done)
    TextView mDone;
    @Bind(R.id.back)
    ImageView mBack;
    /**
     * Scanned books in display order, newest first; the adapter is built from this list and is
     * told to refresh with notifyDataSetChanged after each insert.
     */
    List<IsbnBookResult.Book> books;
    private BookSortAdapter adapter;

    //----------------- zxing -------------------//
    CameraManager captureManager;
    ViewfinderView viewfinderView;
    /**
     * Decode result held by sendDecodeMessage while no capture handler exists.
     */
    DecodeResult lastResult;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume and onPause use it to choose
     * between opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private Collection<BarcodeFormat> decodeFormats = new HashSet<BarcodeFormat>();
    /**
     * Set in initCamera and nulled in onPause, so it exists only while the camera is meant to be
     * open.
     */
    private CaptureHandler captureHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_sorting);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        captureManager = new CameraManager(this, this);
        captureManager.scanLimit = 99;

        // Filled once here and passed to each new CaptureHandler in initCamera.
        decodeFormats.addAll(DecodeFormats.formats);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBookCount.getLayoutParams();
        // Places the count label below the scan area at 65% of the screen width plus 15dp; on a
        // 1080px-wide screen where dpToPx returns 45 this gives a 747px top margin.
        layoutParams.topMargin = (int) (IntentUtils.getScreenWidth(this) * 0.65) + IntentUtils.dpToPx(this, 15.0F);
        mBookCount.setLayoutParams(layoutParams);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        books = new ArrayList<>();
        adapter = new BookSortAdapter(books);
        mRecyclerView.setAdapter(adapter);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no scanned book there is nothing to submit, so no request is made.
                if(books == null || books.isEmpty()){
                    ToastUtil.showCenteredToast("请先扫描图书条形码");
                    return;
                }
                // Joins the book ids with commas in list order, newest first; books with ids 12
                // and 7 give "12,7". Null entries are skipped.
                String bookIds = "";
                for(int i = 0; i < BookSortingActivity.this.books.size(); i++){
                    IsbnBookResult.Book book = BookSortingActivity.this.books.get(i);
                    if(book != null){
                        if(i < BookSortingActivity.this.books.size() - 1){
                            bookIds += book.bookid + ",";
                        } else {
                            bookIds += book.bookid;
                        }
                    }
                }
                // The loading dialog stays up until one of the two callbacks below dismisses it.
                DialogManagerProvider.getDialogManager().showLoading(BookSortingActivity.this);
                CartoonManager.getInstance().addBook(bookIds, new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String type, Object obj) {
                        onAddBookResult(type, (Response)obj);
                    }

                    public void onAddBookResult(String type, final Response obj) {
                        DialogManagerProvider.getDialogManager().dismissLoading();

                        // On success the screen closes; on failure the response code is added to
                        // the toast and the list is kept for another try.
                        if(obj.isSuccess()){
                            ToastUtil.showCenteredToast("书架添加成功");
                            BookSortingActivity.this.finish();
                        } else {
                            ToastUtil.showCenteredToast("添加书架失败请重试" + obj.code);
                        }
                    }

                    @Override
                    public void taskFail(String type, int code, Object obj) {
                        // The failure object's text and code are shown together in the toast.
                        ToastUtil.showCenteredToast(obj.toString() + code);
                        DialogManagerProvider.getDialogManager().dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Looks up the scanned code with a loading dialog shown; both callbacks dismiss it and
     * schedule a preview restart one second later, so scanning resumes whatever the outcome.
     */
    public void searchBookByIsbn(final String isbn){
        DialogManagerProvider.getDialogManager().showLoading(this);
        CoreProvider.getBusinessManager().getBooksByIsbn(isbn, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk (String type, final Object obj) {
                Response rsp = (Response) obj;
                onSearchResult(type, rsp);
            }

            public void onSearchResult(String type, final Response<IsbnBookResult> obj) {
                DialogManagerProvider.getDialogManager().dismissLoading();

                // A result counts as found only when the response succeeded and carries a
                // non-empty booklist; anything else gets the unsupported-book toast.
                if(obj.isSuccess() && obj.result != null &&
                        obj.result.booklist != null && !obj.result.booklist.isEmpty()){

                    // Only the first returned book's isadd flag decides whether the whole result
                    // is rejected as already added.
                    if(obj.result.booklist.get(0).isadd){
                        ToastUtil.showCenteredToast("这本书已经添加过书架哦~");
                    } else {
                        // Each returned book is stamped with the scanned code so handleScannedIsbn
                        // can spot a repeat scan by ISBN.
                        for(int i = 0; i < obj.result.booklist.size(); i++){
                            IsbnBookResult.Book book = obj.result.booklist.get(i);
                            if(book != null){
                                book.isbn = isbn;
                            }
                        }

                        // Inserting at index 0 keeps the newest scan first; with 2 books held and
                        // 1 found, the list grows to 3 and the label shows 3.
                        BookSortingActivity.this.books.addAll(0, obj.result.booklist);
                        mBookCount.setText("本次已扫描" + BookSortingActivity.this.books.size() + "本");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showCenteredToast("还不支持这本书哦~");
                }

                BookSortingActivity.this.restartPreviewAfterDelay(1000);
            }

            @Override
            public void taskFail(String type, int code, Object obj) {
                DialogManagerProvider.getDialogManager().dismissLoading();
                BookSortingActivity.this.restartPreviewAfterDelay(1000);
                // Code -1 gets the network error message; any other failure is shown the same way
                // as an unsupported book.
                if(code == -1){
                    ToastUtil.showCenteredToast(BookSortingActivity.this.getResources().getString(R.string.error_net));
                }else{
                    ToastUtil.showCenteredToast("还不支持这本书哦~");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume..");
        // The viewfinder is tied to the camera manager on each resume, before the camera is
        // opened.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(captureManager);
        viewfinderView.setResultColor(getResources().getColor(R.color.black));

        ResizeAbleSurfaceView previewSurface = (ResizeAbleSurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewSurface.getHolder();

        // If the surface survived the pause the camera opens at once; otherwise surfaceCreated
        // opens it when the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

        // When the camera has not been opened yet the handler is null and this call does nothing.
        this.restartPreviewAfterDelay(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause..");
        // The capture handler is shut down and cleared before the camera is stopped and closed;
        // while it is null, restartPreviewAfterDelay ignores requests until initCamera builds a
        // new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        captureManager.stopPreview();
        captureManager.closeDriver();
        SurfaceView previewSurface = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewSurface.getHolder();

        // Clear the preview to black
        if(surfaceHolder != null){
            Canvas c= surfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface cannot be drawn on, and the black fill is
            // then skipped.
            if(c != null){
                c.drawColor(0xff000000);
                surfaceHolder.unlockCanvasAndPost(c);
            }
        }

        // The callback is removed only when it was added in onResume and the surface never
        // arrived; otherwise it stays registered.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Walks the held books and stops at the first non-null one whose isadd flag is set or whose
     * isbn equals the scanned text, showing a toast and scheduling a preview restart one second
     * later; only if nothing stops the walk is the code searched. TextUtils.equals treats two
     * nulls as equal.
     */
    public void handleScannedIsbn(String isbn){
        for(int i = 0; i < books.size(); i++){
            if(books == null || books.isEmpty()){
                break;
            }
            IsbnBookResult.Book book = books.get(i);
            if(book != null){
                if(book.isadd){
                    ToastUtil.showCenteredToast("这本书已经添加过书架哦~");
                    this.restartPreviewAfterDelay(1000);
                    return;
                }
                if(TextUtils.equals(isbn, book.isbn)){
                    ToastUtil.showCenteredToast("已经扫描过这本书啦~");
                    this.restartPreviewAfterDelay(1000);
                    return;
                }
            }
        }
        searchBookByIsbn(isbn);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException.
        if (holder == null) {
            Logger.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Opens the camera only on the first callback while the surface is known, so a repeated
        // callback does not reopen it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged: " + width + "  " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera itself is closed in onPause.
        hasSurface = false;

    }

    /**
     * Opens the camera on the given surface and creates the capture handler if none exists; the
     * isOpen check makes a late surfaceCreated after onResume harmless. Open failures are only
     * logged, and the handler then stays unset, so later restart requests do nothing.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (captureManager.isOpen()) {
            Logger.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            captureManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, decodeFormats, null, null, captureManager);
            }
            // Replays a result stored while no handler existed, if there is one.
            sendDecodeMessage(null, null);
        } catch (IOException ioe) {
            Logger.warn(TAG, ioe.getMessage());
        } catch (RuntimeException e) {
            Logger.warnWithThrowable(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * Without a handler the result is only stored; with one, a new or stored result is posted as a
     * decode_succeeded message and the stored value is then cleared, so each result is posted at
     * most once.
     */
    private void sendDecodeMessage(Bitmap barcode, DecodeResult result) {
        if (captureHandler == null) {
            lastResult = result;
            return;
        }
        if (result != null) {
            lastResult = result;
        }

        if (lastResult != null) {
            Message message = Message.obtain(captureHandler, R.id.decode_succeeded, lastResult);
            captureHandler.sendMessage(message);
        }
        lastResult = null;
    }

    /**
     * The getters below give the scanning code the current viewfinder, camera manager and capture
     * handler; the handler is null while the camera is closed.
     */
    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void onScanResult(DecodeResult result, Bitmap barcodeScaled, float scaleFactor) {
        // Each non-null decode is treated as an ISBN; a null result is only logged and schedules
        // no preview restart.
        if (result != null) {
            String text = result.getText();
            handleScannedIsbn(text);

            Logger.debug(TAG, "result --> " + (result == null ? "null" : result.getText()));
        } else {
            Logger.error(TAG, "result --> " + (result == null ? "null" : result.getText()));
        }
    }

    @Override
    public CameraManager getCameraManager() {
        return captureManager;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;

    }

    /**
     * Posts a restart_preview message after delayMS; with no handler the request is dropped.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Always reports that no flash is available.
     */
    @Override
    public boolean isFlashAvailable() {
        return false;
    }
}
