/*
 * Opens the anchor screen for a book: start puts the BookDetailResult into the intent and launches
 * it for a result with request code 1002, while onCreate only inflates the activity_anchor layout.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.core.utils.IntentUtils;

public class BookAnchorActivity
  extends BaseActivity
{
  public static void start(Activity activity, BookDetailResult bookDetail)
  {
    Intent intent = new Intent(activity, BookAnchorActivity.class);
    IntentUtils.putData(intent, bookDetail);
    activity.startActivityForResult(intent, 1002);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_anchor);
  }
}
