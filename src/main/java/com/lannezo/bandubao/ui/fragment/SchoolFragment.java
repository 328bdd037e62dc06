/*
 * Shows a school web page in a bridge-capable WebView, chooses its URL from the child's grade, and
 * lets the user change the grade through a two-column dialog. The grade comes from the account's
 * BabyInfo or, while MainFragment.isSynchronizing is set, from MainFragment.currentSchool.
 * onResume, refreshPage and the dialog's click handler each build pageUrl and load it, and
 * pull-to-refresh reloads the last pageUrl. Grade 0 selects the preschool page, and any other
 * grade selects the primary-school page with a grade parameter. Grade changes go to the server
 * through saveBabyInfo, and a successful save closes the dialog.
 */
package com.lannezo.bandubao.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseFragment;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.ui.activity.UserMessageActivity;
import com.lannezo.bandubao.ui.adapter.GradeSelectAdapter;
import com.lannezo.bandubao.ui.adapter.PopuWindownAdapter;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.GradeSelect;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment
{
    @Bind(R.id.webView)
    BridgeWebView mWebView;
    @Bind(R.id.down)
    TextView mDown;
    @Bind(R.id.swipe)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Last URL built. Pull-to-refresh reloads it as is, so it has to be set before a refresh is
     * meaningful.
     */
    String pageUrl;
    /**
     * Set once the views are bound, so setUserVisibleHint, which can run before onCreateView, does
     * not touch null views.
     */
    boolean pageReady;
    /**
     * Grade as a decimal string, empty or null when unknown. Every reader parses it with
     * Integer.parseInt, which throws on any other text.
     */
    String grade;
    /**
     * Built on first use and reused; later calls only toggle its visibility.
     */
    Dialog gradeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_school, container, false);
        // Binding here fills the three @Bind fields that onViewCreated uses straight away.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        pageReady = true;
        configureWebSettings(mWebView.getSettings());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Reloads the current pageUrl rather than rebuilding it, so a grade change made
                // elsewhere only shows after a new URL is built.
                mWebView.loadUrl(pageUrl);
            }
        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView)
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                com.lannezo.robot.utils.Log.e("TAGGGG", "url===" + url);

                // bridge message URLs go to the bridge, every other link opens in its own screen
                if (url.contains("yy://return/_fetchQueue/") || url.contains("yy://__QUEUE_MESSAGE__/"))
                {
                    return super.shouldOverrideUrlLoading(view, url);
                } else
                {
                    // The current grade label is passed on as the second argument. Returning true
                    // keeps the WebView from loading the link itself.
                    SchoolSecond2Activity.launch(getActivity(), url, mDown.getText().toString(), "");
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The null check covers a page load that finishes after onDestroyView has unbound
                // the views.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        BaiduStatHelper.register(mWebView);
        mDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showGradeDialog();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the grade each time the tab becomes visible. It asks for a grade only when none
        // is stored and no school sync is pending, because onResume takes the grade from the
        // synced school in that case.
        if (isVisibleToUser && pageReady)
        {
            BabyInfo info = CoreProvider.getAccountManager().getBabyInfo();
            if (info != null)
            {
                grade = info.grade;
            }
            if (!MainFragment.isSynchronizing && TextUtils.isEmpty(grade))
                showGradeDialog();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reading BabyInfo first means the stored grade is used unless a synced school replaces it
        // below.
        BabyInfo info = CoreProvider.getAccountManager().getBabyInfo();
        if (info != null)
        {
            grade = info.grade;
        }
        // A pending sync with no currentSchool leaves the flag set and loads nothing, so the page
        // keeps what it showed before.
        if (MainFragment.isSynchronizing)
        {
            if (MainFragment.currentSchool != null)
            {
                // Clearing the flag first applies the sync only once; the next resume goes through
                // refreshPage.
                MainFragment.isSynchronizing = false;
                grade = MainFragment.currentSchool.getGrade();
                if (!TextUtils.isEmpty(grade))
                {
                    int mGrade = Integer.parseInt(grade);
                    // Unlike refreshPage, this always uses the primary-school page, even for grade
                    // 0, and it adds semester, version and xueke from currentSchool.
                    pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/primaryschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken()+
                            "&grade=" + mGrade+"&semester="+MainFragment.currentSchool.getSemester()+"&version="+MainFragment.currentSchool.getVersion()+"&xueke="+MainFragment.currentSchool.getXueke();
                    mWebView.loadUrl(pageUrl);
                }
                // Stores the synced grade, which may be empty, on the account and sends it to the
                // server.
                if (info != null)
                {
                    info.grade = grade;
                    saveBabyInfo(info);
                }
            }
        } else
        {
            refreshPage();
        }
    }

    private void refreshPage()
    {
        // Example: grade "0" loads preschool.html with no grade parameter, and grade "4" loads
        // primaryschool.html with &grade=4 and sets the label to getGradeName(4).
        if (!TextUtils.isEmpty(grade))
        {
            int mGrade = Integer.parseInt(grade);
            if (mGrade == 0)
            {
                pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/preschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken();
            } else
            {
                pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/primaryschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken()
                +"&grade="+mGrade;
            }
            mDown.setText(UserMessageActivity.getGradeName(mGrade));

        } else
        {
            // With no grade the page falls back to grade 1, and the label gets fixed text rather
            // than getGradeName(1).
            pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/primaryschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken()
                    +"&grade=1";
            mDown.setText("一年级");
        }
        mWebView.loadUrl(pageUrl);
    }

    private void showGradeDialog()
    {
        if (gradeDialog == null)
        {
            View view = LayoutInflater.from(CoreProvider.getPreferences().getContext()).inflate(R.layout.grade_item, null);
            gradeDialog = new Dialog(getActivity(), R.style.resive_dialog);
            gradeDialog.setContentView(view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
            ViewBackgroundUtil.setBackgroundColor(linear, getResources().getColor(R.color.white));
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            final List<GradeSelect> gradeList = new ArrayList<>();

            // There are seven entries, positions 0 to 6, so a list position equals the grade
            // number. The first check mark comes from grade only when the dialog is created; after
            // that, the click handler keeps the marks in step.
            for (int i = 0; i < 7; i++)
            {
                GradeSelect select = new GradeSelect();
                if (!TextUtils.isEmpty(grade) && Integer.parseInt(grade) == i)
                {
                    select.setSelect(true);
                }
                select.setGrade(UserMessageActivity.getGradeName(i));
                gradeList.add(select);
            }
            final GradeSelectAdapter adapter = new GradeSelectAdapter(gradeList);
            adapter.setOnItemClickListener(new PopuWindownAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(int position)
                {
                    android.util.Log.e("TAGGG", "position==" + position);
                    // Marks only the tapped entry as selected.
                    for (int i = 0; i < gradeList.size(); i++)
                    {
                        GradeSelect gradeSelect = gradeList.get(i);
                        if (i == position)
                        {
                            gradeSelect.setSelect(true);
                        } else
                        {
                            gradeSelect.setSelect(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
                    // Without stored BabyInfo, a fresh object that carries only the grade is
                    // saved.
                    if (babyInfo == null)
                        babyInfo = new BabyInfo();
                    // Example: tapping position 3 stores "3", loads primaryschool.html with
                    // &grade=3 and relabels the button. Tapping position 0 loads preschool.html
                    // instead.
                    babyInfo.grade = position + "";
                    if (position == 0)
                    {
                        pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/preschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken();
                    } else
                    {
                        pageUrl = UrlConstants.BandubaoUrls.bandubaoBase + "school/primaryschool.html?channel=HUIDU_BABY_AND&uid=" + CoreProvider.getPreferences().getUid()+"&token="+CoreProvider.getPreferences().getToken()+"&grade="+position;
                    }
                    mWebView.loadUrl(pageUrl);
                    mDown.setText(UserMessageActivity.getGradeName(position));
                    // The dialog stays open until the save succeeds; onSaveResponse closes it
                    // then.
                    saveBabyInfo(babyInfo);
                }
            });
            recyclerView.setAdapter(adapter);
            Window window = gradeDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus the value ScreenUtils.dp2px returns for 90. For
            // example, 1080 minus 270 gives 810 when that call returns 270.
            params.width = ScreenUtils.getScreenWidth(CoreProvider.getPreferences().getContext()) - ScreenUtils.dp2px(CoreProvider.getPreferences().getContext(), 90.0F);

            window.setAttributes(params);
        }
        // Toggles, so a second tap on mDown while the dialog is open closes it.
        if (gradeDialog.isShowing())
        {
            gradeDialog.dismiss();
        } else
        {
            gradeDialog.show();
        }

    }

    /**
     * Sends info through UserApi and returns at once. The outcome arrives later in the callbacks
     * below.
     */
    public void saveBabyInfo(BabyInfo info)
    {
        UserApi.getInstance().updateBabyInfo(info, new CoreProvider.TaskCallbackWithCode()
        {
            @Override
            public void taskOk(String tag, Object obj)
            {
                onSaveResponse(tag, (Response) obj);
            }

            public void onSaveResponse(String tag, Response<?> res)
            {
                // A successful save closes the grade dialog if it is open; a failed response shows
                // its desc text.
                if (res.isSuccess())
                {
                    if (gradeDialog != null && gradeDialog.isShowing())
                        gradeDialog.dismiss();
                } else
                {
                    ToastUtil.showShortToast(res.desc);
                }
            }

            @Override
            public void taskFail(String tag, int errorCode, Object obj)
            {
                // Error code -1 shows the network error string. Any other code shows obj's text,
                // so obj has to be non-null in that case.
                if (errorCode == -1)
                {
                    ToastUtil.showToastRes(R.string.error_net);
                } else
                {
                    ToastUtil.showShortToast(obj.toString());
                }

            }
        });
    }

    /**
     * Lint's NewApi check is silenced for these calls. Only setMixedContentMode has a runtime
     * version check.
     */
    @SuppressLint("NewApi")
    private void configureWebSettings(WebSettings webSettings)
    {
        // Lets page media start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding nulls the view fields through the ViewBinder, so callbacks that outlive the
        // view have to check them for null.
        ButterKnife.unbind(this);
    }
}
