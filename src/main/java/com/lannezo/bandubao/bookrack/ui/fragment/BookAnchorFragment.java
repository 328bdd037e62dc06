/*
 * Lists the recordings made for one book and lets the user pick one to become the book's current
 * recording. The fragment reads the book from its activity, binds its views, wraps the
 * RecyclerView in MyListView, and then fetches the book's author recordings both through the
 * load-more listener that lazyLoad installs and through refreshData on every resume. In both
 * fetches, a first entry with owner == 1 is taken out of the list into ownRecommend and drawn in a
 * separate header row, and the rest become list rows. A tap on the header or on a row goes through
 * confirmSetAnchor and then setAnchorAudio, whose success path returns RESULT_OK and closes the
 * activity.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.BaseFragment;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;

import image.glide.bitmap.transform.AvatarTransformation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookAnchorFragment extends BaseFragment {
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.title_bar_baselist)
    View ltTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.rl_my_recordbook)
    View rlmyrecordbook;
    @Bind(R.id.tv_my_record)
    View tvmyrecord;
    @Bind(R.id.tv_record_time)
    TextView myRecordtime;
    /**
     * The user's own recording, split off from the fetched list; null means no such entry, and
     * bindRecommend then hides the header row. refreshData resets it before each fetch.
     */
    AudioAuthorsResult.Recommend ownRecommend;
    @Bind(R.id.tv_listentimes)
    TextView myListentimes;
    @Bind(R.id.iv_anchor_head)
    ImageView myHead;
    @Bind(R.id.iv_anchor_head_v)
    ImageView myHeadHeadV;
    @Bind(R.id.tv_anchor_name)
    TextView myName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_base_item_list, container, false);
        // Binding must come before initViews, which already uses ivBack, ltTitle, tvTitlebarTitle
        // and rvBaseItemList; onDestroyView undoes it.
        ButterKnife.bind(this, mainView);
        initViews();
        return mainView;
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        this.getActivity().finish();
    }

    private void initViews() {
        // Every later fetch and push uses this object's bookid, and its name becomes the title bar
        // text.
        bookDetail = (BookDetailResult) IntentUtils.getBookDetailExtra(getActivity());
        ivBack.setVisibility(View.VISIBLE);
        ltTitle.setVisibility(View.VISIBLE);
        tvTitlebarTitle.setText(bookDetail.name);
        // listView must exist before onViewCreated runs lazyLoad, which calls
        // listView.setLoadListener.
        this.listView = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume and also on every return to this screen, so the list is fetched
        // again each time except for the one call that lazyLoad tells refreshData to skip.
        refreshData();
    }

    @OnClick(R.id.rl_my_recordbook)
    public void gotoAnchor() {
        confirmSetAnchor(ownRecommend, bookDetail.bookid);
    }

    public void confirmSetAnchor(final AudioAuthorsResult.Recommend recommend, final int bookId) {
        // status 1 marks the recording that is already current, the same flag that draws the badge
        // in bindRecommend and bindViewHolder. In that case a toast says so and no dialog opens.
        if (recommend.status == 1) {
            ToastUtils.showToast("已经是当前版本了,不要重复设置");
            return;
        }
        // Only the confirm callback goes on to setAnchorAudio; cancelling leaves everything as it
        // was.
        DialogManagerProvider.getDialogManager().showConfirmDialogWithCancelCancelable(getActivity(),
                "设置", "设置", "取消", "要把这个录音设置为当前录音吗?", new DialogManager.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean b) {
                        setAnchorAudio(recommend, bookId);
                    }

                    @Override
                    public void onCancel(boolean b) {
                    }
                }, true);

    }

    public void setAnchorAudio(final AudioAuthorsResult.Recommend recommend, final int bookId) {
        // The progress dialog shown here is dismissed by the first Runnable. The second sets
        // RESULT_OK on the host activity and finishes it, so whoever started it can tell that a
        // recording was changed.
        DialogManagerProvider.getDialogManager().showDefaultProgress(getActivity());

        CartoonManager.getInstance().pushAudio(recommend.id, bookId, new Runnable() {
            @Override
            public void run() {
                DialogManagerProvider.getDialogManager().dismissProgress();
            }
        }, new Runnable() {
            @Override
            public void run() {
                BookAnchorFragment.this.getActivity().setResult(Activity.RESULT_OK);
                BookAnchorFragment.this.getActivity().finish();
            }
        });
    }

    // set by lazyLoad so that the first onResume does not load the list a second time
    int skipRefresh = 0;

    private void bindRecommend() {
        if (ownRecommend == null) {
            // The header row and its label are hidden together when the last fetch produced no own
            // recording.
            rlmyrecordbook.setVisibility(View.GONE);
            tvmyrecord.setVisibility(View.GONE);
            return;
        } else {
            rlmyrecordbook.setVisibility(View.VISIBLE);
            tvmyrecord.setVisibility(View.VISIBLE);
        }
        if (1 == ownRecommend.status) {
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first; without bounds the badge would not appear.
            Drawable drawableV = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
            drawableV.setBounds(0, 0, drawableV.getMinimumWidth(), drawableV.getMinimumHeight());
            myName.setCompoundDrawables(null, null, drawableV, null);
        } else {
            // The badge is cleared explicitly because the same header views are reused across
            // refreshes and could otherwise keep an earlier badge.
            myName.setCompoundDrawables(null, null, null, null);
        }
        // Appending "" hands setText a String. An int argument would be treated as a string
        // resource id.
        myListentimes.setText(ownRecommend.playtimes + "");
        myName.setText(ownRecommend.author);
        // Shows the millisecond timestamp as a four-digit year, month and day joined by dots, in
        // the same pattern the list rows use.
        myRecordtime.setText(DateUtils.formatMillis(ownRecommend.time, "yyyy.MM.dd"));
        myHeadHeadV.setVisibility(ownRecommend.authenticate == 1 ? View.VISIBLE : View.GONE);
        // The query suffix is added to the avatar URL before loading. If the load fails,
        // anchor_head is shown, and AvatarTransformation draws from Glide's shared bitmap pool.
        CoreProvider.getGlideRequestManager(getActivity()).load(ownRecommend.image
                + "?imageView2/0/w/120").crossFade().error(R.drawable.anchor_head).bitmapTransform(
                new AvatarTransformation(Glide.get(getActivity()).getBitmapPool())).into(myHead);
    }

    @SuppressLint("LongLogTag")
    public void refreshData() {
        // The skip is consumed once, so the first resume after lazyLoad returns early and every
        // later resume fetches.
        if (skipRefresh == 1) {
            skipRefresh = 0;
            return;
        }
        Logger.debug("BookAnchorFragment", "refrash");
        DialogManagerProvider.getDialogManager().showDefaultProgress(getContext());
        // Cleared before the request so that bindRecommend hides the header when the new result no
        // longer starts with an owner entry.
        this.ownRecommend = null;
        CartoonManager.getInstance(getContext()).getAudioAuthors(bookDetail.bookid + "", new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String s, Object result) {
                handleAudioAuthors(s, (Response<AudioAuthorsResult>) result);
            }

            @SuppressLint("LongLogTag")
            public void handleAudioAuthors(String url, Response<AudioAuthorsResult> result) {
                // With a null or empty result, the server's desc is toasted and logged, the list
                // is left as it was, and bindRecommend still runs and hides the header, since
                // ownRecommend was cleared.
                if (result.result != null && result.result.audiolist.size() > 0) {
                    // Only the first entry is checked. For example, [own, A, B] puts own in the
                    // header and passes [A, B] to the list, while [A, own] leaves both in the list
                    // and hides the header.
                    if (result.result.audiolist.get(0).owner == 1) {
                        ownRecommend = result.result.audiolist.get(0);
                        result.result.audiolist.remove(0);
                    }
                    // This path hands the rows to updateItems with true, whereas the load-more
                    // path uses setItems.
                    listView.updateItems(result.result.audiolist, true);
                } else {
                    ToastUtils.showToast(result.desc);
                    Logger.error("BookAnchorFragment", result.toString());
                }
                bindRecommend();
                DialogManagerProvider.getDialogManager().dismissProgress();
            }

            @Override
            public void taskFail(String s, int errorCode, Object result) {
                // On failure only the progress dialog is closed and a toast is shown;
                // bindRecommend is not called, so the header keeps its previous contents.
                DialogManagerProvider.getDialogManager().dismissProgress();
                ToastUtils.showToast("load data failed");
            }
        });
    }

    @SuppressLint("LongLogTag")
    protected void lazyLoad() {
        Logger.debug("BookAnchorFragment", "lazyLoad");
        // Set before the first resume, which follows onViewCreated, so that refreshData returns at
        // once instead of issuing a second request.
        skipRefresh = 1;
        // This progress dialog is closed by the load-more callbacks below, so it stays up until
        // that request answers.
        DialogManagerProvider.getDialogManager().showDefaultProgress(getContext());
        listView.setLoadListener(new RecyclerViewWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage, final int pageIndex) {
                // The request sends only the book id; pageIndex is used just to limit the owner
                // extraction to page 0.
                CartoonManager.getInstance(BookAnchorFragment.this.getContext()).getAudioAuthors(bookDetail.bookid + "", new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String s, Object result) {
                        handleAudioAuthors(s, (Response<AudioAuthorsResult>) result);
                    }

                    @SuppressLint("LongLogTag")
                    public void handleAudioAuthors(String url, Response<AudioAuthorsResult> result) {
                        if (result.result != null && result.result.audiolist.size() > 0) {
                            if (pageIndex == 0 && result.result.audiolist.get(0).owner == 1) {
                                ownRecommend = result.result.audiolist.get(0);
                                result.result.audiolist.remove(0);
                            }
                            listView.setItems(result.result.audiolist);
                        } else {
                            ToastUtils.showToast(result.desc);
                            Logger.error("BookAnchorFragment", result.toString());
                        }
                        bindRecommend();
                        DialogManagerProvider.getDialogManager().dismissProgress();
                    }

                    @Override
                    public void taskFail(String s, int errorCode, Object result) {
                        DialogManagerProvider.getDialogManager().dismissProgress();
                        ToastUtils.showToast("load data failed");
                    }
                });
            }
        });
    }

    MyListView listView;

    /**
     * Adapts RecyclerViewWrapper to Recommend items: createViewHolder inflates one
     * item_list_other_anchor row, and bindViewHolder fills it from a single recording.
     */
    class MyListView extends RecyclerViewWrapper<AudioAuthorsResult.Recommend> {
        private Context context;

        public MyListView(Context context, RecyclerView listView, RecyclerView.LayoutManager layoutManager) {
            super(context, listView, layoutManager);
            this.context = context;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            // Inflating against parent without attaching keeps the row's layout params, while the
            // RecyclerView does the attaching itself.
            View mainView = LayoutInflater.from(BookAnchorFragment.this.getContext()).inflate(R.layout.item_list_other_anchor, parent, false);
            ViewHolder holder = new ViewHolder(mainView);
            return holder;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_anchor_name)
            TextView tvanchorname;
            @Bind(R.id.tv_listentimes)
            TextView tvlistentimes;
            @Bind(R.id.tv_record_time)
            TextView tvrecordtime;
            @Bind(R.id.ll_other_anchor)
            View otherAnchor;
            @Bind(R.id.iv_anchor_head)
            ImageView anchorHead;
            @Bind(R.id.iv_anchor_head_v)
            ImageView anchorHeadV;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, final AudioAuthorsResult.Recommend item) {
            ViewHolder _holder = (ViewHolder) holder;
            // A null or empty author shows the placeholder "火星用户" instead of a blank name.
            _holder.tvanchorname.setText(TextUtils.isEmpty(item.author) ? "火星用户" : item.author);
            if (1 == item.status) {
                Drawable drawableV = BookAnchorFragment.this.getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
                drawableV.setBounds(0, 0, drawableV.getMinimumWidth(), drawableV.getMinimumHeight());
                _holder.tvanchorname.setCompoundDrawables(null, null, drawableV, null);
            } else {
                // Holders are recycled, so the badge has to be cleared for rows that are not
                // current, or a previous item's badge would remain.
                _holder.tvanchorname.setCompoundDrawables(null, null, null, null);
            }
            CoreProvider.getGlideRequestManager(BookAnchorFragment.this.getActivity()).load(item.image
                    + "?imageView2/0/w/120").crossFade().error(R.drawable.anchor_head).bitmapTransform(
                    new AvatarTransformation(Glide.get(BookAnchorFragment.this.getActivity()).getBitmapPool())).into(_holder.anchorHead);
            // Hidden explicitly for the same recycling reason, since a reused holder may still
            // show the overlay from an earlier item.
            _holder.anchorHeadV.setVisibility(item.authenticate == 1 ? View.VISIBLE : View.GONE);
            _holder.tvlistentimes.setText(item.playtimes + "");
            // A new SimpleDateFormat is built on each bind with the default locale, giving the
            // same pattern as the header's DateUtils call.
            _holder.tvrecordtime.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(item.time)));
            // The listener is replaced on every bind and captures this row's item, so a tap always
            // asks about the recording currently shown in the row.
            _holder.otherAnchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSetAnchor(item, bookDetail.bookid);
                }
            });
        }
    }

    private BookDetailResult bookDetail;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView so the fragment no longer holds the destroyed
        // view tree.
        ButterKnife.unbind(this);
    }
}
