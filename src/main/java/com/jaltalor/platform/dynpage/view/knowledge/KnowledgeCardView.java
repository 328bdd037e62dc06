/*
 * Shows a knowledge card as a title plus one tappable text row per audio, and rebuilds the rows on
 * every bind. A tap on a row hands that row's CardInfo to notifyItemClick. The view also keeps
 * whatever sort order its arranger gives it.
 */
package com.jaltalor.platform.dynpage.view.knowledge;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.dynamicpage.KnowledgeCard;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.MutableSortable;

/**
 * The knowledge card of a channel page: its title and its audios; a tap on an audio plays it
 * (card 1 with the audio's id).
 */
public class KnowledgeCardView extends BaseDynamicItemView implements MutableSortable, Bindable<KnowledgeCard> {

    private TextView titleView;
    private LinearLayout audioList;
    /**
     * Stored by setSourceSort and returned unchanged by getSourceSort; 0 until it is set.
     */
    private int sourceSort;

    public KnowledgeCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_ui_item_knowledge;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        audioList = (LinearLayout) findViewById(R.id.layout_card_container);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void bind(int position, KnowledgeCard card) {
        setTextOrHide(titleView, card.getTitle());
        // Rows from the previous bind are removed first, so a reused view never shows an earlier
        // card's audios, and a null audio list leaves the list empty rather than stale.
        audioList.removeAllViews();
        if (card.getApiKnowledgeCardAudios() == null) return;
        for (KnowledgeCard.KnowledgeCardAudio audio : card.getApiKnowledgeCardAudios()) {
            // Inflated with no parent, so the cast needs the root of that layout to be a TextView.
            TextView row = (TextView) inflate(getContext(), R.layout.jaltalor_item_search_hot_word, null);
            row.setText(audio.getTitle());
            // Each row gets its own CardInfo (type 1, the audio's secret, its title, the audio as
            // extra), captured by its own listener.
            final CardInfo info = new CardInfo(1, audio.getSecret(), audio.getTitle());
            info.setExtra(audio);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(v, info);
                }
            });
            audioList.addView(row);
        }
    }

    @Override
    public void setSourceSort(int order) {
        sourceSort = order;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }
}
