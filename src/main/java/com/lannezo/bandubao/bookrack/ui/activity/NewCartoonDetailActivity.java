/*
 * Shows the detail page for one picture book. Each onResume reloads the book by the id stored in
 * the activity's Intent. The returned BookDetailResult is kept in bookDetail, and initView renders
 * it into the title, tags, banner, recordings, author and related-work sections. Click handlers
 * then act on that cached detail: collecting, opening or recording audio, requesting permissions
 * for recognition, or making a recording current. Several of them refetch through refreshData on
 * success. Picking a recommended book writes its id into the Intent and loads it in place, so
 * later refreshes follow the new book. A progress dialog is shown per load and closed through
 * dismissLoading, which is held back while isUploading is set.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.list.ItemListAdapter;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.bandubao.widget.HorizontalPickerView;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.StatusBarUtils2;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.utils.SkinTool;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewCartoonDetailActivity extends BaseActivity {

    /**
     * Typed by String because its pages are image URLs collected in setupBanner.
     */
    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;
    @Bind(R.id.rl_tags)
    TagsContainerLayout rlTags;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.kid_read_times)
    TextView readTimes;
    @Bind(R.id.tv_book_name)
    TextView bookName;
    @Bind(R.id.expand_text_view)
    ExpandableTextView bookDesc;
    @Bind(R.id.rl_audio_anchor)
    RelativeLayout rlAnchor;
    @Bind(R.id.iv_book_image)
    ImageView bookCover;
    /**
     * Has the same inner ids as relatedLayout (tv_book_author, expand_text_view,
     * recy_cartoon_set), so each section is configured by searching inside its own root rather
     * than the activity.
     */
    @Bind(R.id.author_recommond)
    View authorLayout;
    @Bind(R.id.related_recommond)
    View relatedLayout;
    @Bind(R.id.ll_other_anchor)
    LinearLayout otherAudio;
    @Bind(R.id.more_detail)
    LinearLayout moreDetail;
    @Bind(R.id.btn_show_all)
    ImageView btnShowAll;
    @Bind(R.id.tv_anchor_name)
    TextView anchorname;
    @Bind(R.id.tv_audio_time)
    TextView audiotime;
    @Bind(R.id.iv_anchor_head)
    ImageView anchorHead;
    @Bind(R.id.iv_anchor_head_v)
    ImageView headV;
    @Bind(R.id.btn_share_audio)
    ImageView iv_audio_share;

    @Bind(R.id.btn_play_audio)
    ImageView btnPlay;
    @Bind(R.id.iv_book_recommend)
    ImageView isRecommend;
    /**
     * Exactly one of the two bottom bars is shown, chosen by bookDetail.isbuy in initView;
     * refreshData hides both while a reload runs.
     */
    @Bind(R.id.unadd_bottom)
    View unAddBottom;
    @Bind(R.id.added_bootom)
    View addedBottom;
    @Bind(R.id.tv_press)
    TextView press;
    @Bind(R.id.tv_book_set_name)
    TextView bookSetName;
    /**
     * Replaced by each successful load, with its bookid then overwritten from the Intent.
     */
    private BookDetailResult bookDetail;

    /**
     * Set by loadBook to the cover URL of the book being fetched.
     */
    private String coverUrl;
    /**
     * While true, dismissLoading leaves the progress dialog up. onActivityResult sets it for
     * request 1001, clears it for 1002, and a delayed task clears it after 3 seconds.
     */
    private boolean isUploading = false;
    /**
     * Refreshed from IntentUtils each time a recording is opened or a new one is started.
     */
    private String deviceId;

    /**
     * Assigned in initAuthor only. authorExpanded can only become true through the listener
     * attached there, so collapseExpandedText reaches this field only after it is set.
     */
    ExpandableTextView authorDesc;
    /**
     * These two flags mirror the expand state reported by each ExpandableTextView listener, so
     * collapseExpandedText knows which texts to toggle back.
     */
    boolean authorExpanded = false;
    boolean bookDescExpanded = false;

    /**
     * First recording of the loaded book. bindAudioItem compares rows against it by audioid. It is
     * cleared on pause and when the book has no audio.
     */
    BookDetailResult.Audio currentAudio;

    /**
     * Registers in the app's activity stack, injects views once setContentView has inflated them,
     * and sets a dark status bar. Loading is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cartoon_detail);
        CoreProvider.getPreferences().getActivityStack().addActivity(this);
        ButterKnife.bind(this);
        StatusBarUtils2.setDarkStatusBar(true, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreProvider.getPreferences().getActivityStack().removeActivity(this);
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        Logger.debug("CartoonDetail", "onresume");
    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View view) {
        finish();
    }

    /**
     * Opens a recording in CartoonReaderActivity. The recording's own url is used when the book
     * has audio and the url is non-empty. Otherwise bookDetail.link is used, but only when it is
     * non-null and hasSystemRecord is true; if neither holds, nothing opens. The Recommend is
     * built from the audio with the fixed value 1.
     */
    public void openAudio(BookDetailResult.Audio audio) {
        deviceId = IntentUtils.getDeviceId(this);
        String clickTime = DateUtils.nowDateTime();
        String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();
        HashMap<String, String> params = new HashMap<>();

        if (bookDetail != null && !TextUtils.isEmpty(bookDetail.name)) {
            params.put("BookName", bookDetail.name);
        }

        params.put("ClickTime", clickTime);
        params.put("PhoneNumber", phoneNumber);

        // Example: a book with one recording whose url is empty falls to the else branch, and
        // plays bookDetail.link only if the book has a system record.
        if (!IntentUtils.isEmptyList(bookDetail.audio) && !TextUtils.isEmpty(audio.url)) {
            CartoonReaderActivity.start(this, audio.url, bookDetail.isbuy, new AudioAuthorsResult.Recommend(audio, 1)
            );
        } else {
            if (bookDetail.link != null && bookDetail.hasSystemRecord()) {
                CartoonReaderActivity.start(this, bookDetail.link, bookDetail.isbuy, new AudioAuthorsResult.Recommend(audio, 1)
                );
            }
        }
    }

    /**
     * 识别
     */
    @OnClick(R.id.tv_shibie_book)
    public void gotoStatusMsg() {
        // Recognition passes the book name to ReadBookActivity. Without a loaded name, a toast is
        // shown and nothing launches.
        if (bookDetail == null || TextUtils.isEmpty(bookDetail.name)) {
            ToastUtil.showShortToast("图书资源有问题");
            return;
        }
        checkPermissionsAndRead(this, bookDetail.name);
    }


    /**
     * Static, so it can run from any Context. It requests camera and external-storage read and
     * write at runtime. ReadBookActivity is launched with the name under the "bookname" extra only
     * from the granted callback, which the permission library calls when every requested
     * permission is granted.
     */
    public static void checkPermissionsAndRead(final Context context, final String bookName) {
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(context, ReadBookActivity.class);
                        intent.putExtra("bookname", bookName);
                        ReadBookActivity.launchWithIntent(context, intent);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The toast is shown only when some permission was denied permanently; an ordinary
                // denial ends silently, so the next tap asks again.
                if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                    String denied = "";
                    List<String> deniedPermissions = Permission.transformText(context, data);
                    // Appends a separator after each readable permission name, and the substring
                    // drops the last one: names A and B give "A、B". The empty check keeps
                    // substring from being called with length -1 when no names come back.
                    for (String permission : deniedPermissions) {
                        denied += permission + "、";
                    }
                    if (!TextUtils.isEmpty(denied)) {
                        ToastUtil.showShortToast(context.getString(R.string.permission_need, denied.substring(0, denied.length() - 1)));
                    }
                }
            }
        }).start();
    }


    @OnClick(R.id.collect_book)
    public void collectBook(View view) {
        toggleCollect();
    }

    /**
     * Both collect buttons share one toggle.
     */
    @OnClick(R.id.tv_collect_book)
    public void collectBook1(View view) {
        toggleCollect();
    }

    /**
     * Chooses remove or add from the cached iscollected flag, so the flag must match the server.
     * On success, either branch calls refreshData, which reloads the flag. On failure, code -1
     * shows the network-error string; any other code shows a short toast when the payload text is
     * non-empty.
     */
    public void toggleCollect() {
        // Nothing to toggle before the first load has finished.
        if (bookDetail == null) {
            return;
        }
        if (bookDetail.iscollected) {
            CartoonManager.getInstance().delCollectBook(bookDetail.bookid, null, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String tag, Object object) {
                    onUncollectResponse(tag, (Response) object);
                }

                // Only success is reported here; an unsuccessful response leaves the page and flag
                // unchanged.
                public void onUncollectResponse(String tag, Response response) {
                    if (response.isSuccess()) {
                        ToastUtils.show("成功取消收藏");
                        refreshData();
                    }
                }

                @Override
                public void taskFail(String tag, int code, Object object) {
                    if (code == -1) {
                        ToastUtil.showToastRes(R.string.error_net);
                    } else {
                        if (!TextUtils.isEmpty(object.toString())) {
                            ToastUtil.showShortToast("取消收藏失败");
                        }
                    }
                }
            });
        } else {
            CartoonManager.getInstance().collectBook(bookDetail.bookid, null, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String tag, Object object) {
                    onCollectResponse(tag, (Response) object);
                }

                // Unlike the uncollect path, an unsuccessful response here also shows a toast.
                public void onCollectResponse(String tag, Response response) {
                    if (response.isSuccess()) {
                        ToastUtils.show("收藏成功");
                        refreshData();
                    } else {
                        ToastUtils.show("未知异常,收藏失败");
                    }
                }

                @Override
                public void taskFail(String tag, int code, Object object) {
                    if (code == -1) {
                        ToastUtil.showToastRes(R.string.error_net);
                    } else {
                        if (!TextUtils.isEmpty(object.toString())) {
                            ToastUtil.showShortToast("收藏失败");
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_show_all)
    public void showAllAudio(View view) {
        ImageView iv = (ImageView) view;
        if (otherAudio.getVisibility() == View.VISIBLE) {
            iv.setImageResource(R.drawable.down_arrow);
        } else {
            otherAudio.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.up_arrow);
        }
    }

    @OnClick(R.id.tv_record)
    public void goRecord(View view) {
        collapseExpandedText();
        if (bookDetail != null && bookDetail.link != null) {
            deviceId = IntentUtils.getDeviceId(this);
            String clickTime = DateUtils.nowDateTime();
            String phoneNumber = CoreProvider.getPreferences().getPhoneNumber();
            HashMap<String, String> params = new HashMap<>();

            if (bookDetail != null && !TextUtils.isEmpty(bookDetail.name)) {
                params.put("BookName", bookDetail.name);
            }

            params.put("ClickTime", clickTime);
            params.put("PhoneNumber", phoneNumber);

            // The id is read from the Intent rather than bookDetail, which agrees with
            // bookDetail.bookid because loadBook overwrites it with the same Intent value.
            CartoonRecordActivity.startRecording(this, bookDetail.link, IntentUtils.getBookId(this));

        } else {
            ToastUtils.showWithContext(this, "网络加载数据错误,请刷新重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            isUploading = true;
            //进行一个超时处理用于检查是否是上传失败,如果失败就直接dismiss,以免导致loading死循环
            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.debug("shareDialog", "upload fail or error ,stop lodding & dont show dialog");
                    // The flag is cleared before calling dismissLoading; otherwise dismissLoading
                    // would still see it set and skip the dismissal.
                    isUploading = false;
                    dismissLoading();
                }
            }, 3000);
            Logger.debug("shareDialog", "from upload activity" + resultCode);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            isUploading = false;
            Logger.debug("shareDialog", "from upload activity but neednt show dialog");
        }
    }

    /**
     * Collects one page URL per preview image and starts auto-turning every 4000 ms. When
     * bookpreview is null, the list stays empty.
     */
    public void setupBanner() {
        List<String> list = new ArrayList<>();
        if (bookDetail.bookpreview != null) {
            for (BookDetailResult.Preview preview : bookDetail.bookpreview) {
                list.add(preview.image);
            }
            // An existing but empty preview list becomes a single page with an empty URL, so the
            // banner still has one page.
            if (list.size() == 0) {
                list.add("");
            }
        }
        // The creator returns a new CoverImageHolder for each page; the indicator array gives the
        // normal drawable first, then the focused one.
        convenientBanner.setPages(new CBViewHolderCreator<CoverImageHolder>() {
            @Override
            public CoverImageHolder createHolder() {
                return new CoverImageHolder();
            }
        }, list).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBanner.startTurning(4000);
    }

    /**
     * Static, so it keeps no reference to the activity. Each holder owns one ImageView, created in
     * createView and filled in UpdateUI.
     */
    public static class CoverImageHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Appends a fixed query suffix to the image URL and shows R.drawable.error if loading
            // fails; the FIT_XY scale type set in createView stretches the image to the page.
            Glide.with(context).load(data + "?imageView2/0/w/800").error(R.drawable.error).into(imageView);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initView() {
        Logger.debug("CartoonDetail", "initView");
        addedBottom.setVisibility(bookDetail.isbuy ? View.VISIBLE : View.GONE);
        unAddBottom.setVisibility(bookDetail.isbuy ? View.GONE : View.VISIBLE);

        // In the bought bar the collect icon goes above its text; in the other bar it goes to the
        // left, hence the different slot in setCompoundDrawables. setBounds is needed because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        if (bookDetail.isbuy) {
            TextView collect = (TextView) addedBottom.findViewById(R.id.tv_collect_book);
            Drawable drawable = getResources().getDrawable(bookDetail.iscollected ? R.drawable.collected_book : R.drawable.collect_book);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collect.setCompoundDrawables(null, drawable, null, null);
            collect.setText(bookDetail.iscollected ? "已收藏" : "收藏");
        } else {
            TextView collect = (TextView) unAddBottom.findViewById(R.id.tv_collect);
            Drawable drawable = getResources().getDrawable(bookDetail.iscollected ? R.drawable.collected_book : R.drawable.collect_book);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collect.setCompoundDrawables(drawable, null, null, null);
            collect.setText(bookDetail.iscollected ? "已收藏" : "收藏");
        }
        // The anchor row is hidden only when there is neither a system record nor any uploaded
        // audio.
        if (!bookDetail.hasSystemRecord() && IntentUtils.isEmptyList(this.bookDetail.audio)) {
            rlAnchor.setVisibility(View.GONE);
        }

        isRecommend.setVisibility(bookDetail.isrecommend ? View.VISIBLE : View.GONE);
        // A name containing the full-width colon is read as set name, then book name. For "A：B",
        // the title and book name show B and the set name shows A; parts after the second are
        // ignored.
        String[] splits = bookDetail.name.split("：");
        if (splits.length > 1) {
            bookSetName.setVisibility(View.VISIBLE);
            bookName.setText(splits[1]);
            bookSetName.setText(splits[0]);
            title.setText(splits[1]);
        } else {
            title.setText(bookDetail.name);
            bookName.setText(bookDetail.name);
            bookSetName.setVisibility(View.GONE);
        }
        bookDesc.setText(bookDetail.briefintro);

        bookDesc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                bookDescExpanded = isExpanded;
            }
        });

        readTimes.setText(String.format("这本书已被小朋友阅读 %s 次", bookDetail.hot));

        // Runs after bookDesc.setText, so the displayed intro keeps its original value; only later
        // reads of briefintro see the name.
        if (TextUtils.isEmpty(bookDetail.briefintro)) {
            bookDetail.briefintro = bookDetail.name;
        }
        // tags is one comma-separated string, and agelevel plus a score label are appended to it
        // before splitting. Example: tags "a,b", agelevel "3-6" and score 5 give four chips: a, b,
        // 3-6 and the score label. Empty pieces, such as those from an empty tags string, are
        // skipped in the loop.
        String[] tags = (bookDetail.tags + "," + bookDetail.agelevel + "," + "推荐度 " + bookDetail.score + "分").split(",");
        if (IntentUtils.isEmptyArray(tags)) {
            tags = new String[]{bookDetail.name};
        }
        // Old chips are removed first because initView runs again on every reload.
        rlTags.removeAllViews();
        rlTags.setmHorizontalSpacing(15);
        rlTags.setmVerticalSpacing(20);

        if (IntentUtils.isNotEmptyArray(tags)) {
            for (int i = 0; i < tags.length; i++) {
                if (TextUtils.isEmpty(tags[i])) continue;
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tag_text, null, false);
                layout.setBackgroundResource(R.drawable.shape_universal5);
                // 7 dp of horizontal and 2 dp of vertical padding, converted to pixels for the
                // current screen density.
                layout.setPadding(IntentUtils.dp2px(getApplication(), 7), IntentUtils.dp2px(getApplication(), 2), IntentUtils.dp2px(getApplication(), 7), IntentUtils.dp2px(getApplication(), 2));
                // A skin-supplied color for book_tags overrides the app's own color resource when
                // the skin provides one.
                if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags)) {
                    ViewBackgroundUtil.setBackgroundColor(layout, SkinTool.init().getSkinColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                } else {
                    ViewBackgroundUtil.setBackgroundColor(layout, ContextCompat.getColor(CoreProvider.getPreferences().getAppContext(), R.color.book_tags));
                }
                TextView tvTag = (TextView) layout.findViewById(R.id.tv_book_tag);
                tvTag.setTextSize(9);
                tvTag.setText(tags[i]);
                // Each chip's text view gets a distinct id by offsetting the shared layout id by
                // its index.
                tvTag.setId(R.id.tv_book_tag + i);
                rlTags.addView(layout);
            }
        }

        // The publisher block is shown only when press is non-empty.
        if (TextUtils.isEmpty(bookDetail.press)) {
            moreDetail.setVisibility(View.GONE);
        } else {
            moreDetail.setVisibility(View.VISIBLE);
            press.setText(bookDetail.press);
        }
        // initAnchorAudio fills otherAudio before showAllAudio runs. dismissLoading comes after
        // all sections are built, and the final showAllAudio call shows the other-recordings list.
        initAnchorAudio();
        setupBanner();
        initAuthor();
        initRelated();
        dismissLoading();
        showAllAudio(btnShowAll);
    }

    /**
     * Reuses the author-style section for related books. It hides the intro and author-name views,
     * sets a fixed heading and binds the recommend list. The section is hidden when recommend is
     * null or empty.
     */
    private void initRelated() {

        if (bookDetail.recommend == null || bookDetail.recommend.isEmpty()) {
            relatedLayout.setVisibility(View.GONE);
            return;
        }
        relatedLayout.setVisibility(View.VISIBLE);

        final TextView authorName = (TextView) relatedLayout.findViewById(R.id.tv_book_author);
        TextView tvname = (TextView) relatedLayout.findViewById(R.id.tv_book_author_name);
        ExpandableTextView briefintro = (ExpandableTextView) relatedLayout.findViewById(R.id.expand_text_view);
        HorizontalPickerView choice = (HorizontalPickerView) relatedLayout.findViewById(R.id.recy_cartoon_set);
        briefintro.setVisibility(View.GONE);
        tvname.setVisibility(View.GONE);
        authorName.setText("相关作品推荐");
        bindRecommendList(choice, bookDetail.recommend);
    }

    /**
     * The section is shown when the author has other books or an intro, and each part is hidden on
     * its own when empty. Tapping the heading, name or intro opens CartoonSetListActivity keyed by
     * the author.
     */
    private void initAuthor() {
        if ((bookDetail.authorbooks == null || bookDetail.authorbooks.isEmpty()) && TextUtils.isEmpty(bookDetail.authorintro)) {
            authorLayout.setVisibility(View.GONE);
            return;
        }
        authorLayout.setVisibility(View.VISIBLE);
        final TextView authorName = (TextView) authorLayout.findViewById(R.id.tv_book_author);
        TextView tvname = (TextView) authorLayout.findViewById(R.id.tv_book_author_name);
        authorDesc = (ExpandableTextView) authorLayout.findViewById(R.id.expand_text_view);
        // Keeps authorExpanded in step so collapseExpandedText can close this text before leaving
        // the page.
        authorDesc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                authorExpanded = isExpanded;
            }
        });
        // Collapses open texts before navigating, so they are closed when the user comes back.
        authorDesc.findViewById(R.id.expandable_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseExpandedText();
                CartoonSetListActivity.startWithKey(NewCartoonDetailActivity.this, CartoonSetListActivity.SourceType.authortype, bookDetail.author);
            }
        });

        authorName.setText("作者相关作品");
        tvname.setText(bookDetail.author);
        if (TextUtils.isEmpty(bookDetail.authorintro)) {
            authorDesc.setVisibility(View.GONE);
        } else {
            authorDesc.setVisibility(View.VISIBLE);
            // authorintro is parsed as HTML, so markup in it is rendered instead of shown
            // literally.
            authorDesc.setText(Html.fromHtml(bookDetail.authorintro));
        }


        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonSetListActivity.startWithKey(NewCartoonDetailActivity.this, CartoonSetListActivity.SourceType.authortype, bookDetail.author);
            }
        };

        authorName.setOnClickListener(clickListener);
        tvname.setOnClickListener(clickListener);
        authorDesc.setOnClickListener(clickListener);
        HorizontalPickerView choice = (HorizontalPickerView) authorLayout.findViewById(R.id.recy_cartoon_set);
        if (bookDetail.authorbooks == null || bookDetail.authorbooks.isEmpty()) {
            choice.setVisibility(View.GONE);
        } else {
            choice.setVisibility(View.VISIBLE);
            bindRecommendList(choice, bookDetail.authorbooks);
        }
    }

    /**
     * Collapses the author intro and book description by simulating a tap on each one's
     * expand_collapse button. That tap toggles the state, so the flags ensure only expanded texts
     * are tapped; tapping a collapsed one would expand it.
     */
    public void collapseExpandedText() {
        if (authorExpanded) {
            authorDesc.onClick(authorDesc.findViewById(R.id.expand_collapse));
        }

        if (bookDescExpanded) {
            bookDesc.onClick(bookDesc.findViewById(R.id.expand_collapse));
        }
    }


    /**
     * Feeds a horizontal picker with a cover and name for each recommended book. Selecting one
     * scrolls the page to the top and writes that book's id and cover into this activity's Intent.
     * It then loads the book in place, so the next onResume refresh reloads the chosen book rather
     * than the original.
     */
    private void bindRecommendList(HorizontalPickerView choice, final List<CartoonSetRecommend> recommendList) {
        final ItemListAdapter<CartoonSetRecommend> adapter = new ItemListAdapter<CartoonSetRecommend>(this, recommendList, R.layout.item_image) {
            @Override
            public View getItemView(final int position, View convertView) {
                ImageView image = (ImageView) convertView.findViewById(R.id.iv_img_item);
                TextView title = (TextView) convertView.findViewById(R.id.tv_name_item);
                title.setVisibility(View.VISIBLE);
                title.setText(recommendList.get(position).name);
                // Covers load through the activity's Glide request manager with a fixed URL suffix
                // and a fallback drawable on error.
                CoreProvider.getGlideRequestManager(NewCartoonDetailActivity.this)
                        .load(recommendList.get(position).image + "?imageView2/0/w/240")
                        .error(R.drawable.bg_cartoon_real_demo)
                        .into(image);
                return convertView;
            }
        };
        choice.setAdapter(adapter);

        choice.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(final int position) {
                // Posting defers the scroll to a later message on the UI thread instead of running
                // it inside the selection callback.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                CartoonSetRecommend item = adapter.getItem(position);
                // A null item ends the handler without touching the Intent or loading.
                if (item == null) return;
                Intent intent = getIntent();
                IntentUtils.putBookId(intent, item.bookid);
                IntentUtils.putCoverUrl(intent, item.image);
                loadBook(item.bookid, item.image);
            }
        });
    }

    /**
     * Leaves the progress dialog up while an upload is pending; the delayed task in
     * onActivityResult clears the flag and calls this again.
     */
    public void dismissLoading() {
        if (!isUploading) {
            DialogManagerProvider.getDialogManager().dismissProgress();
        }
    }

    @Override
    protected void onPause() {
        currentAudio = null;
        super.onPause();
    }

    /**
     * The first recording in the list becomes currentAudio and fills the main anchor row, and the
     * rest go to fillOtherAudio. With no audio, the other list is emptied and the anchor row's
     * current badge and push button are hidden.
     */
    private void initAnchorAudio() {
        if ((bookDetail.audio != null && !bookDetail.audio.isEmpty())) {
            if (bookDetail.audio.size() == 1) {
                btnShowAll.setVisibility(View.INVISIBLE);
            } else {
                btnShowAll.setVisibility(View.INVISIBLE);
            }
            currentAudio = bookDetail.audio.get(0);

            if (currentAudio != null) {
                bindAudioItem(rlAnchor, currentAudio);
                fillOtherAudio(currentAudio);
            }
        } else {
            currentAudio = null;
            otherAudio.removeAllViews();
            rlAnchor.findViewById(R.id.iv_currtent_audio).setVisibility(View.GONE);
            rlAnchor.findViewById(R.id.btn_push_audio).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the audio list, removes the current item by equals, and adds up to two rows. When a
     * third item remains, a see-more row that opens BookAnchorActivity is added instead and the
     * loop stops. Example: five recordings leave four others, shown as two rows plus see-more.
     */
    private void fillOtherAudio(BookDetailResult.Audio currentAudio) {
        List<BookDetailResult.Audio> another = new ArrayList<>();
        // The list is first padded with nulls to the source size because Collections.copy needs a
        // destination at least as long as the source.
        Collections.addAll(another, new BookDetailResult.Audio[bookDetail.audio.size()]);
        Collections.copy(another, bookDetail.audio);
        another.remove(currentAudio);
        otherAudio.removeAllViews();

        for (BookDetailResult.Audio a : another) {
            if (otherAudio.getChildCount() >= 2) {
                View child = LayoutInflater.from(this).inflate(R.layout.item_see_more_audio, null);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookAnchorActivity.start(NewCartoonDetailActivity.this, bookDetail);
                    }
                });
                otherAudio.addView(child);
                break;
            }
            RelativeLayout child = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_audio_layout, null);
            // Rows for other recordings hide their separator, expand arrow and share button.
            child.findViewById(R.id.top_seperator).setVisibility(View.GONE);
            child.findViewById(R.id.btn_show_all).setVisibility(View.INVISIBLE);
            child.findViewById(R.id.btn_share_audio).setVisibility(View.GONE);
            bindAudioItem(child, a);
            otherAudio.addView(child);

        }
    }

    /**
     * Asks before making the recording current; only confirm calls pushAudio, and cancel does
     * nothing.
     */
    public void confirmPushAudio(final BookDetailResult.Audio audio, final int bookId) {
        DialogManagerProvider.getDialogManager().showConfirmDialogWithCancelCancelable(NewCartoonDetailActivity.this, "设置", "设置", "取消", "要把这个录音设置为当前录音吗?", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm(boolean ignorePermission) {
                pushAudio(audio, bookId);
            }

            @Override
            public void onCancel(boolean ignorePermission) {

            }
        }, true);
    }

    /**
     * Shows progress, then asks CartoonManager to set the recording as current for the book. It
     * passes two callbacks: one dismisses the progress dialog, the other reloads through
     * refreshData.
     */
    public void pushAudio(BookDetailResult.Audio audio, int bookId) {
        DialogManagerProvider.getDialogManager().showDefaultProgress(NewCartoonDetailActivity.this);
        CartoonManager.getInstance().pushAudio(audio.audioid, bookId, new Runnable() {
            @Override
            public void run() {

                DialogManagerProvider.getDialogManager().dismissProgress();
            }
        }, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * Fills one recording row, either the main anchor row or an inflated one, by looking up ids
     * inside that row. currentAudio must be non-null because its audioid is compared. Every row
     * gets a push button that asks to make it current, and share ends hidden on every path.
     */
    private void bindAudioItem(RelativeLayout child, final BookDetailResult.Audio audio) {
        child.setVisibility(View.VISIBLE);
        // This visibility from audio.current is overwritten by whichever branch below runs.
        child.findViewById(R.id.iv_currtent_audio).setVisibility(audio.current==1?View.VISIBLE:View.GONE);

        // A row counts as current only if it is the current recording and is authenticated or
        // flagged current. Example: with currentAudio id 7, a row for id 7 with authenticate 0 and
        // current 0 takes the else branch and shows the push button.
        if (audio.audioid == currentAudio.audioid && (audio.authenticate == 1 || audio.current == 1)) {
            child.findViewById(R.id.iv_currtent_audio).setVisibility(View.VISIBLE);
            child.findViewById(R.id.btn_share_audio).setVisibility(View.GONE);
            child.findViewById(R.id.btn_push_audio).setVisibility(View.GONE);

        } else {
            child.findViewById(R.id.iv_currtent_audio).setVisibility(View.GONE);
            child.findViewById(R.id.btn_share_audio).setVisibility(View.GONE);
            child.findViewById(R.id.btn_push_audio).setVisibility(View.VISIBLE);


        }
        child.findViewById(R.id.btn_push_audio).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPushAudio(audio, bookDetail.bookid);
            }
        });

        ImageView iv_audio_share = (ImageView) child.findViewById(R.id.btn_share_audio);
        ImageView headV = (ImageView) child.findViewById(R.id.iv_anchor_head_v);
        TextView anchorname = (TextView) child.findViewById(R.id.tv_anchor_name);
        TextView audiotime = (TextView) child.findViewById(R.id.tv_audio_time);
        ImageView btnPlay = (ImageView) child.findViewById(R.id.btn_play_audio);
        ImageView anchorHead = (ImageView) child.findViewById(R.id.iv_anchor_head);
        TextView tv_play_times = (TextView) child.findViewById(R.id.tv_play_times);
        // Concatenating with an empty string turns playtimes into text before setText.
        tv_play_times.setText("" + audio.playtimes);

        iv_audio_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAudio(audio);
            }
        });
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                openAudio(audio);
            }
        });

        final TextView finalAnchorname = anchorname;
        // An empty author shows a fixed placeholder name, and the click toast repeats whichever
        // name is displayed.
        anchorname.setText(TextUtils.isEmpty(audio.author) ? "火星用户" : audio.author);
        anchorname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(finalAnchorname.getText().toString());
            }
        });


        // audio.time is read as milliseconds and shown as year.month.day.
        audiotime.setText(DateUtils.formatMillis(audio.time, "yyyy.MM.dd"));

        headV.setVisibility(audio.authenticate == 1 ? View.VISIBLE : View.GONE);
        // A deleted recording keeps its row but loses its play and share buttons.
        if (audio.status == BookDetailResult.AudioStatus.delete.status) {
            iv_audio_share.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }

        // The head image loads with a fixed URL suffix, fades in, and is cropped to a circle using
        // Glide's shared bitmap pool, with a default head on error.
        CoreProvider.getGlideRequestManager(this)
                .load(audio.image + "?imageView2/0/w/120")
                .crossFade()
                .error(R.drawable.anchor_head)
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .into(anchorHead);
    }

    /**
     * Shows the cover at once from the given URL, skipping both Glide caches so it is fetched
     * fresh, then shows progress and fetches the detail. On success the response replaces
     * bookDetail and initView renders it; any failure dismisses progress, shows a toast and
     * finishes the activity.
     */
    private void loadBook(final int bookId, final String coverImg) {
        coverUrl = coverImg;
        CoreProvider.getGlideRequestManager(this).load(coverImg + "?imageView2/0/w/800")
                .placeholder(R.drawable.bg_cartoon_real_demo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bookCover);
        DialogManagerProvider.getDialogManager().showDefaultProgress(NewCartoonDetailActivity.this);
        CartoonManager.getInstance(this).getBookDetail(bookId, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String tag, Object object) {
                onBookDetailResponse(tag, (Response<BookDetailResult>) object);
            }

            public void onBookDetailResponse(String tag, Response<BookDetailResult> response) {
                if (response.isSuccess()) {
                    bookDetail = response.result;
                    // Both callers put the requested id into the Intent before loading, so this
                    // overwrite makes bookid match the book that was asked for.
                    bookDetail.bookid = IntentUtils.getBookId(NewCartoonDetailActivity.this);
                    initView();
                } else {
                    dismissLoading();
                    ToastUtils.show(response.desc);
                    finish();
                }
            }

            @Override
            public void taskFail(String tag, int code, Object object) {
                dismissLoading();
                // Code -1 shows the network-error string; other codes show the payload text when
                // non-empty.
                if (code == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    if (!TextUtils.isEmpty(object.toString())) {
                        ToastUtil.showShortToast(object.toString());
                    }
                }
                finish();
            }
        });
    }

    /**
     * Hides both bottom bars until initView picks one, then reloads the book whose id and cover
     * URL are stored in the Intent.
     */
    private void refreshData() {
        addedBottom.setVisibility(View.GONE);
        unAddBottom.setVisibility(View.GONE);
        int id = IntentUtils.getBookId(this);
        this.loadBook(id, IntentUtils.getCoverUrl(this));
    }

    public void shareAudio(final BookDetailResult.Audio audio) {
    }
}
