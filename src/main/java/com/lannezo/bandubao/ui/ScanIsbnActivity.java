/*
 * Runs a camera barcode scan, checks the decoded text as an ISBN, queries the book service for it
 * and shows the matches while adding them to the user's shelf. If the ISBN query finds nothing, a
 * full-screen dialog lets the user search by book name instead. The camera opens in onResume if
 * the surface already exists, or otherwise in surfaceCreated, and onPause quits the CaptureHandler
 * and closes the camera. Decoded text reaches showResult through onDecodeResult, and
 * resetScanState or scheduleReset hides the results and restarts the preview.
 */
package com.lannezo.bandubao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnManager;
import com.lannezo.bandubao.ui.adapter.BookImageAdapter;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.google.zxing.BarcodeFormat;
import com.lannezo.zxing.DecodeResult;
import com.lannezo.zxing.client.android.CaptureHandler;
import com.lannezo.zxing.client.android.DecodeFormats;
import com.lannezo.zxing.client.android.ViewfinderView;
import com.lannezo.zxing.client.android.camera.CameraManager;
import com.lannezo.zxing.callback.ScanCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 扫描Isbn
 */
public class ScanIsbnActivity extends BaseActivity implements SurfaceHolder.Callback, ScanCallback {


	/**
	 * Log tag; it is also used by the item-click log in the name-search dialog.
	 */
	private String tag = ScanIsbnActivity.class.getSimpleName();
	@Bind(R.id.tv_top_text)
	TextView tv_top_text;
	@Bind(R.id.iv_bottom)
	ImageView iv_bottom;

	@Bind(R.id.iv_book_cover_bg)
	ImageView iv_book_cover_bg;
	@Bind(R.id.iv_book_cover)
	ImageView iv_book_cover;

	@Bind(R.id.ll_one_book)
	LinearLayout ll_one_book;
	@Bind(R.id.iv_book_one)
	ImageView iv_book_one;
	@Bind(R.id.tv_book_name)
	TextView tv_book_name;

	@Bind(R.id.tv_query_find_more)
	TextView tv_query_find_more;

	@Bind(R.id.rv_list)
	RecyclerView rv_list;

	@Bind(R.id.viewfinder_view)
	ViewfinderView viewfinderView;

	@Bind(R.id.preview_view)
	SurfaceView surfaceView;

	/**
	 * Created on the first camera init and set to null in onPause; restartPreview, requestDecode
	 * and getHandler all depend on whether it exists.
	 */
	private CaptureHandler captureHandler;
	/**
	 * Holds a result passed to requestDecode before captureHandler exists, so it can be sent once
	 * the handler is created.
	 */
	DecodeResult pendingResult;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera at once and waiting for the callback.
	 */
	private boolean surfaceReady;
	private Collection<BarcodeFormat> decodeFormats = new HashSet<BarcodeFormat>();
	CameraManager cameraManager;
	/**
	 * Set when the user touches the result list, so the delayed reset from scheduleReset leaves
	 * the results on screen; resetScanState and clickBottom clear it.
	 */
	private boolean userTouched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_isbn);
		bindViews(this, true);
		tv_top_text.setText(R.string.scan_isbn_text);
		// Decoding is limited to DecodeFormats.FORMATS; this must be filled before initCamera
		// passes the set to CaptureHandler.
		decodeFormats.addAll(DecodeFormats.FORMATS);
		cameraManager = new CameraManager(this, this);
		// Returning false lets the RecyclerView still handle the touch and scroll. The touch also
		// reveals iv_bottom, which gives the user a manual way back to scanning.
		rv_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouched = true;
				iv_bottom.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}


	@OnClick(R.id.iv_back)
	public void clickBack() {
		finish();
	}

	/**
	 * Unlike resetScanState, this also hides both cover images, so the screen returns fully to its
	 * initial scanning look.
	 */
	@OnClick(R.id.iv_bottom)
	public void clickBottom() {
		userTouched = false;
		tv_query_find_more.setVisibility(View.GONE);
		iv_bottom.setVisibility(View.GONE);
		iv_book_cover_bg.setVisibility(View.GONE);
		iv_book_cover.setVisibility(View.GONE);
		rv_list.setVisibility(View.GONE);
		ll_one_book.setVisibility(View.GONE);
		tv_top_text.setVisibility(View.VISIBLE);
		restartPreview(0);
	}

	@OnClick(R.id.iv_book_cover)
	public void clickCoverIntoBookShelf() {
		Intent intent = new Intent(this, HomeBookActivity.class);
		intent.putExtra("index", 1);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		viewfinderView.setCameraManager(cameraManager);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// The camera must be opened exactly once per resume, either here or in surfaceCreated, and
		// initCamera returns early if it is already open.
		if (surfaceReady) {
			// The activity was paused but not stopped, so the surface still exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
		}

		// restartPreview does nothing while captureHandler is null, for example on a first resume
		// before the surface is created.
		restartPreview(0);
		resetScanState();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Quitting the handler and nulling it makes later restartPreview and requestDecode calls
		// no-ops until initCamera creates a new one.
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.close();
		SurfaceView v = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = v.getHolder();
		if (surfaceHolder != null) {
			// Paints the surface black so the last camera frame is not left on screen; lockCanvas
			// can return null, in which case nothing is drawn.
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		// The callback was added in onResume only when the surface was not ready; it is removed so
		// surfaceCreated cannot open the camera while paused.
		if (!surfaceReady) {
			surfaceHolder.removeCallback(this);
		}
	}


	public void showResult(String result) {
		tv_top_text.setVisibility(View.INVISIBLE);
		queryIsbn(result);
	}

	/**
	 * 查询isbn
	 * @param isbn
	 */
	private void queryIsbn(String isbn) {
		// The text must be non-empty and exactly 10 or 13 characters long, and must also pass
		// IntentUtils.isValid. For example, a 12-character code skips the query and only shows a
		// centred toast.
		if (!TextUtils.isEmpty(isbn) && (isbn.length() == 10 || isbn.length() == 13) && IntentUtils.isValid(isbn)) {
			// This loading indicator stays up until one of the callbacks below dismisses it. On
			// the paths that open the name dialog, it is dismissed by that dialog's close button
			// or by the name query's callback.
			DialogManagerProvider.getDialogManager().showLoading(this);
			IsbnManager.getInstance().queryIsbn(this, isbn, new CoreProvider.TaskCallbackWithCode<Response<IsbnBookResult>>() {
				@Override
				public void taskOk(String action, com.lannezo.robot.app.appbean.base.Response<IsbnBookResult> response) {
					//查询成功
					if (response.isSuccess()){
						// A successful response with no books is handled like a failed one and
						// falls through to the name-search dialog.
						if (response.result != null && response.result.booklist != null && response.result.booklist.size() > 0){
							tv_top_text.setVisibility(View.INVISIBLE);
							iv_book_cover_bg.setVisibility(View.VISIBLE);
							iv_book_cover.setVisibility(View.VISIBLE);
							if(response.result.booklist.size() == 1){  //一本书
								ll_one_book.setVisibility(View.VISIBLE);
								Glide.with(ScanIsbnActivity.this).load(response.result.booklist.get(0).image).into(iv_book_one);
								tv_book_name.setText(response.result.booklist.get(0).name);
								Glide.with(ScanIsbnActivity.this).load(response.result.booklist.get(0).image).into(iv_book_cover);
								// The single match is added by its bookid. On success the results
								// stay visible and scheduleReset clears them after three seconds;
								// on failure the screen resets at once.
								IsbnManager.getInstance().addBook(String.valueOf(response.result.booklist.get(0).bookid), new CoreProvider.TaskCallbackWithCode<Response<?>>() {
									@Override
									public void taskOk(String action, Response<?> response) {
										DialogManagerProvider.getDialogManager().dismissLoading();
										scheduleReset();
									}

									@Override
									public void taskFail(String param1, int code, Object param2) {
										DialogManagerProvider.getDialogManager().dismissLoading();
										resetScanState();
									}
								});
							}else {//多本
								// With several matches, the first book's image becomes the cover,
								// and the full list is shown through BookImageAdapter.
								Glide.with(ScanIsbnActivity.this).load(response.result.booklist.get(0).image).skipMemoryCache(true).fitCenter().into(iv_book_cover);
								rv_list.setVisibility(View.VISIBLE);
								BookImageAdapter bookImageAdapter = new BookImageAdapter(response.result.booklist);
								rv_list.setAdapter(bookImageAdapter);

								//一键加入所有图书到书架
								String strIds = "";
								// Joins every bookid with a trailing comma and then cuts off the
								// last character. For example, ids 12, 34 and 56 give "12,34,56,"
								// and then "12,34,56".
								for (IsbnBookResult.Book book : response.result.booklist){
									strIds += book.bookid + ",";
								}
								strIds = strIds.substring(0, strIds.length() - 1);
								// Reaching this branch means the list has at least two books, so
								// the joined string is never empty here.
								if (!TextUtils.isEmpty(strIds)){
									UserManager.getInstance().batchAddBook(strIds, null, new CoreProvider.TaskCallbackWithCode<Response>() {
										@Override
										public void taskOk(String action, Response response) {
											DialogManagerProvider.getDialogManager().dismissLoading();
											scheduleReset();
										}

										@Override
										public void taskFail(String param1, int code, Object param2) {
											DialogManagerProvider.getDialogManager().dismissLoading();
											resetScanState();
										}
									});
								}
							}

						}else {
							showFindByNameDialog();
						}
					}else {
						showFindByNameDialog();
					}
				}

				@Override
				public void taskFail(String action, int code, Object error) {
					// A code of -1 is treated as a network error; a toast is shown, the loading
					// indicator is dismissed and scanning is restarted.
					if (code == -1){
						DialogManagerProvider.getDialogManager().dismissLoading();
						ToastUtil.showToastRes(R.string.error_net);
						resetScanState();
					}else {//查询失败 弹窗
						showFindByNameDialog();
					}
				}
			});
		} else {
			ToastUtil.showCenteredToast(getString(R.string.scan_isbn_exception));
		}
	}

	/**
	 * 扫描失败弹窗，按书名查询图书
	 */
	private void showFindByNameDialog() {
		// Builds a full-screen, non-cancelable dialog with a transparent background, so it can be
		// left only through its close button or its confirm button.
		final Dialog dialog = new Dialog(this);
		View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_findbookbyname, null, false);
		final EditText et_name = (EditText) rootView.findViewById(R.id.et_name);
		rootView.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManagerProvider.getDialogManager().dismissLoading();
				dialog.dismiss();
				resetScanState();
			}
		});
		rootView.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The typed name is trimmed before the query is sent.
				CartoonManager.getInstance().actionFindRealCartoon(et_name.getText().toString().trim(), false, new CoreProvider.TaskCallbackWithCode<Response<BookQueryResult>>() {
					@Override
					public void taskOk(String s, com.lannezo.robot.app.appbean.base.Response<BookQueryResult> bookQueryResponse) {
						//查询成功
						DialogManagerProvider.getDialogManager().dismissLoading();
						if (bookQueryResponse.isSuccess()){
							if (bookQueryResponse.result != null && bookQueryResponse.result.booklist != null && bookQueryResponse.result.booklist.size() > 0){
								tv_top_text.setVisibility(View.INVISIBLE);
								iv_book_cover_bg.setVisibility(View.VISIBLE);
								iv_book_cover.setVisibility(View.VISIBLE);
								// A single match is shown and added to the shelf in the same way
								// as a single ISBN match, but by the result's id field.
								if(bookQueryResponse.result.booklist.size() == 1){  //一本书
									ll_one_book.setVisibility(View.VISIBLE);
									Glide.with(ScanIsbnActivity.this).load(bookQueryResponse.result.booklist.get(0).image).skipMemoryCache(false).fitCenter().into(iv_book_one);
									tv_book_name.setText(bookQueryResponse.result.booklist.get(0).name);
									Glide.with(ScanIsbnActivity.this).load(bookQueryResponse.result.booklist.get(0).image).skipMemoryCache(false).fitCenter().into(iv_book_cover);
									IsbnManager.getInstance().addBook(String.valueOf(bookQueryResponse.result.booklist.get(0).id), new CoreProvider.TaskCallbackWithCode<Response<?>>() {
										@Override
										public void taskOk(String action, Response<?> response) {
											DialogManagerProvider.getDialogManager().dismissLoading();
											scheduleReset();
										}

										@Override
										public void taskFail(String param1, int code, Object param2) {
											DialogManagerProvider.getDialogManager().dismissLoading();
											resetScanState();
										}
									});
								}else {//多本
									// The extra hint text is shown only for multiple matches found
									// by name.
									tv_query_find_more.setVisibility(View.VISIBLE);
									Glide.with(ScanIsbnActivity.this).load(bookQueryResponse.result.booklist.get(0).image).skipMemoryCache(true).fitCenter().into(iv_book_cover);
									rv_list.setVisibility(View.VISIBLE);
									// BookImageAdapter takes IsbnBookResult.Book objects, so each
									// name-search result is copied over, with id mapped to bookid,
									// image to image and name to name.
									List<IsbnBookResult.Book> temp = new ArrayList<IsbnBookResult.Book>();
									for (BookQueryResult.Book item : bookQueryResponse.result.booklist){
										IsbnBookResult.Book b = new IsbnBookResult.Book();
										b.bookid = item.id;
										b.image = item.image;
										b.name = item.name;
										temp.add(b);
									}
									BookImageAdapter bookImageAdapter = new BookImageAdapter(temp);
									rv_list.setAdapter(bookImageAdapter);

									//一键加入图书到书架
									bookImageAdapter.setOnItemClickListener(new BookImageAdapter.OnImageClickListener() {
										@Override
										public void onItemClick(View view, int position) {
											Log.e(tag, "onItemClick===" +view.getTag(R.id.tv_book_name));
											// The book id is String.valueOf the tag stored on the
											// clicked view under key R.id.tv_book_name, so a
											// missing tag would be sent as "null". Either outcome
											// resets the screen at once, without the three-second
											// delay.
											IsbnManager.getInstance().addBook(String.valueOf(view.getTag(R.id.tv_book_name)), new CoreProvider.TaskCallbackWithCode<Response<?>>() {
												@Override
												public void taskOk(String action, Response<?> response) {
													DialogManagerProvider.getDialogManager().dismissLoading();
													resetScanState();
												}

												@Override
												public void taskFail(String param1, int code, Object param2) {
													DialogManagerProvider.getDialogManager().dismissLoading();
													resetScanState();
												}
											});
										}
									});

								}

							}else {
								// An empty or unsuccessful name search also returns to scanning,
								// together with a not-supported toast.
								resetScanState();
								ToastUtil.showToastRes(R.string.not_support_hint);
							}
						}else {
							resetScanState();
							ToastUtil.showToastRes(R.string.not_support_hint);
						}
					}

					@Override
					public void taskFail(String s, int i, Object o) {
						DialogManagerProvider.getDialogManager().dismissLoading();
						resetScanState();
						// As in the ISBN query, a code of -1 is reported as a network error; any
						// other failure code gets the not-supported message.
						if (i == -1){
							ToastUtil.showToastRes(R.string.error_net);
						}else {
							ToastUtil.showToastRes(R.string.not_support_hint);
						}
					}
				});
			}
		});

		dialog.setContentView(rootView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x0));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.show();
	}


	/**
	 * Hides the result list, the single-book panel, the hint and the bottom button, but leaves
	 * both cover images as they are, then shows the prompt again and restarts the preview.
	 */
	private void resetScanState() {
		userTouched = false;
		tv_query_find_more.setVisibility(View.GONE);
		iv_bottom.setVisibility(View.GONE);
		ll_one_book.setVisibility(View.GONE);
		rv_list.setVisibility(View.GONE);
		tv_top_text.setVisibility(View.VISIBLE);
		restartPreview(0);
	}

	private void scheduleReset() {
		// The Runnable runs 3000 ms later, and it resets only if the user has not touched the list
		// in the meantime.
		CoreProvider.getPreferences().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!userTouched) {
					resetScanState();
				}
			};
		}, 3000L);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null)
			Logger.error(tag, "*** WARNING *** surfaceCreated() gave us a null surface!");
		// The flag guard keeps a repeated surfaceCreated from opening the camera twice. A null
		// holder is only logged here, and initCamera then throws IllegalStateException for it.
		if (!surfaceReady) {
			surfaceReady = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.info(tag, "surfaceChanged: " + width + "  " + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null)
			throw new IllegalStateException("No SurfaceHolder provided");
		// Returning early keeps a late surface callback from reopening a camera that onResume
		// already opened.
		if (cameraManager.isOpen()) {
			Logger.warn(tag, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.open(surfaceHolder);
			// The handler is built once per camera open with the formats filled in onCreate.
			// onPause nulls it, so each resume builds a new one.
			if (captureHandler == null)
				captureHandler = new CaptureHandler(this, decodeFormats, null, null, cameraManager);
			// Passing nulls only flushes a result already stored in pendingResult, if there is
			// one.
			requestDecode(null, null);
		} catch (IOException ioe) {
			Logger.warn(tag, ioe.getMessage());
		} catch (RuntimeException e) {
			Logger.warnWithThrowable(tag, "Unexpected error initializing camera", e);
		}
	}

	public void restartPreview(long delayMS) {
		if (captureHandler != null) {
			// Posts R.id.restart_preview to the handler after delayMS milliseconds and turns the
			// viewfinder's scanning state back on. Every caller passes 0.
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
			viewfinderView.setScanning(true);
		}
	}

	@Override
	public void onDecodeResult(DecodeResult rawResult, Bitmap barcode, float scaleFactor) {
		if (rawResult != null){
			showResult(rawResult.getText());
			// Scanning stays off while the result is handled; it resumes only through
			// restartPreview.
			viewfinderView.setScanning(false);
			Logger.debug(tag, "result --> " + (rawResult == null ? "null" : rawResult.getText()));
		} else {
			Logger.error(tag, "result --> " + (rawResult == null ? "null" : rawResult.getText()));
		}
	}

	@Override
	public void showViewfinder() {
		viewfinderView.bringToFront();
		viewfinderView.refresh();
	}

	private void requestDecode(Bitmap bitmap, DecodeResult passedResult) {
		// Without a handler, passedResult replaces any stored result, even when it is null.
		if (captureHandler == null) {
			pendingResult = passedResult;
		} else {
			// When a handler exists, a new result replaces the stored one, and whatever remains is
			// sent as R.id.decode_succeeded before the slot is cleared. For example, calling with
			// nulls while X is stored sends X.
			if (passedResult != null) {
				pendingResult = passedResult;
			}
			if (pendingResult != null) {
				Message message = Message.obtain(captureHandler, R.id.decode_succeeded, pendingResult);
				captureHandler.sendMessage(message);
			}
			pendingResult = null;
		}
	}

	@Override
	public Handler getHandler() {
		// Returns null before the first camera init and after onPause.
		return captureHandler;
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public boolean isFlashlightOn() {
		// The flashlight is never reported as on.
		return false;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

}
