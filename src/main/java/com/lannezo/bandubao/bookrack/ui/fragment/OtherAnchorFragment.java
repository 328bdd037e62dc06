/*
 * Shows one user's audio recording of a book: a header with a cover banner, author details and
 * play/push buttons, a paged comment list, and a bottom bar for liking, recording and commenting.
 * onCreateView binds views, builds the list and header, reads the book and audio objects from the
 * intent and draws the header. If the intent carries only ids, loadComments fetches the first page
 * and fillFromResponse builds the missing objects before refreshView redraws. loadMoreComments
 * installs paging once both objects exist. Comments and replies are typed in one bottom popup
 * whose input, submit button and canSubmit flag are shared with MyListView.onClick.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonReaderActivity;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.bandubao.ui.dialog.PopupHelper;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.app.utils.StatusBarUtils2;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.BaseFragment;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 别人家的录音
 */

public class OtherAnchorFragment extends BaseFragment {

    @Bind(R.id.rv_comment_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.rl_title)
    LinearLayout ltTitle;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.tv_likecount)
    TextView likecount;
    @Bind(R.id.rl_bottom)
    View rl_bottom;
    @Bind(R.id.tv_share_audio)
    ImageView shareAudio;

    /**
     * The header widgets below are found by findHeadViews inside headView, not bound by
     * ButterKnife, so unbind leaves them set.
     */
    TextView commentCount, anchorName, audioTime;
    ImageView anchorHead, anchorHeadV, pushView, playView, submitView;
    ImageView likeIcon;

    /**
     * Replaced each time showCommentInput inflates a new popup; the submit branch of
     * MyListView.onClick reads the text from the latest one.
     */
    EditText commentInput;
    RelativeLayout noCommentView;
    View headView;
    /**
     * Created in initViews; refreshView builds a new one only if this is still null.
     */
    MyListView commentList;
    ConvenientBanner<String> banner;
    /**
     * The comment input popup; back and the submit click dismiss it, and showCommentInput closes
     * an open one before making another.
     */
    PopupWindow popupWindow;
    String cover;
    /**
     * Either read from the intent or partly built by fillFromResponse; gotoRecord,
     * setAsCurrentAudio and the play button read it without a null check, so they depend on it
     * being set first.
     */
    private BookDetailResult bookDetail;
    private AudioAuthorsResult.Recommend audioInfo;
    /**
     * Read only while the matching object is null; fillFromResponse parses them with
     * Integer.valueOf, so a non-numeric id throws NumberFormatException.
     */
    String bookIdArg, audioIdArg;
    /**
     * Reread from the intent extra "comment" on every onResume.
     */
    boolean commentRequested = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otheranchor_detail, container, false);
        // Binding must come before initViews, which uses the bound views, and readIntentData must
        // come before refreshView, which does nothing until bookDetail and audioInfo both exist.
        ButterKnife.bind(this, view);
        // This registration is paired with the unregister in onDestroyView.
        CoreProvider.getPreferences().getEventBus().register(this);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens for the bottom
        // comment popup.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        readIntentData();
        refreshView();
        return view;
    }

    private void initViews() {
        shareAudio.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        ltTitle.setVisibility(View.VISIBLE);
        commentList = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
        // The header is inflated with a null parent and attached to the list later by refreshView
        // through addHeaderViewOnce.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_otheranchor_head, null);
        findHeadViews(headView);
        noCommentView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_no_comment, null);
        // UNSPECIFIED specs let the detached header report its natural height before it is ever
        // laid out in the list.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headView.measure(w, h);
        int imgHeight = headView.getMeasuredHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1920 px screen and a 700 px header give the no-comment placeholder a height
        // of 1220 px.
        int screenHeight = dm.heightPixels;
        // The placeholder fills the screen height below the header.
        noCommentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - imgHeight));
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Play prefers the recording's own url; without one it falls back to the book's link,
            // but only when bookDetail reports a system recording.
            switch (v.getId()) {
                case R.id.iv_book_play:  //播放
                    if (audioInfo != null && !TextUtils.isEmpty(audioInfo.url)) {
                        CartoonReaderActivity.start(getActivity(), audioInfo.url, bookDetail.isbuy, audioInfo);
                    } else {
                        if (bookDetail.link != null && bookDetail.hasSystemRecord()) {
                            // start is called for every audio entry whose authenticate is 1, each
                            // wrapped as a Recommend.
                            for (BookDetailResult.Audio audio : bookDetail.audio) {
                                if (audio.authenticate == 1) {
                                    CartoonReaderActivity.start(getActivity(), bookDetail.link, bookDetail.isbuy, new AudioAuthorsResult.Recommend(audio, 0));
                                }
                            }
                        }
                    }
                    break;
                case R.id.iv_book_push:  //用于推送
                    // Push makes this recording the current one through setAsCurrentAudio.
                    setAsCurrentAudio();
                    break;
            }
        }
    };

    /**
     * Asks CartoonManager to make this recording the current one for the book. On success the
     * header takes the same look that bindAnchorInfo gives a recording with status 1; on failure
     * the server's desc or a fixed message is shown.
     */
    public void setAsCurrentAudio() {
        CartoonManager.getInstance().setCurrentAudio(audioInfo.id, bookDetail.bookid, new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String taskName, Response response) {
                if (response.isSuccess()) {
                    pushView.setVisibility(View.GONE);
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                    // minimum size first; with its default empty bounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    anchorName.setCompoundDrawables(null, null, drawable, null);
                    ToastUtils.show(String.format("小宝宝可以在%s上听到这个录音了.", getString(R.string.robot)));
                    syncCartoonRecord();
                } else {
                    ToastUtils.show(response.desc);
                }
            }

            @Override
            public void taskFail(String taskName, int taskCode, Object tag) {
                ToastUtils.show("设置失败了,请稍后重试一下哟");
            }
        });
    }

    @OnClick(R.id.btn_record_book)
    public void gotoRecord() {
        // Starts recording with the book's link and id; bookDetail must be set by then.
        CartoonRecordActivity.startRecording(getActivity(), bookDetail.link, bookDetail.bookid);
    }

    /**
     * 返回, 如果有弹出菜单,先关闭
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Only the comment input popup is checked here; MyListView keeps its row menu in its own
        // menuPopup field.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra is reread on each resume; comment() writes it back as false, so the delayed
        // popup opens once rather than on every later resume.
        this.commentRequested = getActivity().getIntent().getBooleanExtra("comment", false);
        if (commentRequested) {
            Logger.debug("activity", "" + getActivity());
            // The comment popup opens 500 ms after the resume rather than at once.
            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    comment();
                }
            }, 500);
        }
    }

    /**
     * 点赞
     */
    @OnClick(R.id.btn_anthor_zan)
    public void likeAudio() {
        // Sends a like for audioInfo.id; audioInfo itself is not changed on success.
        CartoonManager.getInstance().likeAudio(audioInfo.id, new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String taskName, Response response) {
                if (response.isSuccess()) {
                    ToastUtils.show("点赞成功");
                    likeIcon.setImageResource(R.drawable.book_has_zan);
                    // The shown count is the stored likes plus one: 41 stored likes show "42", and
                    // 9999 shows "9999 +" because 10000 exceeds 9999. Further successes show the
                    // same number, since likes is never incremented.
                    likecount.setText(audioInfo.likes + 1 > 9999 ? "9999 +" : "" + (audioInfo.likes + 1));
                } else {
                    ToastUtils.show("" + response.desc);
                }
            }

            @Override
            public void taskFail(String taskName, int taskCode, Object tag) {
                ToastUtils.show("服务器正在开小差,请稍后重试");
            }
        });
    }

    /**
     * 分享
     */
    @OnClick(R.id.tv_share_audio)
    public void shareAudio() {
    }

    private void syncCartoonRecord() {
        JsonUtils2.toJson(new CartoonManager.SyncCartoonRecord("cartoon_record_add", null, bookDetail.bookid));
    }

    /**
     * Shows a waiting dialog and sets uploading; after 3000 ms the dialog is dismissed only if
     * uploading is still true, so clearing the flag earlier makes the timeout do nothing.
     */
    public void waitForUploadTimeout() {
        Logger.debug("shareDialog", "is already start upload ,please wait");
        uploading = true;
        DialogManagerProvider.getDialogManager().showWaiting(getActivity());
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uploading) {
                    Logger.debug("shareDialog", "wait time out , will  stop wait");
                    uploading = false;
                    DialogManagerProvider.getDialogManager().dismiss();
                }
            }
        }, 3000);
    }

    private void readIntentData() {
        // The status bar is switched to dark here, alongside reading the intent.
        StatusBarUtils2.setDarkStatusBar(true, getActivity());
        bookDetail = (BookDetailResult) IntentUtils.getBookDetail(getActivity());
        audioInfo = (AudioAuthorsResult.Recommend) IntentUtils.getAudioInfo(getActivity());
        // When either object is missing, the ids are kept and the first page request fills the
        // gaps; its callback then runs refreshView again.
        if (bookDetail == null || audioInfo == null) {
            bookIdArg = IntentUtils.getBookId(getActivity());
            audioIdArg = IntentUtils.getAudioId(getActivity());
            loadComments();
        }
    }

    private void refreshView() {
        // Calls made before both objects exist change nothing, such as the first call from
        // onCreateView when only ids were passed.
        if (bookDetail != null && audioInfo != null) {
            bindAnchorInfo();
            tvTitlebarTitle.setText(bookDetail.name);
            // Example: 12000 likes show "9999 +", and 250 likes show "250".
            likecount.setText(audioInfo.likes > 9999 ? "9999 +" : "" + audioInfo.likes);
            if (commentList == null) {
                commentList = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
            }
            // refreshView can run more than once, so the header is added through
            // addHeaderViewOnce.
            commentList.addHeaderViewOnce(headView);
            // The banner is rebuilt and its timer restarted on each refresh.
            initBanner();
        }
    }

    private void findHeadViews(View view) {
        banner = (ConvenientBanner<String>) view.findViewById(R.id.iv_bg);
        commentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        anchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
        audioTime = (TextView) view.findViewById(R.id.tv_audio_time);
        anchorHead = (ImageView) view.findViewById(R.id.iv_anchor_head);
        anchorHeadV = (ImageView) view.findViewById(R.id.iv_anchor_head_v);
        pushView = (ImageView) view.findViewById(R.id.iv_book_push);
        playView = (ImageView) view.findViewById(R.id.iv_book_play);
        // Both buttons share buttonClickListener, which dispatches on the view id.
        pushView.setOnClickListener(buttonClickListener);
        playView.setOnClickListener(buttonClickListener);
    }

    private void bindAnchorInfo() {
        // A fixed fallback name is shown when author is empty.
        anchorName.setText(TextUtils.isEmpty(audioInfo.author) ? "火星用户" : audioInfo.author);
        audioTime.setText(DateUtils.formatMillis(audioInfo.time, "yyyy.MM.dd"));
        // The badge shows only when authenticate is exactly 1.
        anchorHeadV.setVisibility(1 == audioInfo.authenticate ? View.VISIBLE : View.GONE);
        // Status 1 gets the hidden push button and right-hand drawable that a successful
        // setAsCurrentAudio applies. Any other status shows the push button and clears the
        // drawable, which matters because the header may be rebound.
        if (audioInfo.status == 1) {
            pushView.setVisibility(View.GONE);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            anchorName.setCompoundDrawables(null, null, drawable, null);
        } else {
            pushView.setVisibility(View.VISIBLE);
            anchorName.setCompoundDrawables(null, null, null, null);
        }
        // The avatar is cropped to a circle using Glide's bitmap pool and falls back to
        // anchor_head on error; comment avatars get the same w/120 query suffix.
        CoreProvider.getGlideRequestManager(getActivity()).load(audioInfo.image + "?imageView2/0/w/120").crossFade().error(R.drawable.anchor_head).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).
                getBitmapPool())).into(anchorHead);
    }

    /**
     * 弹出评论输入框
     */
    @OnClick(R.id.btn_anthor_comment)
    public void comment() {
        // Clearing the extra stops onResume from reopening the popup. A null tag makes the submit
        // a new comment rather than a reply, and commentList is the listener that handles the
        // submit click.
        getActivity().getIntent().putExtra("comment", false);
        showCommentInput(null, commentList);
    }

    private void initBanner() {
        //初始化轮播图
        List<String> covers = new ArrayList<>();
        // With a non-null but empty preview list, one empty string is added so the banner still
        // has a page; with a null list, covers stays empty. Example: two previews give two pages,
        // and zero previews give one page whose URL is only the size suffix.
        if (bookDetail.bookpreview != null) {
            for (BookDetailResult.Preview preview : bookDetail.bookpreview) {
                covers.add(preview.image);
            }
            if (covers.size() == 0) {
                covers.add("");
            }
        }
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, covers)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // Pages advance every 4000 ms.
        banner.startTurning(4000L);
    }

    /**
     * Each holder creates one ImageView in createView, and UpdateUI reuses it for each page's URL,
     * loaded with a w/800 suffix and the error drawable on failure.
     */
    class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(getActivity()).load(data + "?imageView2/0/w/800").error(R.drawable.error).into(imageView);
        }
    }

    public void loadComments() {
        DialogManagerProvider.getDialogManager().showProgress(getContext(), false);
        // The ids come from the objects when present and otherwise from the intent arguments, so
        // this works both before and after fillFromResponse.
        String audioId = audioInfo != null ? audioInfo.id + "" : audioIdArg;
        String bookId = bookDetail != null ? bookDetail.bookid + "" : bookIdArg;
        // This always asks for page index 0 with size 20, so a call after a comment is submitted
        // reloads the first page.
        CartoonManager.getInstance(getContext()).getAudioDetail(audioId, bookId, 0, 20, new CoreProvider.TaskCallbackWithCode<Response<AudioDetailResult>>() {

            @Override
            @SuppressLint("LongLogTag")
            public void taskOk(String taskName, Response<AudioDetailResult> response) {
                // filled is taken before fillFromResponse changes the objects. It is true only
                // when this call had to build at least one of them, and then paging is installed
                // at the end, because onViewCreated skipped it while they were null.
                boolean filled = bookDetail == null || audioInfo == null;
                if (response.isSuccess() && response.result != null) {
                    fillFromResponse(response);
                    commentCount.setText(String.format("评论  ( %s )", response.result.sum + ""));
                    if (response.result.comments.size() > 0) {
                        commentList.updateItems(response.result.comments, true);
                        // A page with comments removes the no-comment placeholder header.
                        commentList.removeHeaderView(noCommentView);
                    } else {
                        Logger.error("OtherAnchorFragment", response.toString());
                        // An empty first page stops further paging and shows a toast inviting the
                        // first comment.
                        commentList.markNoMoreData();
                        ToastUtils.show("还没有评论,快来评论吧");
                    }
                } else {
                    ToastUtils.show(response.desc);
                    // On a failed or empty-result response the bottom bar is hidden, which takes
                    // away the like, record and comment buttons.
                    rl_bottom.setVisibility(View.GONE);
                }
                // refreshView runs on success and failure alike; it draws only once both objects
                // exist.
                refreshView();
                DialogManagerProvider.getDialogManager().dismiss();
                // If the response failed, the objects may still be null, and then loadMoreComments
                // returns without installing anything.
                if (filled) {
                    loadMoreComments();
                }
            }

            @Override
            public void taskFail(String taskName, int taskCode, Object tag) {
                DialogManagerProvider.getDialogManager().dismiss();
                ToastUtils.show("load data failed");
            }
        });
    }

    private void fillFromResponse(Response<AudioDetailResult> response) {
        // Only missing objects are built; objects passed in the intent keep their fields, and only
        // cover is overwritten.
        cover = response.result.cover;
        if (bookDetail == null) {
            // The built book gets just id, previews and name, so link, isbuy, audio and its other
            // fields are left as the new object has them.
            bookDetail = new BookDetailResult();
            bookDetail.bookid = Integer.valueOf(bookIdArg);
            bookDetail.bookpreview = response.result.bookpreview;
            bookDetail.name = response.result.name;
        }
        if (audioInfo == null) {
            // status and authenticate are not copied from the response, so bindAnchorInfo sees
            // whatever the new object starts with.
            audioInfo = new AudioAuthorsResult.Recommend();
            audioInfo.islike = response.result.islike;
            audioInfo.likes = response.result.likes;
            audioInfo.url = response.result.url;
            audioInfo.image = response.result.image;
            audioInfo.author = response.result.author;
            audioInfo.time = response.result.time;
            audioInfo.id = Integer.valueOf(audioIdArg);
        }
    }

    /**
     * Adapts RecyclerViewWrapper to comment rows and also handles clicks on rows, reply lines, the
     * row menu's two buttons and the input popup's submit button. Each action is chosen by view
     * id, and the target comment or reply travels in view tags.
     */
    class MyListView extends RecyclerViewWrapper<AudioDetailResult.Recommend> implements View.OnClickListener {

        private Context context3;
        /**
         * The row menu returned by PopupHelper; both menu buttons dismiss it before acting.
         */
        private PopupWindow menuPopup;

        public MyListView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManage) {
            super(context, recyclerView, layoutManage);
            this.context3 = context;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // Inflating with the parent but without attaching lets the row take the RecyclerView's
            // layout params.
            View convertView = LayoutInflater.from(OtherAnchorFragment.this.getContext()).inflate(R.layout.item_user_comment, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder hd, AudioDetailResult.Recommend item) {
            // The cast holds because createViewHolder only returns this ViewHolder.
            ViewHolder holder = (ViewHolder) hd;
            holder.tvcomment.setText(item.content);
            holder.tvcommentuser.setText(item.name);
            holder.tvcommenttime.setText(DateUtils.formatMillis(item.time, "yyyy.MM.dd HH:mm"));
            // The verified badge is always hidden in comment rows.
            holder.anchorheadV.setVisibility(View.GONE);
            CoreProvider.getGlideRequestManager(OtherAnchorFragment.this.getActivity()).load(item.image + "?imageView2/0/w/120").crossFade().error(R.drawable.anchor_head).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(OtherAnchorFragment.this.getActivity())
                    .getBitmapPool())).into(holder.anchorhead);
            List<AudioDetailResult.Recommend.Revert> reverts = item.reverts;
            // Rows are recycled, so reply lines left from an earlier item are removed before the
            // new ones are added.
            holder.commentlayout.removeAllViews();
            if (!reverts.isEmpty()) {
                for (AudioDetailResult.Recommend.Revert revert : reverts) {
                    final TextView textView = (TextView) LayoutInflater.from(OtherAnchorFragment.this.getContext()).inflate(R.layout.item_tv_comment, null, false);
                    // Each reply records its parent comment id here, so a reply to a reply can
                    // send the right commentID on submit.
                    revert.commentid = item.id;
                    // Each line shows the replier's name, the word for reply and the replied-to
                    // name, both names in the same colour, then a colon and the text.
                    textView.setText(Html.fromHtml(String.format("<font color=\"#4ac5af\">%s</font> 回复 <font color=\"#4ac5af\">%s </font>", revert.name, revert.commenteename) + ": " + revert.content));
                    textView.setPadding(0, 12, 0, 0);
                    // The tag carries the Revert to the menu and from there to submit.
                    textView.setTag(revert);
                    textView.setOnClickListener(this);
                    holder.commentlayout.addView(textView);
                }
            }
            // The row container carries the comment itself, so replying from the row targets the
            // top-level comment.
            holder.layout.setTag(item);
            holder.layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping a row opens a two-button menu at it; PopupHelper receives this listener, the
            // tapped view's tag and the button ids, and the button clicks then come back here.
            switch (v.getId()) {
                case R.id.tv_comment:
                case R.id.rl_comment:
                    Logger.debug("comment", v.getId() + "");
                    /*显示弹窗*/
                    ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(R.id.tv_btn1);
                    ids.add(R.id.tv_btn2);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    menuPopup = PopupHelper.getInstance().showPopup(v, OtherAnchorFragment.this.getActivity(), R.layout.item_popwindow, this, v.getTag(), ids, 1001, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    break;
                case R.id.tv_btn1:
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    // The first menu button opens the input for a reply and passes its own tag on
                    // to the submit button.
                    showCommentInput(v.getTag(), this);
                    break;
                case R.id.tv_btn2:
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    boolean isRecommend = v.getTag() instanceof AudioDetailResult.Recommend;
                    break;
                case R.id.ibn_submit_comment:
                    // Submit first closes the popup and keyboard; nothing is sent unless text was
                    // entered since that popup opened.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    ToastUtils.showSoftInput(false, commentInput);
                    if (canSubmit) {
                        RelationBean beanMy = new RelationBean();
                        // Relations are reloaded and scanned for the signed-in user; the last
                        // match wins, and with no match an empty RelationBean supplies the name
                        // suffix and image.
                        CoreProvider.getPreferences().loadRelations();
                        for (RelationBean beanFor : CoreProvider.getPreferences().getRelations()) {
                            if (CoreProvider.getAccountManager().isSelf(beanFor.userid)) {
                                beanMy = beanFor;
                            }
                        }
                        /*若有tag,说明已经获取到了item*/
                        final Object object = v.getTag();
                        int commentID = 0, replyID = 0;
                        String replyName = null;
                        // A Recommend tag replies to that comment, using its userid as replyID and
                        // its id as commentID. A Revert tag uses the reply's useid and the parent
                        // id stored in bindViewHolder. No tag sends a top-level comment with both
                        // ids 0 and no reply name.
                        if (object != null) {
                            if (object instanceof AudioDetailResult.Recommend) {
                                AudioDetailResult.Recommend recommend = (AudioDetailResult.Recommend) object;
                                resultMessage = "回复成功";
                                replyID = recommend.userid;
                                commentID = recommend.id;
                                replyName = recommend.name;
                            } else if (object instanceof AudioDetailResult.Recommend.Revert) {
                                AudioDetailResult.Recommend.Revert revert = (AudioDetailResult.Recommend.Revert) object;
                                resultMessage = "回复成功";
                                replyID = revert.useid;
                                commentID = revert.commentid;
                                replyName = revert.name;
                            }
                        } else {
                            resultMessage = "评论成功";
                        }
                        // The display name sent is the baby's name followed by the relation text.
                        CartoonManager.getInstance().submitCommentAudio(audioInfo.id, bookDetail.bookid, CoreProvider.getAccountManager().getBabyInfo().name + beanMy.relation,
                                beanMy.image, commentInput.getText().toString(), commentID, replyID, replyName, new CoreProvider.TaskCallbackWithCode<Response>() {
                                    @Override
                                    public void taskOk(String taskName, Response response) {
                                        if (response.isSuccess()) {
                                            ToastUtils.show(resultMessage);
                                            // After success the placeholder is hidden and the
                                            // first page is fetched again so the new comment
                                            // appears.
                                            if (noCommentView != null) {//去除没有评论的界面
                                                noCommentView.setVisibility(View.GONE);
                                            }
                                            loadComments();
                                        } else {
                                            ToastUtils.showInContext(OtherAnchorFragment.this.getActivity(), response.desc);
                                        }
                                    }

                                    @Override
                                    public void taskFail(String taskName, int taskCode, Object tag) {

                                    }
                                });
                    }
                    break;
            }
        }

        /**
         * Holds one comment row; ButterKnife.bind in the constructor fills its fields once for
         * each inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_comment_user)
            TextView tvcommentuser;
            @Bind(R.id.tv_comment_time)
            TextView tvcommenttime;
            @Bind(R.id.tv_comment)
            TextView tvcomment;
            @Bind(R.id.iv_anchor_head)
            ImageView anchorhead;
            @Bind(R.id.iv_anchor_head_v)
            ImageView anchorheadV;
            @Bind(R.id.ll_comment)
            LinearLayout commentlayout;
            @Bind(R.id.rl_comment)
            RelativeLayout layout;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so commentList already exists; paging is set up here only
        // when the intent carried both objects.
        loadMoreComments();
    }

    protected void loadMoreComments() {
        // The waiting dialog is shown only when the listener is installed.
        if (commentList != null && audioInfo != null && bookDetail != null) {
            DialogManagerProvider.getDialogManager().showWaiting(getContext());
            // The wrapper calls onLoadMore with its own page size and index, and each result is
            // handed to setItems.
            commentList.setLoadListener(new RecyclerViewWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMore(final int pageSize, final int pageIndex) {
                    CartoonManager.getInstance(getContext()).getAudioDetail(audioInfo.id + "", bookDetail.bookid + "", pageIndex, pageSize, new CoreProvider.TaskCallbackWithCode<Response<AudioDetailResult>>() {

                        @Override
                        @SuppressLint("LongLogTag")
                        public void taskOk(String taskName, Response<AudioDetailResult> response) {
                            if (response.isSuccess() && response.result != null) {
                                cover = response.result.cover;
                                commentCount.setText(String.format("评论  ( %s )", response.result.sum + ""));
                                if (response.result.comments.size() > 0) {
                                    commentList.setItems(response.result.comments);
                                    commentList.removeHeaderView(noCommentView);
                                } else {
                                    Logger.error("OtherAnchorFragment", response.toString());
                                    commentList.markNoMoreData();
                                    // On an empty page the placeholder header is added only while
                                    // the adapter reports fewer than 3 items.
                                    if (commentList.getAdapter().getItemCount() < 3) {
                                        commentList.addHeaderView(noCommentView);
                                    }
                                    ToastUtils.show("还没有评论。");
                                }
                            } else {
                                ToastUtils.show(response.desc);
                                // On failure the count label falls back to the adapter's item
                                // count.
                                commentCount.setText(String.format("评论  ( %s )", commentList.getAdapter().getItemCount() + ""));
                            }
                            // The dialog is dismissed after every response, with or without
                            // comments.
                            DialogManagerProvider.getDialogManager().dismiss();
                        }

                        @Override
                        public void taskFail(String taskName, int taskCode, Object tag) {
                            DialogManagerProvider.getDialogManager().dismiss();
                            ToastUtils.show("load data failed");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the @Bind fields; the header widgets and popups keep their references.
        ButterKnife.unbind(this);
        CoreProvider.getPreferences().getEventBus().unregister(this);
    }

    private void showCommentInput(Object itemTag, View.OnClickListener listener) {
        // Any open input popup is closed first, and a new layout is inflated each time, so
        // commentInput and submitView always point to the newest popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View inputContent = LayoutInflater.from(getActivity()).inflate(R.layout.item_inputtext_commit, null);
        String reName = "";
        // The hint names the comment or reply being answered, with the word for reply in front; a
        // null or other tag leaves the hint empty.
        if (itemTag instanceof AudioDetailResult.Recommend) {
            reName = ((AudioDetailResult.Recommend) itemTag).name;
        } else if (itemTag instanceof AudioDetailResult.Recommend.Revert) {
            reName = ((AudioDetailResult.Recommend.Revert) itemTag).name;
        }
        String reply = reName;
        if (!TextUtils.isEmpty(reName)) {
            reply = "回复 " + reply;
        }
        commentInput = (EditText) inputContent.findViewById(R.id.editText);
        // canSubmit is reset, so a new popup cannot submit until its own text changes.
        canSubmit = false;
        commentInput.setHint("" + reply);
        submitView = (ImageView) inputContent.findViewById(R.id.ibn_submit_comment);
        // The submit button carries the reply target and the caller's listener, and that listener
        // decides how the submit is handled.
        submitView.setTag(itemTag);
        submitView.setOnClickListener(listener);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" makes the length 1, shows can_comment and allows submit;
                // deleting it returns the length to 0 and blocks submit. Whitespace counts as
                // text.
                if (s.length() != 0) {
                    submitView.setImageResource(R.drawable.can_comment);
                    canSubmit = true;
                } else {
                    submitView.setImageResource(R.drawable.cant_comment);
                    canSubmit = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard is requested before the popup is shown.
        ToastUtils.showSoftInput(true, commentInput);
        // The popup is focusable so the EditText can take keyboard input, and the transparent
        // background lets outside touches dismiss it.
        popupWindow = new PopupWindow(inputContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup sits at the bottom centre of the window; rvBaseItemList only supplies the
        // window to attach to.
        popupWindow.showAtLocation(rvBaseItemList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Set in the submit branch and read in its callback, so a second submit before the first
     * returns changes the toast the first one shows.
     */
    String resultMessage = "";
    boolean canSubmit = false;
    /**
     * Set by waitForUploadTimeout and cleared by its 3000 ms timeout.
     */
    boolean uploading = false;
}
