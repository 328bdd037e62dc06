/*
 * Hosts the book-shelf fragment and reloads its books when a screen it launched reports back.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.fragment.BookShelfFragment;

public class BookShelfActivity
  extends BaseActivity
{
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    BookShelfFragment fragment = (BookShelfFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
    // Reloads only when request 1001, the code CartoonRecordActivity uses, returns result 50502;
    // the fragment's current tag is then reloaded with 20 items from offset 0.
    if ((paramInt2 == 50502) && (paramInt1 == 1001))
    {
      if (fragment != null) {
        fragment.loadBooks(fragment.getCurrentTag(), 20, 0, true);
      }
    }
    else {
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_book_shelf);
  }
}
