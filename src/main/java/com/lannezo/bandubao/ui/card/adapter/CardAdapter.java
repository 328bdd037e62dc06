/*
 * Fills a RecyclerView grid with two cards per row. It works in one of two modes, chosen by the
 * key string given to the constructor: "AddCard" binds a list of MyBookResult.Book and
 * "SelectCard" binds a list of BookRecommendResult.Recommend. Each constructor fills only one of
 * the two lists. getItemCount, onBindViewHolder and both click handlers branch on the same key to
 * pick a list, so the key has to agree with the list that was supplied. Card width is worked out
 * once from the screen width and reused on every bind. An optional CircleBinder receives each
 * progress ring that is shown, and an OnBookClickListener receives the item name and adapter
 * position on a click or long press.
 */
package com.lannezo.bandubao.ui.card.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;
import com.lannezo.robot.sdk.phone.ui.view.PercentageRing;
import com.lannezo.robot.utils.GlideUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Pixel width of one card: the screen width minus three gaps (left, middle, right), split
     * between two columns. For example, a 1080 px screen at density 3 has a 60 px spacing, giving
     * (1080 - 180) / 2 = 450.
     */
    int cardWidth;
    /**
     * Field initializers run before the constructor body, so spacing already holds its pixel value
     * when cardWidth is computed from it.
     */
    int spacing = ScreenUtils.dpToPx(SdkCore.getSettings().getContext(), 20.0F);
    List<MyBookResult.Book> books;
    List<BookRecommendResult.Recommend> recommends;
    BookSelectAdapter.OnBookClickListener clickListener;
    CircleBinder circleBinder;
    /**
     * Compared with "AddCard" and "SelectCard". With any other value, onBindViewHolder sets only
     * the sizes, and getItemCount and the click handlers read recommends.
     */
    String mode;

    /**
     * Recommendation constructor: books stays null, so the key must not be "AddCard", or
     * getItemCount reads a null list.
     */
    public CardAdapter(String key, List<BookRecommendResult.Recommend> recommends) {
        this.cardWidth = (ScreenUtils.getScreenWidth(SdkCore.getSettings().getContext()) - (spacing * 3)) / 2;
        this.recommends = recommends;
        this.recommends = recommends;
        this.mode = key;
    }

    /**
     * Book constructor: recommends stays null, so this pairs with the "AddCard" key that makes
     * getItemCount and the handlers read books.
     */
    public CardAdapter(List<MyBookResult.Book> books, String key) {
        this.cardWidth = (ScreenUtils.getScreenWidth(SdkCore.getSettings().getContext()) - (spacing * 3)) / 2;
        this.books = books;
        this.mode = key;
    }

    @Override
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(SdkCore.getSettings().getContext()).inflate(R.layout.card_item, null);
        return new CardViewHolder(view);
    }

    public void setClickListener(final BookSelectAdapter.OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The binder is consulted at bind time only, so rings bound before it is set are never passed
     * to it until they are bound again.
     */
    public void setCircleBinder(final CircleBinder binder) {
        this.circleBinder = binder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        // The sizes are reapplied on every bind because holders are recycled. The container is
        // square plus 11 dp of extra height (450 + 33 = 483 px at density 3). The casts require
        // both views' parent in card_item to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardContainer.getLayoutParams();
        params.width = cardWidth;
        params.height = cardWidth + ScreenUtils.dpToPx(holder.cardContainer.getContext(), 11.0F);
        holder.cardContainer.setLayoutParams(params);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.cardName.getLayoutParams();
        p.width = cardWidth;
        holder.cardName.setLayoutParams(p);
        holder.cardImage.setCornerRadius(20);
        // Needs books to be non-null; otherwise control falls through to the "SelectCard" test.
        if (TextUtils.equals(mode, "AddCard") && books != null) {
            // The first position is the "add card" entry
            if (position == 0) {
                // The fixed add-card drawable replaces the cover, but the label still comes from
                // books.get(0), so that entry must be non-null. The ring and shade are hidden so a
                // recycled holder does not keep them.
                Glide.with(holder.cardImage.getContext()).load(R.drawable.add_card).into(holder.cardImage);
                holder.cardName.setText(books.get(position).name);
                holder.circle.setVisibility(View.GONE);
                holder.shade.setVisibility(View.GONE);
            } else {
                // A null entry hides the ring and shade, but its name and cover are not set, so
                // the holder keeps whatever text and image it last showed.
                if ((books.get(position)!=null)&&books.get(position).isShowCircle) {
                    holder.circle.setVisibility(View.VISIBLE);
                    if (circleBinder != null) {
                        circleBinder.bindCircle(holder.circle);
                    }
                } else {
                    holder.circle.setVisibility(View.GONE);
                }
                if ((books.get(position)!=null)&&books.get(position).isShowShade) {
                    holder.shade.setVisibility(View.VISIBLE);
                } else {
                    holder.shade.setVisibility(View.GONE);
                }

                if (books.get(position)!=null) {
                    holder.cardName.setText(books.get(position).name);
                    GlideUtils.loadLocalCoverImageView(holder.cardImage.getContext(), books.get(position).image, holder.cardImage);
                }
            }
        } else if (TextUtils.equals(mode, "SelectCard") && recommends != null&&recommends.get(position)!=null) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.cardName.setText(recommends.get(position).name);
            GlideUtils.loadLocalCoverImageView(holder.cardImage.getContext(), recommends.get(position).image, holder.cardImage);
            if (recommends.get(position).isAddCard) {
                holder.selectIcon.setImageResource(R.drawable.select_card);
            } else {
                holder.selectIcon.setImageResource(R.drawable.no_select_card);
            }
        }
    }

    /**
     * Callback that lets the owner configure each PercentageRing when a book with isShowCircle is
     * bound.
     */
    public interface CircleBinder {
        void bindCircle(PercentageRing circle);
    }

    /**
     * Counts books only when the key is "AddCard"; any other key counts recommends.
     */
    @Override
    public int getItemCount() {
        if (TextUtils.equals(mode, "AddCard")) {
            return books.size();
        }
        return recommends.size();
    }

    /**
     * Declared as an inner class so its listeners read the adapter's mode, lists and clickListener
     * at the moment of the click, not when the holder is created.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        NiceImageView cardImage;
        TextView cardName;
        ConstraintLayout cardContainer;
        PercentageRing circle;
        View shade;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_add);
            selectIcon = itemView.findViewById(R.id.select_card);
            cardName = itemView.findViewById(R.id.cardName);
            cardContainer = itemView.findViewById(R.id.relative_card_add);
            circle = itemView.findViewById(R.id.circle);
            shade = itemView.findViewById(R.id.trance);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is not null-checked here, so long-pressing before one is set
                    // throws; returning true keeps the plain click from firing after it.
                    if (TextUtils.equals(mode, "AddCard")) {
                        clickListener.onItemLongClick(books.get(getAdapterPosition()).name, getAdapterPosition());
                    } else {
                        clickListener.onItemLongClick(recommends.get(getAdapterPosition()).name, getAdapterPosition());
                    }
                    return true;
                }
            });
            // The plain click is dropped when no listener is set. The name comes from the list
            // that matches mode, at the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        if (TextUtils.equals(mode, "AddCard")) {
                            clickListener.onItemClick(books.get(getAdapterPosition()).name, getAdapterPosition());
                        } else {
                            clickListener.onItemClick(recommends.get(getAdapterPosition()).name, getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
