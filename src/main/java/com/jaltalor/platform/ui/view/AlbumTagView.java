/*
 * Shows loaded album categories as a four-column grid of tag tiles. The grid folds to the first
 * twelve entries and expands to show all of them. The constructor hands over the subscription and
 * calls initListeners, which builds the grid, its spacing and its click forwarding, then asks a
 * CategoriesPresenter to load. The presenter answers through showCategories, which stores the list
 * and calls updateList. Tapping the expand bar flips expanded and calls updateList again, which
 * refills the adapter and, when expanding, starts scrollRunnable to scroll the outer RecyclerView
 * given to setRecyclerView downward.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.api.catalog.CategoryListResult;
import com.jaltalor.platform.album.CategoriesPresenter;
import com.jaltalor.platform.album.CategoriesView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 移植时需要设置{@link #setRecyclerView(RecyclerView)}
 *
 */

public class AlbumTagView extends BaseDynamicItemView implements CategoriesView {
    /**
     * Inner four-column grid of category tiles, found in initViews.
     */
    private RecyclerView recyclerView;
    private TextView expandText;
    private ImageView expandIcon;

    /**
     * Holds only the entries currently shown: all of items when expanded, otherwise at most the
     * first twelve.
     */
    private BaseRecyclerAdapter<CategoryListResult.CatalogItem> adapter;
    /**
     * Full category list from the presenter; it stays null until showCategories runs, and onClick
     * ignores taps until then.
     */
    private List<CategoryListResult.CatalogItem> items;
    private CategoriesPresenter presenter;

    /**
     * Outer list that scrollRunnable scrolls; it must be set through setRecyclerView before the
     * grid is expanded, since the runnable uses it without a null check.
     */
    private RecyclerView scrollRecyclerView;

    /**
     * initListeners is called here after subscription is assigned, because it returns early while
     * subscription is null.
     */
    public AlbumTagView(Context context, SubscriptionEnable subscription) {
        super(context);
        this.subscription = subscription;
        initListeners();
    }

    private boolean expanded = false;
    /**
     * Distance still to scroll and the current step; updateList resets both before each expand
     * scroll.
     */
    private int scrollHeight = 0;
    private int scrollStep = 20;
    /**
     * Scrolls by a growing step every 20 ms until scrollHeight is used up. For scrollHeight 300
     * the steps are 20, 25, 30, 35, 40, 45, 50 and 55, leaving 0, so the loop stops after exactly
     * 300 px. For 100 the steps are 20, 25, 30 and 35, so the last step overshoots the remainder
     * and the total is 110.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollHeight = scrollHeight - scrollStep;
            scrollRecyclerView.scrollBy(0, scrollStep);
            scrollStep += 5;

            if (scrollHeight > 0) {
                postDelayed(scrollRunnable, 20);
            }
        }
    };

    private final SubscriptionEnable subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_view_album_classify_tag;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        expandText = (TextView) findViewById(R.id.tv_expand);
        expandIcon = (ImageView) findViewById(R.id.iv_expand);
        findViewById(R.id.layout_expand).setOnClickListener(this);
    }

    /**
     * Builds the grid once the subscription exists: layout manager, tile factory, spacing, click
     * forwarding, then the first load. It relies on recyclerView having been found by initViews.
     */
    @Override
    protected void initListeners() {
        if (subscription == null) return;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        adapter = new BaseRecyclerAdapter<CategoryListResult.CatalogItem>(getContext()) {
            @Override
            protected ItemFactory createFactory() {
                return new FullWidthBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumTagItemView(context);
                    }
                };
            }
        };
        // Spacing for the decoration below: columns 1 to 3 get a left gap and every row after the
        // first gets a top gap, so the first column and the first row sit flush.
        final int offsetLeft = DensityUtils.dp(6.0F);
        final int offsetTop = DensityUtils.dp(10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                // Column is position modulo 4 and row is position divided by 4; for position 5
                // that is column 1, row 1, so it gets both the left and the top offset.
                switch (index % 4) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                        outRect.left = offsetLeft;
                        outRect.left = offsetLeft;
                        break;
                }
                switch (index / 4) {
                    case 0:
                        break;
                    default:
                        outRect.top = offsetTop;
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryListResult.CatalogItem>() {
            @Override
            public void onItemClick(int position, View view, CategoryListResult.CatalogItem item) {
                // Reports the tapped category as a CardInfo carrying its id as a string and its
                // name.
                notifyItemClick(view, new CardInfo(2562, String.valueOf(item.getId()), item.getCategoryName()));
            }
        });
        // The presenter reports back through showCategories or showError on this view.
        presenter = new CategoriesPresenter(subscription, this);
        presenter.loadCategories();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_expand) {
            // Before categories arrive there is nothing to fold, so the tap changes neither the
            // state nor the label.
            if (items == null) return;
            expanded = !expanded;
            setFoldTextView(!expanded);
            updateList();
        }
    }

    /**
     * true shows the expand label and icon, false shows the fold label and icon; callers pass the
     * opposite of expanded.
     */
    public void setFoldTextView(boolean isShow) {
        if (isShow) {
            expandText.setText("展开");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_zhankai);
        } else {
            expandText.setText("折叠");
            expandIcon.setImageResource(R.mipmap.jaltalor_icon_subject_shouqi);
        }
    }

    /**
     * Refills the adapter from items according to expanded. Both branches clear first, so entries
     * are never duplicated. Requires items to be non-null.
     */
    private void updateList() {
        if (expanded) {
            setFoldTextView(false);
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();

            // Scroll distance is the grid's current height plus 50 dp; the first tick runs 200 ms
            // later, and later ticks run 20 ms apart.
            scrollHeight = recyclerView.getHeight() + DensityUtils.dp(50.0F);
            scrollStep = 20;
            LogUtil2.error("updateRecyclerView() scrollLeftHeight = " + scrollHeight);
            postDelayed(scrollRunnable, 200);
        } else {
            setFoldTextView(true);
            adapter.clear();
            // Collapsed view keeps the first twelve entries, three rows of four; a shorter list is
            // shown whole, and Math.min keeps subList in range.
            adapter.addAll(items.subList(0, Math.min(12, items.size())));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the current fold state, so a reload while expanded shows every entry and scrolls
     * again.
     */
    @Override
    public void showCategories(List<CategoryListResult.CatalogItem> items) {
        this.items = items;
        updateList();
    }

    @Override
    public void showError() {

    }

    /**
     * Supplies the outer RecyclerView that scrolls when the grid expands.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.scrollRecyclerView = recyclerView;
    }

    /**
     * Tile for one category: centered 12 sp text inside a rounded, stroked outline, with colors
     * taken from SkinManager.
     */
    public static class AlbumTagItemView extends AppCompatTextView implements Bindable<CategoryListResult.CatalogItem> {

        public AlbumTagItemView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            {//padding
                int p = DensityUtils.dp(7.0F);
                setPadding(0, p, 0, p);
            }
            {//background
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DensityUtils.dp(3.0F));
                gradientDrawable.setStroke(DensityUtils.dp(1.0F), SkinManager.getColor(10002));
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    setBackgroundDrawable(gradientDrawable);
                } else {
                    setBackground(gradientDrawable);
                }
            }
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setTextColor(SkinManager.getColor(10001));
        }

        @Override
        public void bindItem(int position, CategoryListResult.CatalogItem item) {
            setText(item.getCategoryName());
        }
    }
}
