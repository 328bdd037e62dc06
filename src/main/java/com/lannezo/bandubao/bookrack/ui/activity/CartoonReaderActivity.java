/*
 * Shows a cartoon book for reading. start packs the recommendation, book id and recorded flag into
 * the intent. Each onResume reads them back, shows a loading dialog and asks CartoonManager for
 * the book entity. On success the anonymous callback hands the book and the recommendation's id to
 * the fragment in ft_cartoon_reader, or closes the screen with a toast when the book has no audio.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.fragment.CartoonReaderActivityFragment;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

public class CartoonReaderActivity
  extends BaseActivity
{
  private CartoonManager cartoonManager;
  /**
   * Set from the intent extras on every load; its id goes to the fragment together with the book.
   */
  AudioAuthorsResult.Recommend recommend;
  
  public static void start(Context context, String bookId, boolean hasRecorded, AudioAuthorsResult.Recommend recommend)
  {
    Intent intent = new Intent(context, CartoonReaderActivity.class);
    IntentUtils.putData(intent, recommend);
    IntentUtils.putBookId(intent, bookId);
    IntentUtils.putHasRecorded(intent, hasRecorded);
    context.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_cartoon_read);
    ToastUtils.init(this);
  }
  
  /**
   * Key presses go to the reader fragment first and then to the default handling; the fragment's
   * handling does not stop the default one.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    ((CartoonReaderActivityFragment)getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_reader)).handleKeyDown(paramInt, paramKeyEvent);
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Loading here rather than in onCreate fetches the book again each time the screen returns to
    // the foreground.
    loadCartoon();
  }
  
  private void loadCartoon()
  {
    this.cartoonManager = CartoonManager.getInstance(this);
    String bookId = IntentUtils.getBookId(this);
    this.recommend = ((AudioAuthorsResult.Recommend)IntentUtils.getData(this));
    // Stops before the loading dialog is shown if the activity is already closing.
    if (isFinishing()) {
      return;
    }
    DialogManagerProvider.getDialogManager().showLoading(this);
    this.cartoonManager.getCartoonEntity(bookId, new CoreProvider.TaskCallbackWithCode()
    {
      public void showCartoon(String taskId, CartoonBookEntity book)
      {
        book.getLength();
        CartoonReaderActivityFragment fragment = (CartoonReaderActivityFragment)CartoonReaderActivity.this.getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_reader);
        if (fragment != null)
        {
          DialogManagerProvider.getDialogManager().dismissLoading();
          // A book for which hasAudio() is false shows the no-audio toast and closes the screen.
          if (!book.hasAudio())
          {
            ToastUtils.show("该资源没有音频");
            CartoonReaderActivity.this.finish();
            return;
          }
          fragment.loadBook(book, CartoonReaderActivity.this.recommend.id);
        }
      }
      
      @Override
      public void taskFail(String paramAnonymousString, int paramAnonymousInt, Object paramAnonymousObject)
      {
        // A failed fetch only hides the dialog; the screen stays open with nothing loaded.
        DialogManagerProvider.getDialogManager().dismissLoading();
      }
      
      @Override
      public void taskOk(String paramAnonymousString, Object paramAnonymousObject)
      {
        showCartoon(paramAnonymousString, (CartoonBookEntity)paramAnonymousObject);
      }
    });
  }
}
