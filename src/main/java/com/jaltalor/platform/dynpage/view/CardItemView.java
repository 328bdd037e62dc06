/*
 * Builds one row of a channel page from a card-like item. bind clears the row and turns the item
 * into a list of cells with cellsOf. Each cell is inflated fresh, gets its title, cover and click
 * handler, and then takes an equal share of the row's width. A click passes the cell's CardInfo to
 * notifyItemClick.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.model.list.AlbumListItem;
import com.jaltalor.platform.dynpage.model.list.DynamicItemList;
import com.jaltalor.platform.dynpage.model.list.DynamicTrackItem;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.card.AlbumCard;
import com.jaltalor.platform.ui.item.card.DualCard;
import com.jaltalor.platform.ui.item.card.DualCardAlt;
import com.jaltalor.platform.ui.item.card.DualCardBeta;
import com.jaltalor.platform.ui.item.card.RankItem;
import com.jaltalor.platform.ui.item.card.SingleCardItem;
import com.jaltalor.platform.ui.item.card.TripleCard;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one to three cards of a channel page (triple, dual, single, rank, album list and
 * track list items): each cell shows its cover and title, and a tap opens the cell's card.
 */
public class CardItemView extends BaseDynamicItemView implements Bindable<BaseItem> {

    /**
     * Found once in initViews; bind fills it on every call.
     */
    private LinearLayout container;

    public CardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_ui_item_card;
    }

    @Override
    protected void initViews() {
        container = (LinearLayout) findViewById(R.id.layout_card_container);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void bind(int position, BaseItem item) {
        // Recycled rows would otherwise keep the previous item's cells.
        container.removeAllViews();
        for (final Cell cell : cellsOf(item)) {
            // A new cell view is inflated on every bind; cell views are not reused.
            View cellView = inflate(getContext(), R.layout.jaltalor_ui_item_card_cell, null);
            ImageView cover = (ImageView) cellView.findViewById(R.id.iv_img);
            TextView title = (TextView) cellView.findViewById(R.id.tv_title);
            title.setText(cell.title);
            // With no image URL, the cover keeps its layout default and loadImage is not called.
            if (cell.image != null) {
                loadImage(cover, cell.image, 0, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
            }
            cellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler keeps its own final cell, so a tap reports that cell's info and
                    // not the last one built.
                    notifyItemClick(v, cell.info);
                }
            });
            // Width 0 with weight 1 shares the row evenly: two cells get half each, three get a
            // third each.
            container.addView(cellView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The checks run in this order and the first match wins. An item of any other type gives an
     * empty list and an empty row.
     */
    private static List<Cell> cellsOf(BaseItem item) {
        List<Cell> cells = new ArrayList<>();
        if (item instanceof TripleCard) {
            TripleCard card = (TripleCard) item;
            add(cells, card.first);
            add(cells, card.second);
            add(cells, card.third);
        } else if (item instanceof DualCard) {
            add(cells, ((DualCard) item).left);
            add(cells, ((DualCard) item).right);
        } else if (item instanceof DualCardAlt) {
            add(cells, ((DualCardAlt) item).left);
            add(cells, ((DualCardAlt) item).right);
        } else if (item instanceof DualCardBeta) {
            add(cells, ((DualCardBeta) item).left);
            add(cells, ((DualCardBeta) item).right);
        } else if (item instanceof SingleCardItem) {
            add(cells, ((SingleCardItem) item).card);
        } else if (item instanceof RankItem) {
            RankItem rank = (RankItem) item;
            // A rank item becomes one cell built from its own title and imageUrl.
            cells.add(new Cell(rank.title, rank.imageUrl, rank.getInfo()));
        } else if (item instanceof com.jaltalor.platform.ui.item.card.AlbumListItem) {
            com.jaltalor.platform.ui.item.card.AlbumListItem album = (com.jaltalor.platform.ui.item.card.AlbumListItem) item;
            cells.add(new Cell(album.title, album.imageUrl, album.getInfo()));
        } else if (item instanceof AlbumListItem) {
            // One cell for each album card in the list, with null and EMPTY cards skipped by add.
            for (AlbumCard card : ((AlbumListItem) item).albums) add(cells, card);
        } else if (item instanceof DynamicItemList) {
            for (DynamicTrackItem track : ((DynamicItemList) item).items) {
                // Each track shows its subtitle as the title.
                cells.add(new Cell(track.subtitle, track.imageUrl, track.getInfo()));
            }
        }
        return cells;
    }

    /**
     * An AlbumCard keeps its display title in subtitle.
     */
    private static void add(List<Cell> cells, AlbumCard card) {
        // Skips null and the shared EMPTY card, so a dual card with one EMPTY side shows a single
        // cell at full width.
        if (card != null && card != AlbumCard.EMPTY) {
            cells.add(new Cell(card.subtitle, card.imageUrl, card.getInfo()));
        }
    }

    /**
     * An immutable triple of what one cell displays and reports on click.
     */
    private static class Cell {
        final String title;
        final String image;
        final CardInfo info;

        Cell(String title, String image, CardInfo info) {
            this.title = title;
            this.image = image;
            this.info = info;
        }
    }
}
