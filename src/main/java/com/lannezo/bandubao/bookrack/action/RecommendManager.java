/*
 * An eager singleton whose one method passes the recommended book straight to
 * ContentManager.pushCartoonWithIM; nothing is checked or returned here.
 */
package com.lannezo.bandubao.bookrack.action;

import android.support.v4.app.FragmentActivity;

import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.ContentManager;

/**
 * Sends a book that a list row recommends (a search result's send button) to the robot, through
 * the engine's push of a picture book.
 */
public class RecommendManager {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static RecommendManager instance = new RecommendManager();

    public static RecommendManager getInstance() {
        return instance;
    }

    private RecommendManager() {
    }

    public void submitRecommend(BookRecommendResult.Recommend recommend, FragmentActivity activity) {
        ContentManager.getInstance().pushCartoonWithIM(recommend);
    }
}
