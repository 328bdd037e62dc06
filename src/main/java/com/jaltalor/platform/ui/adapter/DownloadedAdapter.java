/*
 * Renders a mixed list of typed items: text headers (type 1), tracks (type 2) and albums (type 3),
 * with the row view chosen by each item's getType. Binding unwraps TrackItem and AlbumItem so the
 * row receives the bare Track or Album. It tags the row with a SparseArray holding its position
 * and item, and routes row taps to dispatchItemClick. Track rows get this adapter as their
 * ListMarker, and isSubscribed answers them from a per-track cache backed by the download
 * database.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.ui.adapter.item.AlbumItem;
import com.jaltalor.platform.ui.adapter.item.TrackItem;
import com.jaltalor.platform.ui.adapter.view.AlbumItemView;
import com.jaltalor.platform.ui.search.item.SearchTitleItemView;
import com.jaltalor.platform.ui.search.item.TrackSearchItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter2.TypedAdapter;
import com.jaltalor.platform.ui.adapter2.TypedItem;
import com.jaltalor.platform.player.ui.ListMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果及已下载内容列表适配器
 */
public class DownloadedAdapter extends TypedAdapter implements ListMarker {
    /**
     * Caches download status per track id so that binding a row does not query the database again.
     * An entry stays until markSubscribed overwrites it.
     */
    private Map<String, Boolean> collectedMap = new HashMap<>();

    public DownloadedAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                View view;
                // View types match the TypedItem.getType values: TextItem gives 1, TrackItem 2 and
                // AlbumItem 3. Any other type gets an empty placeholder View.
                switch (viewType) {
                    case 1:
                        view = new SearchTitleItemView(context);
                        break;
                    case 2:
                        view = createDownloadedView();
                        break;
                    case 3:
                        view = new AlbumItemView(context).setItemBackground(R.drawable.jaltalor_list_view_search_item_bg);
                        break;
                    default:
                        view = new View(context);
                        break;
                }
                return view;
            }
        };
    }

    /**
     * Overridable hook for the track row. applyDownloadedItem only wires up TrackSearchItemView,
     * so a subclass that returns another view gets no ListMarker.
     */
    protected View createDownloadedView() {
        return new TrackSearchItemView(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        factory.bindView(holder, position);
        TypedItem typedItem = items.get(position);
        // Key 1 always holds the position; key 2 holds the item only when the row is Bindable.
        SparseArray array = new SparseArray(2);
        array.put(1, position);
        if (holder.itemView instanceof Bindable) {
            Bindable itemView = (Bindable) holder.itemView;
            switch (typedItem.getType()) {
                case 2:
                    applyDownloadedItem(holder.itemView);
                    itemView.bindItem(position, ((TrackItem) typedItem).track);
                    break;
                case 3:
                    itemView.bindItem(position, ((AlbumItem) typedItem).album);
                    break;
                default:
                    itemView.bindItem(position, typedItem);
            }
            array.put(2, typedItem);
        }
        if (itemListener != null && holder.itemView instanceof ClickableItem) {
            ((ClickableItem) holder.itemView).bindClickListener(itemListener, position);
        }
        holder.itemView.setTag(array);
        // The listener captures the position and item of this bind, and clicks report them until
        // the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(position, v, typedItem);
            }
        });
    }

    protected void applyDownloadedItem(View view) {
        if (view instanceof TrackSearchItemView) {
            ((TrackSearchItemView) view).setDownloadedItem(this);
        }
    }

    /**
     * Inserts directly into items and calls no notify method, so the caller decides when the list
     * is redrawn.
     */
    public void addItem(int position, TypedItem typedItem) {
        items.add(position, typedItem);
    }

    /**
     * Only the track id keys the cache; albumId is used just for the first database lookup. For
     * example, the first call for track "t1" runs isDownloaded and stores the answer, and later
     * calls return that answer without another query.
     */
    public boolean isSubscribed(String albumId, String trackId) {
        Boolean subscribed = collectedMap.get(trackId);
        if (subscribed == null) {
            subscribed = DownloadManager.getInstance().getDbController().isDownloaded(albumId, trackId);
            collectedMap.put(trackId, subscribed);
        }
        return subscribed;
    }

    public void markSubscribed(String trackId) {
        collectedMap.put(trackId, true);
    }
}
