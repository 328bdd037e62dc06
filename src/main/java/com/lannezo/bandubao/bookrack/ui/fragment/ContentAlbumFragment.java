/*
 * Shows paged search results as albums or tracks in a RecyclerView, with an album/track tab
 * switch, a search icon and a back button in its title bar. onCreateView binds the views and calls
 * init, which builds the SearchAlbumsAdapter and registers a load-more listener. Results reach the
 * list through setView, either pushed by the host with a key or pulled by setSearchType and
 * load-more through searchAlbum. searchAlbum sends global-search requests to the xmly interface
 * and all others to the server, and both callbacks turn replies into AlbumBean lists that go back
 * through setView. The fields searchkey, searchTab and searchType carry the current query between
 * calls, and only setView sets searchkey.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.SearchCartoonActivity;
import com.lannezo.bandubao.bookrack.ui.adapter.SearchAlbumsAdapter;
import com.lannezo.bandubao.util.ViewColorUtils;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.utils.RecyclerViewWraper;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.dialog.fragment.BaseFragment;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.utils.statistics.StatisticsAgent;
import com.lannezo.xmlylib.XMLYComonBean;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.inf.XmlyOnget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ContentAlbumFragment extends BaseFragment {
    private static final String TAG = "BaseItemListFragment";

    @Bind( R.id.rv_base_item_list )
    RecyclerView    rvBaseItemList;
    @Bind( R.id.title_bar_baselist )
    View            title;

    @Bind( R.id.iv_titlebar_right_icon )
    ImageView  ivTitlebarRightIcon;
    @Bind( R.id.tv_titlebar_title )
    TextView   tvTitlebarTitle;
    @Bind( R.id.iv_titlebar_back )
    ImageView  ivBack;
    @Bind(R.id.ll_search_doobalisten)
    LinearLayout layoutsearchType;

    @Bind(R.id.iv_search_doobalisten_album)
    ImageView ivsearchalbum;
    @Bind(R.id.iv_search_doobalisten_track)
    ImageView ivsearchtrack;
    @Bind(R.id.tv_search_doobalisten_album)
    TextView tvsearchalbum;
    @Bind(R.id.tv_search_doobalisten_track)
    TextView tvsearchtrack;


    @Bind(R.id.layout_no_content)
    View noContent;

    /**
     * Named listView but holds the adapter, which is built over the RecyclerView and a
     * LinearLayoutManager; it is created in init and released in onDestroyView.
     */
    SearchAlbumsAdapter        listView;

    /**
     * Category type read in init and compared against the global-search type in searchAlbum to
     * choose the data source.
     */
    String searchType;

    String searchkey;

    /**
     * Tab name from AlbumMangger.SearchTab; it is null until setView or setSearchType assigns it.
     */
    String searchTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_base_item_list,container,false);
        ButterKnife.bind(this, view);
        layoutsearchType.setVisibility(View.VISIBLE);
        // init must follow bind because it uses rvBaseItemList and the two tab icon fields.
        init();
        return view;
    }
    @OnClick(R.id.iv_titlebar_right_icon)
    public void gotoSearch(View v){
        // Records the click time and the user's phone in a custom "bssearch" statistics event
        // before opening the search screen.
        String ClickTime = DateUtils.nowDateTime();
        String phone = Task.engine().getUserPhone();
        HashMap<String, String> attrs= new HashMap<>();
        attrs.put("ClickTime",ClickTime);
        attrs.put("PhoneNumber",phone);
        //数据统计
        StatisticsAgent.use().customEvent(getActivity(),"bssearch", attrs);
        SearchCartoonActivity.startAction(getContext());
    }

    @OnClick( R.id.iv_titlebar_back )
    public void goBack(View v) {
        getActivity().finish();
    }

    protected void refreshView(List<AlbumBean> list) {
        listView.refreshView(list);
    }

    /**
     * The short form reuses the current searchTab and appends without clearing.
     */
    public void setView(final String searchkey, String SearchType, List<AlbumBean> list) {
        setView(searchkey,SearchType,list,false,searchTab);
    }
    /**
     * @param isclear 是否是清除数据  然后再重新设置数据
     * @param searchTab 搜索框类型：专辑 声音
     */
    public void setView(final String searchkey, String SearchType, List<AlbumBean> list,boolean isclear,String searchTab) {
        // With isclear the adapter is emptied first, so the list below replaces the current
        // results instead of extending them.
        if(isclear){
            listView.clear();
        }
        this.searchTab = searchTab;
        this.searchkey = searchkey;
        listView.setDatatab(this.searchTab);

        // The data type is first set from the field searchType; when a list is given, it is reset
        // below to the SearchType argument before the items are added.
        listView.setDataType(searchType);
        setSelectButton(this.searchTab);
        // A null list adds nothing: the empty view is chosen from what the adapter already holds,
        // and refreshView(null) is then passed to the adapter.
        if(list == null){

            if(listView.getAdapter().getItemCount() == 0){
                noContent.setVisibility(View.VISIBLE);
                rvBaseItemList.setVisibility(View.GONE);
            }else{
                noContent.setVisibility(View.GONE);
                rvBaseItemList.setVisibility(View.VISIBLE);
            }
            listView.refreshView(null);
        }else{
            // A page shorter than the 20-item page size is taken as the last one; e.g. 12 results
            // mark the list as having no more content, so load-more stops.
            if(list.size() < 20){
                listView.setNoMoreContent();
            }
            listView.setDataType(SearchType);
            listView.addItems(list);
            // Visibility is decided after adding, so an empty page on top of earlier results still
            // shows the list.
            if(listView.getAdapter().getItemCount() == 0){
                noContent.setVisibility(View.VISIBLE);
                rvBaseItemList.setVisibility(View.GONE);
            }else{
                noContent.setVisibility(View.GONE);
                rvBaseItemList.setVisibility(View.VISIBLE);
            }
        }
    }
    private void init(){
        searchType = Util.getString1(getActivity());
        listView = new SearchAlbumsAdapter(getContext(),rvBaseItemList,new LinearLayoutManager(getContext()),searchTab);

        // The header is inflated with a null parent and added once per view creation.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.item_search_album_head,null,false);
        listView.addHeaderView(headView);

        listView.regLoaderMoreListener(new RecyclerViewWraper.LoaderMoreListener() {
            @Override
            public void onLoadMore(int pageSize, int page) {
                // Page 0 is skipped because the first page comes from setView or setSearchType;
                // later pages reuse the stored key and type and the adapter's own tab.
                if(page != 0){
                    searchAlbum(searchkey,searchType,listView.getSearchTab(),page,pageSize);
                }
            }
        });

        // Tints both tab indicator icons with the skin's tag color.
        ViewColorUtils.setColor(ivsearchalbum,SkinResourcesUtils.getColor(R.color.book_tags));
        ViewColorUtils.setColor(ivsearchtrack,SkinResourcesUtils.getColor(R.color.book_tags));
    }

    /**
     * 选择是搜索专辑 还是声音
     */
    @OnClick({R.id.search_doobalisten_album,R.id.search_doobalisten_track})
    public void setSearchType(View v){
        // Hides the soft keyboard, clears the old results and resets the tab, then shows a
        // progress dialog that the search callbacks dismiss.
        DialogManager.showSoftInput(false, v);

        listView.clear();
        switch (v.getId()){
            case R.id.search_doobalisten_album:
                searchTab = AlbumMangger.SearchTab.album.name();
                setSelectButton(searchTab);
                break;
            case R.id.search_doobalisten_track:
                searchTab = AlbumMangger.SearchTab.track.name();
                setSelectButton(searchTab);
                break;
        }
        DialogManager.getDialogManager().showDefaultProgress(getContext());
            // Always restarts at page 0 with 20 items for the stored key.
            searchAlbum(searchkey,searchType,searchTab,0,20);
    }

    private void setSelectButton(String searchTab){
            // Any tab other than track, album included, shows the album indicator and highlights
            // the album label.
            if(searchTab.equals(AlbumMangger.SearchTab.track.name())){

                ivsearchalbum.setVisibility(View.INVISIBLE);
                ivsearchtrack.setVisibility(View.VISIBLE);

                tvsearchtrack.setTextColor(SkinResourcesUtils.getColor(R.color.book_tags));
                tvsearchalbum.setTextColor(SkinResourcesUtils.getColor(R.color.support_classify_color));
        }else{

                ivsearchalbum.setVisibility(View.VISIBLE);
                ivsearchtrack.setVisibility(View.INVISIBLE);

                tvsearchtrack.setTextColor(SkinResourcesUtils.getColor(R.color.support_classify_color));
                tvsearchalbum.setTextColor(SkinResourcesUtils.getColor(R.color.book_tags));
            }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this runs getView() returns null, which the search success callbacks check before
        // touching views.
        ButterKnife.unbind(this);
        listView.release();
    }

    private void searchAlbum(final String albumName, String searchType, final String searchTab,int pageIndex,final int pageSize){
        listView.setDatatab(searchTab);
        listView.setDataType(searchType);

        // Global search pages from 1, so pageIndex is shifted and the size is fixed at 20: loader
        // page 2 requests xmly page 3 with 20 items, while the server path gets pageIndex and
        // pageSize unchanged.
        if(TextUtils.equals(searchType,String.valueOf(XMLYComonBean.ServerCATEGOGRY.globalsearch.type))){      // 兼容全局搜索
            searchFromXmly(albumName,searchTab,pageIndex+1,20);

        }else{
            searchFromServer(albumName,searchType,searchTab,pageIndex,pageSize);
        }
    }
    private void searchFromServer(final String albumName,final String searchType,final String searchTab,final int pageIndex,final int pageSize){
                AlbumMangger.getInstance().SearchAlbumFromServer(searchType, searchTab, albumName, pageIndex, pageSize, new Task.OnHttp<Response<SearchStoryReault>>() {
                    @Override
                    public void taskOk(String taskId, Response<SearchStoryReault> obj) {
                        // Progress is dismissed before the view check, so the dialog does not stay
                        // up when the fragment's view is gone.
                        DialogManager.getDialogManager().dismissProgress();
                        if(getView() == null){
                            return;
                        }

                        // A failed response or a null result marks the list as finished without
                        // changing what is shown.
                        if(obj.isSuccess() && obj.result != null){
                            // The tab captured with the request, not the current field, picks the
                            // conversion, so the reply is parsed as the kind that was asked for.
                            if(TextUtils.equals(searchTab,AlbumMangger.SearchTab.album.name())){
                                setAlbumData(obj,albumName);
                            }else{
                                setTrackData(obj,albumName);
                            }

                        }else{
                            listView.setNoMoreContent();
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        DialogManager.getDialogManager().dismissProgress();
                        listView.setNoMoreContent();

                    }
                });
    }

    private void setTrackData(Response<SearchStoryReault> obj,String name){
        // Each server story becomes its own AlbumBean holding a single TrackBean with name, url
        // and duration; the album fields stay unset.
        List<SearchStoryReault.Recommend> storys = obj.result.storys;

        ArrayList<AlbumBean> albums = new ArrayList<>();
        for (SearchStoryReault.Recommend story : storys) {
            AlbumBean albumBean = new AlbumBean();
            albumBean.tracks = new ArrayList<>();
            TrackBean trackbean = new TrackBean();
            trackbean.setName(story.name);
            trackbean.setUrl(story.url);
            trackbean.setDuration(story.duration);

            albumBean.tracks.add(trackbean);
            albums.add(albumBean);
        }
        // The short form of setView appends the converted page using the field searchType and the
        // current searchTab.
        setView(name,searchType,albums);
    }

    private void setAlbumData(Response<SearchStoryReault> obj,String name){
        List<SearchStoryReault.Recommend> storys = obj.result.storys;

        ArrayList<AlbumBean> albums = new ArrayList<>();
        for (SearchStoryReault.Recommend story : storys) {
            AlbumBean albumBean = new AlbumBean();

            // Server albums are given provider 0.
            albumBean.setAlbumID(story.albumid);
            albumBean.setAlbumTitle(story.name);
            albumBean.setAlbumDesc(story.desc);
            albumBean.setIcon(story.image);
            albumBean.setTotalSum(story.sum);
            albumBean.setProvider(0);
            albums.add(albumBean);
        }
        setView(name,searchType,albums);
    }

    /** 全局搜索时走 xmly 接口 */
    private void searchFromXmly(final String query,String searchTab,int pageIndex,int pageSize){
        AlbumMangger.getInstance().getSearchAlbums(query, searchTab, pageIndex, pageSize, new XmlyOnget() {
            @Override
            public void getOK(Object list) {
                // If the view is gone, the progress is dismissed and the result dropped.
                if(getView() == null){
                    DialogManager.getDialogManager().dismissProgress();
                    return;
                }
                // A null value, a non-MyAlbumList object, or a null or empty album list each end
                // with a short message and no change to the list.
                if(list == null || !(list instanceof MyAlbumList) ||  ((MyAlbumList)list).getAlbums()==null || ((MyAlbumList)list).getAlbums().isEmpty()){
                    Msg.t("未查询到结果");
                }else {
                    setView(query, searchType, ((MyAlbumList) list).getAlbums());
                }

                DialogManager.getDialogManager().dismissProgress();

            }

            @Override
            public void getFail(int code, String err) {
                DialogManager.getDialogManager().dismissProgress();
            }
        });
    }


    /**
     * Current tab name; it is null before any tab has been set.
     */
    public String getSearchTab(){
        return searchTab;
    }

}
