/*
 * Records a reader's voice over a cartoon book. Each startRecording overload asks for the
 * RECORD_AUDIO runtime permission through AndPermission. Once it is granted, the overload starts
 * this screen for request code 1001 with the book id and paging extras; a denial only shows a
 * toast. onCreate then runs loadBook, which copies the extras into static fields, fetches the book
 * from CartoonManager behind a loading dialog and passes it to the fragment in ft_cartoon_record.
 * The uploading methods show and hide the activity's loading indicator on the UI thread.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.fragment.CartoonRecordActivityFragment;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class CartoonRecordActivity
  extends BaseActivity
{
  /**
   * These static fields are shared by every instance and outlive the activity; loadBook overwrites
   * them from the intent on each create.
   */
  public static String bookId;
  public static boolean hasRecorded;
  public static int pageCount;
  public static int pageIndex;
  private CartoonManager cartoonManager;
  private String tag = CartoonRecordActivity.class.getSimpleName();
  
  /**
   * Passes a single page number, which loadBook reads only when the page-index extra reads -1.
   */
  public static void startRecording(final Activity activity, final String bookId, final int page)
  {
    AndPermission.with(activity).runtime().permission(new String[] { "android.permission.RECORD_AUDIO" }).onGranted(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        Intent intent = new Intent(activity, CartoonRecordActivity.class);
        IntentUtils.putBookId(intent, bookId);
        IntentUtils.putPage(intent, page);
        activity.startActivityForResult(intent, 1001);
      }
    }).onDenied(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        ToastUtil.showToastRes(R.string.permission_audio_record);
      }
    }).start();
  }
  
  /**
   * Passes whether the book has been recorded and the page-mode flag, without any page extras.
   */
  public static void startRecording(final Activity activity, final String bookId, final boolean hasRecorded, final boolean pageMode)
  {
    AndPermission.with(activity).runtime().permission(new String[] { "android.permission.RECORD_AUDIO" }).onGranted(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        Intent intent = new Intent(activity, CartoonRecordActivity.class);
        IntentUtils.putBookId(intent, bookId);
        IntentUtils.putHasRecorded(intent, hasRecorded);
        IntentUtils.putPageMode(intent, pageMode);
        activity.startActivityForResult(intent, 1001);
      }
    }).onDenied(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        ToastUtil.showToastRes(R.string.permission_audio_record);
      }
    }).start();
  }
  
  /**
   * Always sets page mode and passes both the start index and the number of pages.
   */
  public static void startRecording(final Activity activity, final String bookId, final int pageIndex, final int pageCount)
  {
    AndPermission.with(activity).runtime().permission(new String[] { "android.permission.RECORD_AUDIO" }).onGranted(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        Intent intent = new Intent(activity, CartoonRecordActivity.class);
        IntentUtils.putBookId(intent, bookId);
        IntentUtils.putPageIndex(intent, pageIndex);
        IntentUtils.putPageCount(intent, pageCount);
        IntentUtils.putPageMode(intent, true);
        activity.startActivityForResult(intent, 1001);
      }
    }).onDenied(new Action<List<String>>()
    {
      @Override
      public void onAction(List<String> paramAnonymousList)
      {
        ToastUtil.showToastRes(R.string.permission_audio_record);
      }
    }).start();
  }
  
  /**
   * Reads all extras before checking the book id, so the static fields are updated even when the
   * method returns without loading.
   */
  private void loadBook()
  {
    this.cartoonManager = CartoonManager.getInstance(this);
    hasRecorded = IntentUtils.getHasRecorded(this);
    pageIndex = IntentUtils.getPageIndex(this);
    pageCount = IntentUtils.getPageCount(this);
    int page = pageIndex;
    // An intent from the first startRecording overload carries only the page extra, so when the
    // index reads -1 that page is used instead.
    if (page == -1) {
      page = IntentUtils.getPage(this);
    }
    // Runs once: it stores the page and reads the book id, then returns early with no dialog and
    // no fetch when the id is null.
    for (;;)
    {
      pageIndex = page;
      bookId = IntentUtils.getBookId(this);
      if (bookId != null) {
        break;
      }
      return;
    }
    DialogManagerProvider.getDialogManager().showLoading(this);
    this.cartoonManager.getCartoonEntity(bookId, new CoreProvider.TaskCallbackWithCode()
    {
      public void showBook(String taskId, CartoonBookEntity book)
      {
        DialogManagerProvider.getDialogManager().dismissLoading();
        book.getLength();
        // The current user's id from preferences is written onto the book before the fragment sees
        // it.
        book.userid = CoreProvider.getPreferences().getUserId();
        CartoonRecordActivityFragment fragment = (CartoonRecordActivityFragment)CartoonRecordActivity.this.getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
        if (fragment != null) {
          fragment.loadBook(book, -1);
        }
      }
      
      @Override
      public void taskFail(String paramAnonymousString, int paramAnonymousInt, Object paramAnonymousObject)
      {
        DialogManagerProvider.getDialogManager().dismissLoading();
        // A failed fetch closes the screen after a toast, unlike the reader screen, which stays
        // open.
        ToastUtils.showToast(CartoonRecordActivity.this, "数据加载失败");
        CartoonRecordActivity.this.finish();
      }
      
      @Override
      public void taskOk(String paramAnonymousString, Object paramAnonymousObject)
      {
        showBook(paramAnonymousString, (CartoonBookEntity)paramAnonymousObject);
      }
    });
  }
  
  /**
   * Back presses only hide the fragment's extra controls; super is not called, so back does not
   * close this screen.
   */
  @Override
  public void onBackPressed()
  {
    CartoonRecordActivityFragment fragment = (CartoonRecordActivityFragment)getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
    if (fragment != null) {
      fragment.hideExtraControls();
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_cartoon_record);
    ToastUtils.init(this);
    loadBook();
  }

  /** The page's recording is being uploaded; CartoonRecorder calls these from its upload callbacks. */
  public void showUploading()
  {
    // runOnUiThread runs the call at once when already on the UI thread and posts it otherwise, so
    // upload callbacks on other threads can call this.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        showLoading();
      }
    });
  }

  /**
   * Counterpart of showUploading that hides the loading indicator on the UI thread.
   */
  public void hideUploading()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        hideLoading();
      }
    });
  }
}
