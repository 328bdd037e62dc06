/*
 * Loads a page of guess-like albums and turns it into display items for an AlbumView. loadAlbums
 * gives a new GuessLikePresenter an adapter view. A non-empty result goes through showAlbums,
 * which wraps the albums with a spacer and a title, gives the items a sort base and passes them
 * on. An empty result ends the list through showEnd.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.dynpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.dynpage.model.data.TitleDataItem;
import com.jaltalor.platform.dynpage.model.list.AlbumListItem;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.album.GuessLikePresenter;
import com.jaltalor.platform.album.GuessLikeView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter {

    private final SubscriptionEnable subscriptions;
    private AlbumView view;

    public AlbumPresenter(SubscriptionEnable subscriptions, AlbumView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void loadAlbums() {
        GuessLikePresenter guessLikePresenter = new GuessLikePresenter(subscriptions, new GuessLikeView() {
            @Override
            public void showAlbums(List<Album> albums) {
                AlbumPresenter.this.showAlbums(albums);
            }

            @Override
            public void showEmpty() {
                view.showEnd();
            }
        });
        guessLikePresenter.setPageSize(10);
        guessLikePresenter.loadGuessLikeAlbums();
    }

    public void showAlbums(List<Album> albums) {
        List<BaseItem> baseItems = new ArrayList<>();
        baseItems.add(new SpaceItem(20));
        baseItems.add(new GuessLikeTitle("猜你喜欢"));
        // All albums go into one list item rather than one item per album.
        baseItems.add(new AlbumListItem(albums));
        // The fixed base is handed to assignSort together with the three items, spacer first.
        ChannelAdapter.assignSort(baseItems, 536870912);
        view.showItems(baseItems);
    }

    /**
     * 猜你喜欢标题
     */
    public class GuessLikeTitle extends TitleDataItem {
        public GuessLikeTitle(String text) {
            super(text);
        }
    }

    /**
     * 提供数据加载后的视图操作.
     */
    public interface AlbumView {

        /**
         * 显示展示的内容.
         */
        void showItems(List<BaseItem> items);

        void showEnd();
    }
}
