/*
 * Shows the play history as one list in which a date header comes before each run of plays that
 * ended on the same day. onActivityCreated builds a two-type adapter, with header rows as view
 * type 1 and plays as 0, and starts PlayHistoryPresenter behind the loading view. The presenter
 * answers with showRecentPlayList or showLoadFailedView. The adapter holds plain Objects because
 * headers and history items share one list.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.PlayHistoryPresenter;
import com.jaltalor.platform.holder.RecentPlayHolder;
import com.jaltalor.platform.http.bean.history.HistoryResponse;
import com.jaltalor.platform.ui.adapter.view.RecentPlayDividerView;
import com.jaltalor.platform.ui.adapter.view.RecentPlayView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.util.NavigationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the user listened to lately (card 3076), newest first, under a header for each day; a row
 * opens its album.
 */
public class RecentPlayFragment extends BindingFragment<RecentPlayHolder> implements PlayHistoryPresenter.PlayHistoryView {

    private BaseRecyclerAdapter<Object> adapter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_recent_play;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    protected void initTitleView() {
        bindingView.titleView.applyConfig(CommonTitleView.createConfig("最近播放"));
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        adapter = new BaseRecyclerAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Type 1 marks a header, and createView below turns that same number back into the
                // matching view, so the two must change together.
                return getItem(position) instanceof DateHeaderItem ? 1 : 0;
            }

            @Override
            protected ItemFactory createFactory() {
                return new FullWidthBinder() {
                    @Override
                    public View createView(int viewType) {
                        return viewType == 1 ? new RecentPlayDividerView(context) : new RecentPlayView(context);
                    }
                };
            }
        };
        // Headers, and plays without an album, ignore taps. Any other play opens the page that
        // FragmentFactory makes for its album id.
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, View view, Object item) {
                if (item instanceof HistoryResponse.HistoryItem && ((HistoryResponse.HistoryItem) item).getAlbum() != null) {
                    String albumId = String.valueOf(((HistoryResponse.HistoryItem) item).getAlbum().getId());
                    NavigationHelper.create(getActivity()).startFragment(FragmentFactory.getInstance().createFragment(getActivity(), albumId, null));
                }
            }
        });
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        showLoading();
        new PlayHistoryPresenter(this).loadHistory(this, 1);
    }

    @Override
    public void showLoadFailedView(String msg) {
        showError(msg);
    }

    @Override
    public void showRecentPlayList(List<HistoryResponse.HistoryItem> items) {
        showContentView();
        // Headers are inserted between history items in the presenter's order and are never
        // sorted. The items must therefore arrive grouped by day, or a day gets one header per
        // separate run.
        List<Object> rows = new ArrayList<>();
        // Days are formatted in the device's default time zone, which decides which day a late
        // play falls on.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String lastDay = null;
        for (HistoryResponse.HistoryItem item : items) {
            // getEndedAt is read as milliseconds since the epoch, which is what Date expects.
            String itemDay = day.format(new Date(item.getEndedAt()));
            // For example, plays that ended today, today and yesterday give: header, play, play,
            // header, play.
            if (!itemDay.equals(lastDay)) {
                rows.add(new DateHeaderItem(itemDay));
                lastDay = itemDay;
            }
            rows.add(item);
        }
        // Replaces the whole list; the notify call is needed because the adapter does not notify
        // itself.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * The day above the rows played that day.
     */
    public static class DateHeaderItem {
        public final String title;

        public DateHeaderItem(String title) {
            this.title = title;
        }
    }
}
