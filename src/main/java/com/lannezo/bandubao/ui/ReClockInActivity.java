/*
 * Lists the patch cards returned by UserApi.fetchCardUseInfo as ReClockInItemView rows inside
 * ll_cards, and keeps the last answer in cards for the click handler. A row click looks for the
 * card whose type equals the clicked view's tag. If that card's amount is above zero, drawCard is
 * called and the list reloads on success; otherwise the card's buyurl opens in WebViewActivity. A
 * network failure in either call only shows the error_net toast.
 */
package com.lannezo.bandubao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.CardUseInfo;
import com.lannezo.bandubao.user.bean.GetCard;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.widget.ReClockInItemView;
import com.lannezo.robot.phone.core.CoreProvider;

/**
 * The patch cards of the check-in (ClockInActivity's button): one row per card; a card with some
 * left is claimed, one with none left opens its buy page.
 */
public class ReClockInActivity extends BaseActivity implements ReClockInItemView.ReClockInClickListener {

    private LinearLayout list;
    /**
     * Holds the last list the server sent, which onItemClick reads; every load replaces it,
     * including the reload after a claim.
     */
    private CardUseInfo cards;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReClockInActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reclock_in);
        list = (LinearLayout) findViewById(R.id.ll_cards);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        load();
    }

    private void load() {
        UserApi.getInstance().fetchCardUseInfo(new CoreProvider.TaskCallbackWithCode<CardUseInfo>() {
            @Override
            public void taskOk(String task, CardUseInfo info) {
                cards = info;
                // Rows are cleared before the null check, so an empty or missing answer leaves an
                // empty list instead of stale rows.
                list.removeAllViews();
                if (info == null || info.patchcards == null) return;
                for (CardUseInfo.PatchcardsBean card : info.patchcards) {
                    ReClockInItemView item = new ReClockInItemView(ReClockInActivity.this);
                    // Each row gets the card's own fields; amount and type decide what a later
                    // click on that row does.
                    item.bindData(card.icon, card.name, card.desc, card.amount, card.type);
                    // The activity is the click listener of every row, so all row clicks end in
                    // onItemClick.
                    item.setReshCallBack(ReClockInActivity.this);
                    list.addView(item);
                }
            }

            @Override
            public void taskFail(String task, int code, Object errMsg) {
                ToastUtil.showShortToast(getString(R.string.error_net));
            }
        });
    }

    @Override
    public void onItemClick(TextView view) {
        // The tag is unboxed to int, so the clicked view must carry an Integer tag that holds a
        // card type.
        int type = (int) view.getTag();
        for (final CardUseInfo.PatchcardsBean card : cards.patchcards) {
            if (card.type != type) continue;
            if (card.amount > 0) {
                // A claim sends the type to the server. On success the toast names the card and
                // load() fetches the new amounts.
                UserApi.getInstance().drawCard(type, new CoreProvider.TaskCallbackWithCode<GetCard>() {
                    @Override
                    public void taskOk(String task, GetCard getCard) {
                        ToastUtil.showShortToast(getString(R.string.reclock_in_claimed, card.name));
                        load();
                    }

                    @Override
                    public void taskFail(String task, int code, Object errMsg) {
                        ToastUtil.showShortToast(getString(R.string.error_net));
                    }
                });
            } else {
                // When the card has zero or fewer left, its buy page opens, passed the card's
                // name.
                WebViewActivity.start(this, card.buyurl, card.name);
            }
            // Only the first card with a matching type is handled; a type with no match does
            // nothing.
            return;
        }
    }
}
