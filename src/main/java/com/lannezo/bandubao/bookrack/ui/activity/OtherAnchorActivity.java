/*
 * A shell activity whose layout hosts OtherAnchorFragment. start packs the book detail as the
 * first object extra, a Recommend built from the chosen audio and its position as the second, and
 * a "comment" flag. When a result for request 1001 comes back as RESULT_OK, it tells the hosted
 * fragment to wait for the upload timeout.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.fragment.OtherAnchorFragment;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.core.utils.IntentUtils;

public class OtherAnchorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheranchor);
    }

    public static void start(Context from, BookDetailResult bookDetailResult, BookDetailResult.Audio _bookInfo  , int position,boolean comment) {
        Intent intent = new Intent(from, OtherAnchorActivity.class);
        IntentUtils.putObjectExtra(intent,bookDetailResult);
        AudioAuthorsResult.Recommend bookInfo=new AudioAuthorsResult.Recommend(_bookInfo,position);
        IntentUtils.putSecondObjectExtra(intent,bookInfo);
        intent.putExtra("comment",comment);
        // This is a plain startActivity, so the caller receives no result from this screen.
        from.startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The fragment at index 0 must be an OtherAnchorFragment. An empty fragment list
            // throws IndexOutOfBoundsException, and any other type throws ClassCastException.
            OtherAnchorFragment fg= (OtherAnchorFragment) getSupportFragmentManager().getFragments().get(0);
            fg.waitForUploadTimeout();
        }
    }
}
