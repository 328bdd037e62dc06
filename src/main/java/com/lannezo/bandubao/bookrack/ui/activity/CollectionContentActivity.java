/*
 * Builds one flat list out of per-type server collections. load issues one request per AlbumType,
 * each filling its own slot in collected. Every response rebuilds the three parallel row lists
 * from all slots, so rows stay grouped in AlbumType order whatever order the responses arrive in.
 * A click looks up the row's type index and album by position and opens the album screen. The
 * activity listens on the shared event bus while alive, so it can reload on a PlayNowEvent.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection list: the albums collected into each of the robot's listening lists (story,
 * songs, ...), from the server, list by list; an album opens with its collected tracks. A changed
 * collection (PlayNowEvent.reLoad) loads the lists again.
 */
public class CollectionContentActivity extends BaseActivity {

    /** A collection changed (reLoad), or the robot was told to start from result's track. */
    public static class PlayNowEvent {
        public boolean reLoad;
        public PushStoryMsg result;
    }

    public static void goThis(Context c) {
        c.startActivity(new Intent(c, CollectionContentActivity.class));
    }

    /**
     * Fixed order of the lists; an index into it is the type used by collected, rowTypes and open.
     */
    private final AlbumMangger.AlbumType[] types = AlbumMangger.AlbumType.values();
    /**
     * One album list per type, at the same index as in types.
     */
    private final List<List<FavAlbumList.Recommend>> collected = new ArrayList<>();
    /**
     * rows, rowTypes and rowAlbums are parallel: entry i of each describes list row i, and rows
     * backs the adapter.
     */
    private final List<String> rows = new ArrayList<>();
    private final List<Integer> rowTypes = new ArrayList<>();
    private final List<FavAlbumList.Recommend> rowAlbums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_content);
        // the player that the album screen opened from here plays its tracks with
        AlbumMangger.getInstance().init(this, null);
        findViewById(R.id.btn_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_collection);
        list.setEmptyView(findViewById(R.id.tv_collection_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(rowTypes.get(position), rowAlbums.get(position));
            }
        });
        // Registering lets the bus call onPlayNow; the matching unregister in onDestroy keeps a
        // finished activity from receiving events.
        CoreProvider.getPreferences().getEventBus().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        CoreProvider.getPreferences().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onPlayNow(PlayNowEvent event) {
        // Events without reLoad leave the list unchanged here.
        if (event.reLoad) {
            load();
        }
    }

    private void load() {
        // Slots are rebuilt before any request is sent, so each response's index finds its list.
        collected.clear();
        for (int i = 0; i < types.length; i++) {
            collected.add(new ArrayList<FavAlbumList.Recommend>());
            // A final copy of i for the callback, which runs after the loop has ended.
            final int type = i;
            // Each list is asked for once, with 0 and PAGECOUNT as the paging arguments; a failed
            // request simply adds no rows.
            AlbumMangger.getInstance().getCollectionFromServer(String.valueOf(types[i].type), 0, AlbumMangger.PAGECOUNT,
                    new Task.OnHttp<Response<FavAlbumList>>() {
                        @Override
                        public void taskOk(String taskId, Response<FavAlbumList> obj) {
                            if (obj.isSuccess() && obj.result != null && obj.result.albums != null) {
                                collected.get(type).addAll(obj.result.albums);
                                showRows();
                            }
                        }

                        @Override
                        public void taskFail(String taskId, int httpStatus, Object msg) {
                        }
                    });
        }
    }

    /** One row an album, list by list in the lists' order: "故事 · album name". */
    private void showRows() {
        rows.clear();
        rowTypes.clear();
        rowAlbums.clear();
        // Example: two albums in types[0] and one in types[1] give rows 0 and 1 with rowTypes 0,
        // and row 2 with rowTypes 1.
        for (int t = 0; t < collected.size(); t++) {
            for (FavAlbumList.Recommend album : collected.get(t)) {
                rows.add(types[t].key + " · " + album.name);
                rowTypes.add(t);
                rowAlbums.add(album);
            }
        }
        // The adapter holds rows itself, so this refresh is all it needs; while rows is empty the
        // empty view shows.
        adapter.notifyDataSetChanged();
    }

    private void open(int type, FavAlbumList.Recommend album) {
        // Copies the collected entry's fields into the AlbumBean the album screen takes; the
        // list's numeric type goes along as a string.
        AlbumBean bean = new AlbumBean();
        bean.setAlbumID(album.albumid);
        bean.setAlbumTitle(album.name);
        bean.setAlbumDesc(album.desc);
        bean.setIcon(album.image);
        bean.setTotalSum(album.sum);
        bean.setProvider(album.type);
        AlbumDetailActivity.goToThis(this, bean, String.valueOf(types[type].type), true, album.iscollected);
    }
}
