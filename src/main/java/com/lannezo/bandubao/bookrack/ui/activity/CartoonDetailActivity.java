/*
 * Shows a book's detail screen and the recordings made for it. Each onResume shows a loading
 * dialog and requests the detail for the intent's book id. On success, initView fills the title,
 * tags, intro and preview banner; bindAudio picks the current recording, showCurrentAnchor fills
 * the anchor block for it and addOtherAnchors lists the others. The click handlers read the shared
 * bookDetail, currentAudio and actionsEnabled, which onPause clears and the next load rebuilds.
 * dismissShareDialog closes the loading dialog, except while waitingForUpload holds it open after
 * a successful return for request code 1001.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.StatusBarUtils2;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绘本详情
 */
public class CartoonDetailActivity extends BaseActivity {

    @Bind(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    @Bind(R.id.tv_read_books)
    TextView tvTotalTime;
    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;
    @Bind(R.id.tv_cartoon_title)
    TextView tvCartoonTitle;
    @Bind(R.id.tv_age_tag)
    TextView tvAgeTag;
    @Bind(R.id.rl_tags)
    TagsContainerLayout rlTags;
    @Bind(R.id.tiv_record)
    TextView tivRecord;

    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tiv_play)
    TextView tivPlay;

    @Bind(R.id.tv_anchor_name)
    TextView anchorname;
    @Bind(R.id.tv_audio_time)
    TextView audiotime;
    @Bind(R.id.rl_anchor)
    RelativeLayout rlAnchor;
    @Bind(R.id.iv_anchor_head)
    ImageView anchorHead;
    @Bind(R.id.ll_other_anchor)
    LinearLayout otherAnchor;
    @Bind(R.id.rl_book_record)
    RelativeLayout rlBookRecord;
    @Bind(R.id.iv_anchor_head_v)
    ImageView headV;
    @Bind(R.id.iv_zan)
    ImageView iv_zan;
    @Bind(R.id.iv_book_push)
    ImageView iv_book_push;
    @Bind(R.id.ibtn_more_anchor)
    ImageView ibtnMoreAnchor;
    /**
     * Null until loadData's callback stores a successful result, and null again from onPause until
     * the next one.
     */
    private BookDetailResult bookDetail;
    @Bind(R.id.tv_likecount)
    TextView likecount;
    @Bind(R.id.fl_background)
    FrameLayout fl_bg;
    @Bind(R.id.iv_anthor_comment)
    ImageView imvComment;
    @Bind(R.id.tv_comment)
    TextView tvComment;
    @Bind(R.id.tv_buy_book)
    TextView tvBuybook;
    @Bind(R.id.iv_book_play)
    ImageView btnPlay;
    /**
     * Cleared in onPause and when the book has no recordings or no current recording; the comment and like
     * handlers do nothing while it is false.
     */
    boolean actionsEnabled = true;
    /**
     * The recording shown in the anchor block, chosen in bindAudio. It is null after onPause, and
     * stays null when no recording is marked current and there is no system record to fall back
     * on.
     */
    BookDetailResult.Audio currentAudio;
    @Bind(R.id.layout_audio_delete)
    View audio_delete;
    /**
     * True from a RESULT_OK return for request code 1001 until the 3000 ms runnable posted in
     * onActivityResult runs; any other result clears it at once.
     */
    private boolean waitingForUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_detail);
        // Registered before views are bound and unregistered in onDestroy, so the activity stays
        // on the bus for its whole lifetime.
        CoreProvider.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        StatusBarUtils2.setDarkStatusBar(true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreProvider.getInstance().getEventBus().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, because onPause discards bookDetail and
        // currentAudio. Returning from any screen started here therefore refetches the detail and
        // rebuilds the view.
        loadData();
        Logger.debug("CartoonDetail", "onresume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces what getIntent returns, and onResume follows onNewIntent, so the
        // reload there runs after the swap.
        setIntent(intent);
    }

    /**
     * Opens OtherAnchorActivity for the current recording with arguments 1 and true; does nothing
     * while actionsEnabled is false.
     */
    @OnClick(R.id.btn_anthor_comment)
    public void goComment() {
        if (actionsEnabled)
            OtherAnchorActivity.start(this, bookDetail, currentAudio, 1, true);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View view) {
        finish();
    }


    private String entrySource;

    /**
     * Opens the reader on the current recording's url when the audio list is non-empty and that
     * url is set. Otherwise it uses the book's own link when hasSystemRecord is true, and with
     * neither the click has no effect. Returns at once while bookDetail is null, such as between
     * onPause and the next load.
     */
    @OnClick(R.id.tiv_play)
    public void goPlay(View view) {
        if (bookDetail == null) return;
        entrySource = IntentUtils.getEntrySource(this);
        String time = DateUtils.nowDateTime();
        String phoneNumber = CoreProvider.getInstance().getPhoneNumber();
        Map<String, String> params = new HashMap<>();
        params.put("BookName", bookDetail.name);
        params.put("ClickTime", time);
        params.put("PhoneNumber", phoneNumber);
        switch (entrySource) {
            case "从书架页面进入":
                break;
            case "从报告页面进入":
                break;
            case "从支持书单进入":
                break;
        }

        // link is true when bookDetail.audio holds at least one recording according to
        // IntentUtils.isEmpty.
        boolean link = !IntentUtils.isEmpty(bookDetail.audio);
        // bindAudio may leave currentAudio null even when the audio list is non-empty.
        if (link && currentAudio != null && !TextUtils.isEmpty(currentAudio.url))
            CartoonReaderActivity.start(this, currentAudio.url, bookDetail.isbuy, new AudioAuthorsResult.Recommend(currentAudio, 1));
        else if (bookDetail.link != null) {
            // Example: a book with no recordings, a non-null link and a system record opens the
            // reader on bookDetail.link, and the Recommend then wraps currentAudio, which is null
            // in that case.
            if (bookDetail.hasSystemRecord())
                CartoonReaderActivity.start(this, bookDetail.link, bookDetail.isbuy, new AudioAuthorsResult.Recommend(currentAudio, 1));
        }

    }

    @OnClick(R.id.btn_record_book)
    public void newGoRecord(View view) {
        // The second record button shares goRecord's checks and start call.
        goRecord(view);
    }

    @OnClick(R.id.iv_book_play)
    public void newGoPlay(View view) {
        // The second play button shares goPlay's null check and choice of url.
        goPlay(view);
    }

    /**
     * Sends a like for currentAudio and, on success, shows currentAudio.likes plus one with the
     * liked icon without reloading; for example, likes 41 shows 42. The call is skipped while
     * actionsEnabled is false.
     */
    @OnClick(R.id.btn_anthor_zan)
    public void likeAudio() {

        if (!actionsEnabled) return;
        CartoonManager.getInstance().likeAudio(currentAudio.audioid, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String who, Object result) {
                onLikeResult(who, (Response) result);
            }

            void onLikeResult(String who, Response result) {
                if (result.isSuccess()) {
                    ToastUtils.showToast("点赞成功");
                    likecount.setText("" + (currentAudio.likes + 1));
                    iv_zan.setImageResource(R.drawable.book_has_zan);
                } else {
                    // Concatenating with an empty string turns a null desc into the text "null"
                    // rather than throwing.
                    ToastUtils.showToast(result.desc + "");
                }
            }

            @Override
            public void taskFail(String who, int errCode, Object errMsg) {
                // An errCode of -1 is shown as the network error string. Any other code shows
                // errMsg only when its text is non-empty, and otherwise nothing appears.
                if (errCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(errMsg.toString())) {
                    ToastUtil.showShortToast(errMsg.toString());
                }
            }
        });
    }


    /**
     * Starts recording for this book with bookDetail.link and the book id from the intent. A
     * missing detail or link, for example a click after onPause and before the reload finishes,
     * shows a retry toast instead.
     */
    @OnClick(R.id.tiv_record)
    public void goRecord(View view) {
        if (bookDetail == null || bookDetail.link == null) {
            ToastUtils.showToast("网络加载数据错误,请刷新重试");
            return;
        }
        entrySource = IntentUtils.getEntrySource(this);
        String time = DateUtils.nowDateTime();
        String phoneNumber = CoreProvider.getInstance().getPhoneNumber();
        Map<String, String> params = new HashMap<>();
        params.put("BookName", bookDetail.name);  //API detail 返回的bookName val
        params.put("ClickTime", time);
        params.put("PhoneNumber", phoneNumber);

        switch (entrySource) {
            case "从书架页面进入":
                break;
            case "从报告页面进入":
                break;
            case "从支持书单进入":
                break;
        }

        CartoonRecordActivity.startRecording(this, bookDetail.link, IntentUtils.getBookId(this));
    }


    /**
     * onActivityResult runs before onResume, so the flag set here is already in place when the
     * reload's initView calls dismissShareDialog. The loading dialog then stays up until the 3000
     * ms runnable clears the flag and dismisses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            waitingForUpload = true;
            CoreProvider.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("shareDialog", "upload fail or error ,stop lodding & dont show dialog");
                    waitingForUpload = false;
                    dismissShareDialog();
                }
            }, 3000L);
            Logger.debug("shareDialog", "from upload activity" + resultCode);
        } else {
            // Any other request code or result clears the flag, so the reload dismisses the dialog
            // as soon as the view is filled.
            waitingForUpload = false;
            Logger.debug("shareDialog", "from upload activity but neednt show dialog");
        }
    }

    @OnClick(R.id.ibtn_more_anchor)
    public void goMoreAnchor(View view) {
        BookAnchorActivity.start(this, bookDetail);
    }

    /**
     * Builds one banner page per preview image. A non-null but empty preview list becomes a single
     * empty-string page so the banner still has a page, while a null list leaves no pages.
     */
    public void initBanner() {
        final List<String> bannerImags = new ArrayList<String>();
        if (bookDetail.bookpreview != null) {
            for (BookDetailResult.Preview preview : bookDetail.bookpreview) {
                bannerImags.add(preview.image);
            }
            if (bannerImags.size() == 0) {
                bannerImags.add("");
            }
        }

        // Each page gets its own BannerImageHolder; the two indicator drawables are the unselected
        // and selected states, aligned to the right.
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public CartoonDetailActivity.BannerImageHolder createHolder() {
                return new CartoonDetailActivity.BannerImageHolder();
            }
        }, bannerImags).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // Pages advance automatically every 4000 ms.
        convenientBanner.startTurning(4000L);
    }

    /**
     * Fills the book fields from bookDetail, which must already be set; it is only called from the
     * successful detail callback. It ends by binding recordings, building the banner and closing
     * the loading dialog, in that order, so the dialog stays up until the whole screen is filled.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {
        Logger.debug("CartoonDetail", "initView");
        tivRecord.setText("添加录音");
        if (!TextUtils.isEmpty(bookDetail.buyurl)) {
            tvBuybook.setVisibility(View.VISIBLE);
        } else {
            tvBuybook.setVisibility(View.GONE);
        }
        // Play is disabled only when there is neither a system record nor any recording; the empty
        // branch leaves the button as it is.
        if (bookDetail.hasSystemRecord() || !IntentUtils.isEmpty(bookDetail.audio)) {
            //可以播放
        } else {
            tivPlay.setClickable(false);
            tivPlay.setBackgroundResource(R.drawable.btn_unclick);
        }

        title.setText(bookDetail.name);
        String tota_time = getString(R.string.book_detail_total_read_times);
        // The resource string is a format pattern whose placeholder is filled with hot; the lint
        // suppression on this method covers that argument.
        tvTotalTime.setText(String.format(tota_time, bookDetail.hot));
        tvAgeTag.setText(bookDetail.agelevel + "岁");
        // An empty intro is replaced by the book name, and the change is written back into
        // bookDetail.
        if (TextUtils.isEmpty(bookDetail.briefintro)) {
            bookDetail.briefintro = bookDetail.name;
        }
        expandTextView.setText(bookDetail.briefintro);

        String[] tags = bookDetail.getTags();
        // With no tags, the book name becomes the single tag. Inside the loop empty entries are
        // skipped, so an array like {"a", "", "b"} adds two views.
        if (IntentUtils.isEmpty(tags)) {
            tags = new String[]{bookDetail.name};
        }
        // Clearing first keeps a reload on resume from appending a second set of tags.
        rlTags.removeAllViews();
        rlTags.setmHorizontalSpacing(15);
        rlTags.setmVerticalSpacing(20);


        if (IntentUtils.isNotEmpty(tags)) {

            for (int i = 0; i < tags.length; i++) {
                if (TextUtils.isEmpty(tags[i])) continue;

                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tag_text, null, false);
                final TextView myTag = (TextView) item.findViewById(R.id.tv_book_tag);
                myTag.setText(tags[i]);
                // Each tag view gets the id tv_book_tag1 plus its array index, so skipped empty
                // entries leave gaps: indices 0 and 2 give tv_book_tag1 and tv_book_tag1 + 2.
                myTag.setId(R.id.tv_book_tag1 + i);
                rlTags.addView(item);
            }

        }

        bindAudio();
        initBanner();

        dismissShareDialog();
    }

    /**
     * Closes the loading dialog unless waitingForUpload is set; the delayed runnable in
     * onActivityResult clears the flag and calls this again.
     */
    private void dismissShareDialog() {
        if (!waitingForUpload) {
            DialogManagerProvider.getDialogManager().dismissLoading();
        }
    }


    /**
     * Asks the server to make currentAudio the current recording of bookDetail.bookid. On success
     * it hides the push button and puts the bg_isnow_version drawable on the anchor name, as
     * showCurrentAnchor does when current is 1. currentAudio itself is not changed, so the next
     * load supplies the updated state.
     */
    @OnClick(R.id.iv_book_push)
    public void pushAudio() {
        // Pushes the recording shown in the anchor block.
        CartoonManager.getInstance().setCurrentAudio(
                currentAudio.audioid,
                bookDetail.bookid,
                new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String who, Object result) {
                        onPushResult(who, (Response) result);
                    }

                    void onPushResult(String who, Response result) {
                        if (result.isSuccess()) {
                            iv_book_push.setVisibility(View.GONE);
                            Drawable isNow = getResources().getDrawable(R.drawable.bg_isnow_version);
                            // setCompoundDrawables draws with the drawable's existing bounds, so
                            // they are set to its minimum size first; without this the bounds are
                            // empty and nothing shows.
                            isNow.setBounds(0, 0, isNow.getMinimumWidth(), isNow.getMinimumHeight());
                            anchorname.setCompoundDrawables(null, null, isNow, null);
                            ToastUtils.showToast(String.format("小宝宝可以在%s上听到这个录音了。", getString(R.string.robot)));
                        } else ToastUtils.showToast(result.desc);
                    }

                    @Override
                    public void taskFail(String who, int errCode, Object errMsg) {
                        if (errCode == -1) {
                            ToastUtil.showToastRes(R.string.error_net);
                        } else if (!TextUtils.isEmpty(errMsg.toString())) {
                            // Any non-empty error message is replaced by a fixed retry text;
                            // errMsg is only checked for being empty.
                            ToastUtil.showShortToast("设置失败了,请稍后重试一下哟");
                        }
                    }
                });
    }

    /**
     * createView makes one stretched ImageView per page and keeps it, and UpdateUI loads that
     * page's URL into it, so createView must run first.
     */
    public static class BannerImageHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // A fixed query suffix is appended to the URL, and the same drawable is shown while
            // loading and on failure.
            Glide.with(context).load(data + "?imageView2/0/w/800").placeholder(R.drawable.error).error(R.drawable.error).into(imageView);
        }
    }

    /**
     * Drops the loaded detail before super.onPause, so any click handled after this sees no data
     * and no enabled actions until onResume's reload completes.
     */
    @Override
    protected void onPause() {
        currentAudio = null;
        bookDetail = null;
        actionsEnabled = false;
        super.onPause();
    }

    /**
     * Chooses currentAudio and lays out the anchor area. Among recordings, the first whose current
     * is 1 wins; if none is and the book has a system record, the first recording is used.
     * Example: three recordings with only the second marked current show the second in the anchor
     * block and list the first and third, minus deleted ones. It relies on onPause having cleared
     * currentAudio before a reload.
     */
    private void bindAudio() {
        if (bookDetail.audio == null || bookDetail.audio.isEmpty()) {
            disableInteraction();
        } else {
            setCommentLikeEnabledColor();
            for (BookDetailResult.Audio audio : bookDetail.audio) {
                if (audio.current == 1) {
                    currentAudio = audio;
                    break;
                }
            }
            if (bookDetail.hasSystemRecord()) {
                currentAudio = currentAudio == null ? bookDetail.audio.get(0) : currentAudio;
            }
            if (currentAudio != null) {
                setCommentLikeEnabledColor();
                showCurrentAnchor();
            } else {
                // No current recording: likes and comments are disabled and shown greyed with a
                // count of 0, and the anchor block is hidden.
                actionsEnabled = false;
                iv_zan.setImageResource(R.drawable.book_cant_zan);
                imvComment.setImageResource(R.drawable.book_cant_comment);
                likecount.setText("0");
                tvComment.setTextColor(getResources().getColor(R.color.book_cant_comment));
                likecount.setTextColor(getResources().getColor(R.color.book_cant_comment));
                rlAnchor.setVisibility(View.GONE);
            }

            // The row is emptied before either layout is added, so reloads do not stack items.
            otherAnchor.removeAllViews();
            // Exactly one recording and it is current: the fl_bg placeholder is shown in the row
            // instead of a list, and the more button is hidden.
            if (bookDetail.audio.size() == 1 && currentAudio != null) {
                ibtnMoreAnchor.setVisibility(View.GONE);
                otherAnchor.addView(fl_bg);
                fl_bg.setVisibility(View.VISIBLE);
                Logger.debug("otherAnchor", "1");
            } else if (bookDetail.audio.size() > 1) {
                fl_bg.setVisibility(View.GONE);
                ibtnMoreAnchor.setVisibility(View.VISIBLE);
                addOtherAnchors();
                Logger.debug("otherAnchor", "2");
            } else if (bookDetail.audio.size() == 1 && currentAudio == null && bookDetail.audio.get(0).current == 0) {
                fl_bg.setVisibility(View.GONE);
                ibtnMoreAnchor.setVisibility(View.VISIBLE);
                addOtherAnchors();
                Logger.debug("otherAnchor", "3");
            }
        }

    }

    private void setCommentLikeEnabledColor() {
        tvComment.setTextColor(getResources().getColor(R.color.book_can_comment));
        likecount.setTextColor(getResources().getColor(R.color.book_can_comment));
    }

    /**
     * Used when the book has no recordings. It disables likes and comments, greys their labels,
     * hides the anchor block and more button, and shows the fl_bg placeholder.
     */
    private void disableInteraction() {
        actionsEnabled = false;
        likecount.setText("0");
        tvComment.setTextColor(getResources().getColor(R.color.book_cant_comment));
        likecount.setTextColor(getResources().getColor(R.color.book_cant_comment));
        ibtnMoreAnchor.setVisibility(View.GONE);
        fl_bg.setVisibility(View.VISIBLE);
        rlAnchor.setVisibility(View.GONE);
    }

    /**
     * Adds one tappable item per recording that is not currentAudio, compared with Audio.equals,
     * and is not marked deleted. Tapping an item opens OtherAnchorActivity for that recording with
     * arguments 0 and false.
     */
    private void addOtherAnchors() {
        for (int i = 0; i < bookDetail.audio.size(); i++) {
            if ((currentAudio == null || !currentAudio.equals(bookDetail.audio.get(i))) && bookDetail.audio.get(i).status != BookDetailResult.AudioStatus.delete.status) {
                View item = LayoutInflater.from(this).inflate(R.layout.item_anchor_record, null, false);
                item.setTag(bookDetail.audio.get(i));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BookDetailResult.Audio tag = (BookDetailResult.Audio) view.getTag();
                        OtherAnchorActivity.start(CartoonDetailActivity.this, bookDetail, tag, 0, false);
                    }
                });
                // Each item is a quarter of the screen width, so a screen 1080 px wide gives 270
                // px per item, with height wrapping its content.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int weightSum = (screenWidth / 4);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(weightSum, LinearLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(param);
                Logger.debug("weightSum", "" + screenWidth);
                ImageView anchorHead = (ImageView) item.findViewById(R.id.iv_anchor_head);
                ImageView iv_head = (ImageView) item.findViewById(R.id.iv_anchor_head_v);
                TextView anchorName = (TextView) item.findViewById(R.id.tv_anchor_name);
                TextView listenTimes = (TextView) item.findViewById(R.id.tv_listentimes);
                CoreProvider.getGlideRequestManager(this).load(bookDetail.audio.get(i).image)
                        .crossFade()
                        .error(R.drawable.anchor_head)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .into(anchorHead);

                // An empty author shows a fixed fallback name.
                anchorName.setText(TextUtils.isEmpty(bookDetail.audio.get(i).author) ? "火星用户" : bookDetail.audio.get(i).author);
                // Counts above 9999 are shown as whole 万 units by integer division: 123456 gives
                // "12万", while 9999 stays "9999".
                listenTimes.setText(bookDetail.audio.get(i).playtimes > 9999 ? bookDetail.audio.get(i).playtimes / 10000 + "万" : bookDetail.audio.get(i).playtimes + "");
                iv_head.setVisibility(bookDetail.audio.get(i).authenticate == 1 ? View.VISIBLE : View.GONE);

                otherAnchor.addView(item);
            }
        }
    }

    /**
     * Fills the anchor block for currentAudio, which must be non-null, and re-enables likes and
     * comments.
     */
    private void showCurrentAnchor() {
        rlAnchor.setVisibility(View.VISIBLE);
        actionsEnabled = true;
        iv_book_push.setVisibility(currentAudio.current == 1 ? View.GONE : View.VISIBLE);
        Drawable isNow = getResources().getDrawable(R.drawable.bg_isnow_version);
        isNow.setBounds(0, 0, isNow.getMinimumWidth(), isNow.getMinimumHeight());
        // The bg_isnow_version drawable is attached to the name only when the recording is
        // current; its bounds are set first because setCompoundDrawables uses them as given.
        anchorname.setCompoundDrawables(null, null, currentAudio.current == 1 ? isNow : null, null);
        anchorname.setText(TextUtils.isEmpty(currentAudio.author) ? "火星用户" : currentAudio.author);
        // time is formatted as milliseconds into a year.month.day date.
        audiotime.setText(DateUtils.formatMillis(currentAudio.time, "yyyy.MM.dd"));
        headV.setVisibility(currentAudio.authenticate == 1 ? View.VISIBLE : View.GONE);
        // A deleted recording hides the push and play buttons and shows the deleted layout
        // instead.
        if (currentAudio.status == BookDetailResult.AudioStatus.delete.status) {
            iv_book_push.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            audio_delete.setVisibility(View.VISIBLE);
        } else {
            iv_book_push.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
            audio_delete.setVisibility(View.GONE);
        }
        // The head image loads with a fixed query suffix, falls back to the default head on error
        // and is cropped to a circle.
        CoreProvider.getGlideRequestManager(this).load(currentAudio.image + "?imageView2/0/w/120")
                .crossFade()
                .error(R.drawable.anchor_head)
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .into(anchorHead);
        // Tapping the head opens OtherAnchorActivity for currentAudio with arguments 1 and false,
        // where the comment button passes true.
        anchorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherAnchorActivity.start(CartoonDetailActivity.this, bookDetail, currentAudio, 1, false);
            }
        });

        // Likes above 9999 are capped in the label: 12000 shows "9999 +".
        likecount.setText(currentAudio.likes > 9999 ? 9999 + " +" : currentAudio.likes + "");

        int like = currentAudio.islike;
    }

    @OnClick(R.id.tv_buy_book)
    public void buyBook() {
    }

    /**
     * Shows the loading dialog and requests the detail for the intent's book id. A successful
     * response is stored and rendered by initView. An unsuccessful response closes the dialog,
     * shows its desc and finishes the activity. A request failure closes the dialog and shows an
     * error but keeps the screen open.
     */
    private void loadData() {
        Logger.debug("CartoonDetail", "initData");
        DialogManagerProvider.getDialogManager().showLoading(this);

        CartoonManager.getInstance(this).getBookDetail(IntentUtils.getBookId(this), new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String who, Object result) {
                onBookDetailResult(who, (Response<BookDetailResult>) result);
            }

            private void onBookDetailResult(String who, Response<BookDetailResult> result) {
                if (result.isSuccess()) {
                    bookDetail = result.result;
                    // The id from the intent is written into the result because pushAudio later
                    // sends bookDetail.bookid.
                    bookDetail.bookid = IntentUtils.getBookId(CartoonDetailActivity.this);
                    initView();
                } else {
                    dismissShareDialog();
                    ToastUtils.showToast(result.desc);
                    finish();
                }
            }


            @Override
            public void taskFail(String who, int errCode, Object errMsg) {
                dismissShareDialog();
                if (errCode == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else if (!TextUtils.isEmpty(errMsg.toString())) {
                    ToastUtil.showShortToast(errMsg.toString());
                } else {
                    ToastUtil.showShortToast("网络加载数据错误,请刷新重试");
                }
            }
        });
    }
}
