/*
 * Message centre with three tabs over one RecyclerView. The first two tabs fetch messages from the
 * server through loadMessages with categories 6 and 7; the third reads a JSON file kept on the
 * device. All tabs share one messages list that the adapter was built with: each load clears it,
 * refills it in place and calls notifyDataSetChanged. tv_empty is shown whenever the list ends up
 * empty. setupViews must run before selectInitialTab, since the tabs, adapter and tab listener it
 * creates are what the initial selection uses.
 */
package com.lannezo.bandubao.user.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.adapter.MessageAdapter;
import com.lannezo.bandubao.user.bean.MessagePush;
import com.lannezo.bandubao.util.ScreenUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {

    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.rv_message)
    RecyclerView rv_message;
    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.tv_empty)
    TextView tv_empty;
    /**
     * Tab order fixes the positions 0, 1 and 2 used by the tab listener and by the "index" extra.
     * The same strings are passed to the adapter as the category and compared in the message click
     * listener.
     */
    private String[] tabTitles = new String[]{"绘本上新", "活动推广", "系统通知"};
    private MessageAdapter adapter;
    /**
     * Shared with the adapter: the code clears and refills this same instance and never replaces
     * it.
     */
    private List<MessagePush.MsglistBean> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        setupViews();
        selectInitialTab();
    }

    private void setupViews() {
        tv_middle.setText(R.string.systemMessage);
        // Every tab is built with an unread count of 0, so its dot is always hidden here.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tablayout.newTab();
            View view = createTabView(tabTitles[i], 0);
            tab.setCustomView(view);
            tablayout.addTab(tab);
        }
        tablayout.setTabIndicatorFullWidth(false);
        // TabLayout selects the first tab as it is added, so its title starts at the 20dp size
        // used for the selected tab.
        TextView tv_message_title = tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_message_title);
        tv_message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_message.setLayoutManager(linearLayoutManager);
        adapter = new MessageAdapter(messages);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap under each message item.
                outRect.bottom = ScreenUtil.dpToPx(10f);
            }
        };
        rv_message.addItemDecoration(decoration);
        rv_message.setAdapter(adapter);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The list is cleared first, so switching tabs empties the shown messages at once.
                // For tabs 0 and 1 it stays empty until the server reply arrives.
                messages.clear();
                // Each branch makes the selected tab's title 20dp and the other two 14dp, then
                // loads that tab's messages. Tab 0 asks for category 6, page 0, up to 100 items.
                if (tab.getPosition() == 0) {
                    TextView tv_message_title = tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    TextView tv_message_title1 = tablayout.getTabAt(1).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    TextView tv_message_title2 = tablayout.getTabAt(2).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    loadMessages(6, 0, 100);
                    Logger.error("onTabSelected", "data=" + messages.size());
                } else if (tab.getPosition() == 1) {
                    TextView tv_message_title = tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    TextView tv_message_title1 = tablayout.getTabAt(1).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    TextView tv_message_title2 = tablayout.getTabAt(2).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    // Tab 1 asks for category 7 with the same page and limit.
                    loadMessages(7, 0, 100);
                } else if (tab.getPosition() == 2) {
                    TextView tv_message_title = tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    TextView tv_message_title1 = tablayout.getTabAt(1).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    TextView tv_message_title2 = tablayout.getTabAt(2).getCustomView().findViewById(R.id.tv_message_title);
                    tv_message_title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    Logger.error("onTabSelected", "data=" + messages.size());
                    // System notices are read from a locally saved file instead of the server
                    String filePath = ReadBookOption.getAppFilePath(SystemMessageActivity.this, "saveFile") + "msgFile";
                    FileUtils.createDirectory(filePath);
                    String fileName = filePath + "/systemMsg.txt";
                    // A missing file, a null bean, or a null or empty list all leave messages
                    // empty, which shows tv_empty below. A FileNotFoundException is only printed.
                    if (FileUtils.fileExists(fileName)) {
                        try {
                            MessagePush bean = JsonUtils2.loadJson(new File(fileName), MessagePush.class);
                            if (bean != null) {
                                List<MessagePush.MsglistBean> msglist = bean.getMsglist();
                                if (msglist != null && msglist.size() > 0) {
                                    messages.addAll(msglist);
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (messages.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    // loadMessages is not called for this tab, so the category and the refresh are
                    // set here directly.
                    adapter.setCategory("系统通知");
                    adapter.notifyDataSetChanged();
                }
            }

            // Reselecting the current tab triggers no reload.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.setClickListener(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(String id, int infoType, String url, String infoTitle) {
                // Only items whose infoTitle equals one of the first two tab titles open a web
                // page with their url; taps on other items do nothing.
                if (TextUtils.equals("活动推广", infoTitle) || TextUtils.equals("绘本上新", infoTitle)) {
                    Intent intent = new Intent(SystemMessageActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", infoTitle);
                    startActivity(intent);
                }
            }
        });
    }

    private View createTabView(String title, int unReadCount) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_tab_message, null, false);
        TextView tv_message_title = view.findViewById(R.id.tv_message_title);
        TextView tv_message_dot = view.findViewById(R.id.tv_message_dot);
        tv_message_title.setText(title);
        if (unReadCount == 0) {
            tv_message_dot.setVisibility(View.GONE);
        } else {
            tv_message_dot.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void selectInitialTab() {
        // The "index" extra picks the starting tab and defaults to 0; it is expected to be 0, 1 or
        // 2.
        int index = getIntent().getIntExtra("index", 0);
        TabLayout.Tab tabAt = tablayout.getTabAt(index);
        tabAt.select();
        // TabLayout already selected the first tab before the listener was added, so selecting
        // index 0 again counts as a reselect and never reaches onTabSelected. Tab 0's messages are
        // therefore loaded here directly. For index 2, the listener's file reading does the load.
        if (index == 0) {
            loadMessages(6, 0, 100);
        } else if (index == 1) {
            loadMessages(7, 0, 100);
        }
    }

    @OnClick(R.id.iv_left)
    public void Back() {
        finish();
    }

    /**
     * Sets the adapter's category from the code: 6 gives "绘本上新", 7 gives "活动推广" and any other code
     * gives "系统通知". It then shows the loading indicator and asks UserApi for that page; both
     * callbacks hide the indicator.
     */
    void loadMessages(int category, int page, int limit) {
        if (category == 6) {
            adapter.setCategory("绘本上新");
        } else if (category == 7) {
            adapter.setCategory("活动推广");
        } else {
            adapter.setCategory("系统通知");
        }
        showLoading();
        UserApi.getInstance().fetchMessagePush(category, page, limit, new CoreProvider.TaskCallbackWithCode<MessagePush>() {
            @Override
            public void taskOk(String tag, MessagePush data) {
                hideLoading();
                // If the system tab was selected while the request was out, the reply is dropped
                // so it does not replace the messages read from file.
                if (tablayout.getSelectedTabPosition() == 2) {
                    return;
                }
                List<MessagePush.MsglistBean> msglist = data.getMsglist();
                // Clearing here as well as in the tab listener makes each reply replace the list
                // instead of adding to it.
                messages.clear();
                if (msglist.size() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    messages.addAll(msglist);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void taskFail(String tag, int code, Object o) {
                hideLoading();
                // On failure the list is emptied and the empty view is shown, whichever tab is
                // selected.
                messages.clear();
                tv_empty.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
