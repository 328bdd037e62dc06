/*
 * Loads albums of one category in fixed pages of 16 and pushes them to an AlbumCategoryView.
 * loadAlbums uses the stored category id and page, and it registers its subscription with the
 * shared SubscriptionEnable. Its observer picks showAlbums for page 1 and appendAlbums for later
 * pages, and it signals the last page. loadNextPage advances the counter and reloads, so
 * setCategoryId must be called before the first load.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.album.AlbumPageResponse;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumCategoryPresenter {
    private final SubscriptionEnable subscriptions;
    private AlbumCategoryView view;
    private String categoryId;
    private int page = 1;

    public AlbumCategoryPresenter(SubscriptionEnable subscriptions, AlbumCategoryView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The page size is fixed at 16 per request.
     */
    public void loadAlbums() {
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi()
                .getAlbumListByCategoryId(categoryId, page, 16).subscribeOnMainUI(
                        new Observer<AlbumPageResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors are logged with their throwable and shown
                                // without a message, while unsuccessful responses pass the server
                                // message.
                                LogUtil2.warn("AlbumCategory", "onError()", e);
                                view.showError(null);
                            }

                            @Override
                            public void onNext(AlbumPageResponse data) {
                                handleResponse(data);
                            }

                            public void handleResponse(AlbumPageResponse data) {
                                if (!data.isSuccess()) {
                                    view.showError(data.getMessage());
                                    return;
                                }

                                // showLoading is called only after a successful response, before
                                // the list is updated.
                                view.showLoading();
                                // This local page shadows the page counter field and holds the
                                // response's page data.
                                AlbumPageResponse.AlbumPage page = data.getResult().getPage();
                                int pageNo = page.getPageNo();
                                if(pageNo == 1){
                                    view.showAlbums(page.getList());
                                }else {
                                    view.appendAlbums(page.getList());
                                }

                                // showNoMore fires only when pageNo equals totalPage. No flag is
                                // kept, so nothing here stops further loadNextPage calls.
                                if (pageNo == page.getTotalPage()) {
                                    view.showNoMore();
                                }
                            }
                        });
        subscriptions.addSubscription(subscription);
    }

    /**
     * The counter is incremented before loading, so after page 1 the next call requests page 2.
     */
    public void loadNextPage() {
        page++;
        loadAlbums();
    }

    public interface AlbumCategoryView {
        void showLoading();

        void showError(String msg);

        void showAlbums(List<AlbumPageResponse.AlbumItem> list);

        void showNoMore();

        void appendAlbums(List<AlbumPageResponse.AlbumItem> list);
    }
}
