/*
 * Sends a recommended cartoon book either back inside the app through the event bus or out to the
 * group over IM, through one shared singleton. When a boolean flag read from the activity is set,
 * the recommendation is posted as a CartoonPushEvent and the activity finishes. Otherwise the IM
 * push runs, and on success or failure a Cartoon message carrying the recommendation as JSON is
 * stored in the local database for the current group, marked with whether it went out.
 */
package com.lannezo.bandubao.bookrack.recognise;

import android.app.Activity;

import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.Util;

public class CartoonPushManager {

    public static class CartoonPushEvent {
        public BookRecommendResult.Recommend recommend;
        public CartoonPushEvent(BookRecommendResult.Recommend recommend) {
            this.recommend = recommend;
        }
    }

    private static CartoonPushManager instance = new CartoonPushManager();

    public static CartoonPushManager getInstance() {
        return instance;
    }


    private CartoonPushManager() {
    }

    public void sendCartoon(final BookRecommendResult.Recommend recommend, final Activity activity) {
        // Util.getBoolean1 reads this flag from the activity, and it alone picks the branch.
        boolean isSendExit = Util.getBoolean1(activity);

        if (isSendExit) {
            Task.engine().bus().post(new CartoonPushEvent(recommend));
            activity.finish();
        } else {
            ContentManager.getInstance().pushCartoonWithIM(recommend, new MessageSendCallback() {
                @Override
                public void success() {
                    Msg.t("send ok");
                    send(true);
                }

                // Runs on both outcomes so the message always appears locally; hasSendOut records
                // whether the IM push succeeded.
                private void send(boolean hasSendOut) {
                    DBOperation.use().importSingleMsg(Task.engine().getGroupId(),
                            new MsgBean(MsgBean.Type.Cartoon, Task.engine().getCurUserId(), JsonTricks.getSimpleString(recommend), Task.engine().getGroupId(), hasSendOut));
                }

                @Override
                public void fail(int errCode) {
                    Msg.t("send failed");
                    send(false);
                }

                @Override
                public void onProgress(int progress, String msg) {

                }
            });

        }
    }
}
