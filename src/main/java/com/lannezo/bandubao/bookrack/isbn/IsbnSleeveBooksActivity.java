/*
 * Shows the books from one ISBN lookup when it matched more than one book, and lets the user open
 * one of them. start puts the lookup result into the intent, and onCreate binds the views and then
 * reads the result back into the adapter. Each row shows the cover, name, short intro and
 * comma-separated tags. Tapping a row opens the detail screen with the book id, a source label and
 * the cover URL.
 */
package com.lannezo.bandubao.bookrack.isbn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.NewCartoonDetailActivity;
import com.lannezo.bandubao.util.ResourceUtil;
import com.lannezo.bandubao.widget.CommandTextView;
import com.lannezo.bandubao.widget.TagsContainerLayout;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.utils.IntentUtils;

public class IsbnSleeveBooksActivity extends BaseActivity {
    @Bind(R.id.rv_startingline_container)
    RecyclerView list;
    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_cartoon);
        ButterKnife.bind(this);
        // loadBooks uses the bound list and title, so it has to run after ButterKnife.bind.
        loadBooks();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    private void loadBooks() {
        list.setVisibility(View.VISIBLE);
        // Reads back the IsbnBookResult that start() stored under the same IntentUtils extra.
        IsbnBookResult data = (IsbnBookResult) IntentUtils.getExtra(this);
        final IsbnBooksAdapter adapter = new IsbnBooksAdapter(this, list, new LinearLayoutManager(this));
        adapter.setItems(data.booklist);
        title.setText("请选择绘本");
    }

    /**
     * IsbnManager calls this when a lookup does not match exactly one book.
     */
    public static void start(Context context, IsbnBookResult data) {
        Intent intent = new Intent(context, IsbnSleeveBooksActivity.class);
        IntentUtils.putExtra(intent,data);
        context.startActivity(intent);
    }

    public class IsbnBooksAdapter extends RecyclerViewWrapper<IsbnBookResult.Book> {
        public IsbnBooksAdapter(Context context, RecyclerView list, RecyclerView.LayoutManager layoutManager) {
            super(context, list, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartoon_list, parent, false);
            return new MyHolder(view);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, final IsbnBookResult.Book book) {
            MyHolder h = ((MyHolder) holder);
            // The drawable is the placeholder shown until the cover image loads.
            loadThumbnail(book.image,h.ivImgItem, R.drawable.bg_cartoon_real_demo);
            h.tvNameItem.setText(book.name);
            h.tvNameItem1.setText(book.briefintro);
            addTags(h.ll_tags_list, book.tags);
            // The listener is set again on every bind so that a recycled holder opens the book it
            // shows now, not the one it showed before.
            h.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewCartoonDetailActivity.class);
                    IntentUtils.putExtra(intent,book.bookid.intValue());
                    // The source label goes in the same extra position where IsbnManager passes an
                    // empty string.
                    IntentUtils.putExtra(intent,"扫描isbn进入");
                    IntentUtils.putImageUrl(intent, book.image);
                    context.startActivity(intent);
                }
            });

        }


        /**
         * Rebuilds the tag row for one book. Old tags are removed first because holders are
         * reused. Example: "a,b" adds two tag views, each 5dp from the next, all sharing one
         * LayoutParams object.
         */
        private void addTags(TagsContainerLayout tagsContainerLayout, String tags) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) ResourceUtil.getDimension(R.dimen.dimen_5dp);
            lp.setMargins(0, 0, margin, 0);
            tagsContainerLayout.removeAllViews();
            if (TextUtils.isEmpty(tags)) {
                return;
            }
            String[] tag = tags.split(",");
            // A string that is not empty can still split to nothing: "," gives length 0 because
            // split drops trailing empty strings.
            if (tag.length <= 0) {
                return;
            }
            for (String item : tag) {
                CommandTextView tagItem = new CommandTextView(context);
                tagItem.setText(item);
                tagsContainerLayout.addView(tagItem);
                tagItem.setLayoutParams(lp);
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.rl_cartoon_recommend)
            View layout;
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.tv_btn)
            TextView tvBtn;
            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;
            @Bind(R.id.iv_new_lable)
            ImageView ivNew;

            MyHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // Limits the tag row to one line.
                ll_tags_list.setContainerLines(1);
            }
        }
    }
}
