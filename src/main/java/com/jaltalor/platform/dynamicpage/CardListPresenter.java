/*
 * Turns the card subjects of a dynamic channel page into a flat list of BaseItem rows for a list
 * view. It wraps a ChannelPresenter and forwards that presenter's callbacks to CardListView,
 * except that a load error becomes showEmpty and card subjects go through parseCardList.
 * parseCardList emits a spacer and an optional title per subject, then splits the subject's cards
 * into fixed-width groups with partitionList and maps each group to a row type chosen by the
 * subject's style sign. The finished rows are sorted with the colour callback stored by the last
 * load call before they reach the view.
 */
package com.jaltalor.platform.dynamicpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.Sortable;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.ui.item.card.AlbumListItem;
import com.jaltalor.platform.ui.item.card.DualCard;
import com.jaltalor.platform.ui.item.card.DualCardAlt;
import com.jaltalor.platform.ui.item.card.DualCardBeta;
import com.jaltalor.platform.ui.item.card.RankItem;
import com.jaltalor.platform.ui.item.card.SingleCardItem;
import com.jaltalor.platform.ui.item.card.TripleCard;
import com.jaltalor.platform.ui.item.card.TripleCardFirst;
import com.jaltalor.platform.ui.item.card.TripleCardSecond;
import com.jaltalor.platform.dynpage.model.data.TitleDataItem;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicSubject;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class CardListPresenter {

    private CardListView view;
    private ChannelPresenter channelPresenter;

    /**
     * 分区接口
     */
    public interface GroupCallback<T> {
        /**
         * group always has a length equal to the partition width, with null in slots past the end
         * of the list; idx is the zero-based group number, which callers use to skip the spacer
         * before the first group.
         */
        void onGroup(T[] group, int idx);
    }

    public CardListPresenter(SubscriptionEnable subscriptions, final CardListView view) {
        this.view = view;
        // Adapts ChannelPresenter's callbacks: its showLoadError is shown as an empty state, and
        // card subjects are parsed into rows rather than passed through.
        this.channelPresenter = new ChannelPresenter(subscriptions, new ChannelPresenter.ChannelView() {
            @Override
            public void showErrorMessage(String message) {
                view.showErrorMessage(message);
            }

            @Override
            public void showLoadError() {
                view.showEmpty();
            }

            @Override
            public void showChannelInfo(HomeResponse response) {
                view.showChannelInfo(response);
            }

            @Override
            public void showCards(List<DynamicSubject> subjects) {
                parseCardList(subjects);
            }
        });
    }

    /**
     * Set by both load methods before the request starts. parseCardList reads it, so it must not
     * be null when cards arrive.
     */
    private Sortable.ColorPair cardCallback;

    /**
     * Only requests the channel's top information through loadChannels, whose result arrives as
     * showChannelInfo; cards reach parseCardList only through loadCards. The callback is still
     * stored so that a later card delivery has one.
     */
    public void loadChannelCards(String categoryId, Sortable.ColorPair callback) {
        cardCallback = callback;
        channelPresenter.loadChannels(categoryId, 0);
    }

    /**
     * The callback is stored first because parseCardList, which runs when the response arrives,
     * reads cardCallback for sorting.
     */
    public void loadCards(String categoryId, Sortable.ColorPair callback) {
        cardCallback = callback;
        channelPresenter.loadCardData(categoryId);
    }

    private void parseCardList(final List<DynamicSubject> subjects) {
        final List<BaseItem> items = new ArrayList<>();

        // With null subjects the view gets an empty list and no sort is applied, so cardCallback
        // is not read on this path.
        if (subjects == null) {
            view.showCards(items);
            return;
        }
        for (DynamicSubject subject : subjects) {
            // Every subject, including one with an unknown style, starts with a spacer of 20.
            items.add(new SpaceItem(20));//间距
            if (!TextUtils.isEmpty(subject.getTitle())) {
                items.add(new TitleDataItem(subject));
            }
            //noinspection ConstantConditions
            switch (subject.getStyleSign()) {
                // One card per row, with a spacer of 10 between rows but none before the first.
                case "w_1_n":
                    partitionCards(subject.getCardDatas(), 1, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            if (idx > 0) {//第一个不需要间距
                                items.add(new SpaceItem(10));//间距
                            }
                            items.add(new SingleCardItem(group[0]));
                        }
                    });
                    break;
                case "w_2_1":
                    // Groups of three: with 7 cards partitionList makes 3 groups and the last is
                    // [card6, null, null], so the row receives null for the missing slots. The
                    // next two cases group the same way.
                    partitionCards(subject.getCardDatas(), 3, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            if (idx > 0) {//第一个不需要间距
                                items.add(new SpaceItem(10));//间距
                            }
                            items.add(new TripleCardSecond(group[0], group[1], group[2]));
                        }
                    });
                    break;
                case "w_1_2":
                    partitionCards(subject.getCardDatas(), 3, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            if (idx > 0) {//第一个不需要间距
                                items.add(new SpaceItem(10));//间距
                            }
                            items.add(new TripleCardFirst(group[0], group[1], group[2]));
                        }
                    });
                    break;
                case "w_3_n":
                    partitionCards(subject.getCardDatas(), 3, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            if (idx > 0) {//第一个不需要间距
                                items.add(new SpaceItem(10));//间距
                            }
                            items.add(new TripleCard(group[0], group[1], group[2]));
                        }
                    });
                    break;
                case "w_2_n":
                    // Pairs of cards; an odd count leaves group[1] null in the last pair.
                    partitionCards(subject.getCardDatas(), 2, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            if (idx > 0) {//第一个不需要间距
                                items.add(new SpaceItem(10));//间距
                            }
                            items.add(new DualCard(group[0], group[1]));
                        }
                    });
                    break;
                case "w_2_n*square":
                    // The square dual styles add their rows back to back, with no spacer between
                    // pairs.
                    partitionCards(subject.getCardDatas(), 2, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            items.add(new DualCardAlt(group[0], group[1]));
                        }
                    });
                    break;
                case "w_2_n*square_white":
                    partitionCards(subject.getCardDatas(), 2, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            items.add(new DualCardBeta(group[0], group[1]));
                        }
                    });
                    break;
                case "l_big_1":
                    // The l_big_1 and l_small_1 styles emit one item per card, with no spacer
                    // between them.
                    partitionCards(subject.getCardDatas(), 1, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            items.add(new AlbumListItem(group[0]));
                        }
                    });
                    break;
                case "l_small_1":
                    partitionCards(subject.getCardDatas(), 1, new GroupCallback<DynamicCard>() {
                        @Override
                        public void onGroup(DynamicCard[] group, int idx) {
                            items.add(new RankItem(group[0]));
                        }
                    });
                    break;
                default:
                    // Unknown styles add no card rows and are only logged with their style sign.
                    LogUtil2.warn("CardTAG", "parseCardList() style unknown~~~", subject.getStyleSign());
                    break;
            }

        }
        // Sorting runs on the whole list, spacers and titles included, after all subjects are
        // built; cardCallback must have been set by loadCards or loadChannelCards, or this throws
        // NullPointerException.
        ChannelAdapter.applySort(items, cardCallback.getSecondary());
        view.showCards(items);
    }

    private void partitionCards(List<DynamicCard> list, int partitionWidth, GroupCallback<DynamicCard> groupCallback) {
        // DynamicCard.class is passed so that partitionList can create a real DynamicCard array
        // rather than an Object array.
        partitionList(list, DynamicCard.class, partitionWidth, groupCallback);
    }

    /**
     * partitionWidth must be positive, since zero throws ArithmeticException from the division. A
     * null or empty list returns without calling the callback.
     */
    public static <T> void partitionList(List<T> list, Class<T> clazz, int partitionWidth, GroupCallback<T> groupCallback) {
        if (list == null || list.isEmpty()) return;
        // Ceiling division: 5 items at width 2 give 5/2 = 2, plus 1 for the remainder, so 3
        // groups.
        int row = list.size() / partitionWidth;
        if (list.size() % partitionWidth > 0) row++;
        for (int r = 0; r < row; r++) {
            // Array.newInstance builds an array of the runtime class, so the unchecked cast to T[]
            // holds and callers can read group elements as T.
            T[] group = (T[]) Array.newInstance(clazz, partitionWidth);
            for (int c = 0; c < partitionWidth; c++) {
                int idx = r * partitionWidth + c;
                // Slots past the last element stay null; for example, the third group of 5 items
                // at width 2 is [item4, null].
                if (idx < list.size())
                    group[c] = list.get(idx);
            }
            groupCallback.onGroup(group, r);
        }

    }

    /**
     * Display callbacks that receive ChannelPresenter results after CardListPresenter adapts them.
     */
    public interface CardListView {
        void showErrorMessage(String message);

        void showEmpty();

        void showChannelInfo(HomeResponse response);

        void showCards(List<BaseItem> items);
    }
}
