/*
 * Converts result models from the opensdk package into this library's own beans for album pages,
 * search pages, track lists, categories and tag names. The two page converters copy paging fields
 * and hand each album to conversionAlbum, and conversionTrackList hands its tracks to
 * conversionTrack, so those list converters are the shared core. Null handling differs:
 * conversionAlbum and conversionCategoryList return null for null input, while the other methods
 * call through their argument and its nested list and throw NullPointerException on null. Every
 * method is static and the class has no fields.
 */
package com.lannezo.xmlylib.util;

import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.CategotyBean;
import com.lannezo.xmlylib.bean.CategotyList;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

public class ConversionUtil {
    /**
     * Copies total page, total count, category id, current page and tag name, then converts the
     * albums; a null album list leaves null albums on the result.
     */
    public static MyAlbumList conversionAlbumList(AlbumList albumlist) {
        MyAlbumList myalbumlist = new MyAlbumList();
        myalbumlist.setTotalPage(albumlist.getTotalPage());
        myalbumlist.setTotalCount(albumlist.getTotalCount());
        myalbumlist.setCategoryId(albumlist.getCategoryId());
        myalbumlist.setCurrentPage(albumlist.getCurrentPage());
        myalbumlist.setTagName(albumlist.getTagName());
        List<Album> albums = albumlist.getAlbums();
        myalbumlist.setAlbums(conversionAlbum(albums));
        return myalbumlist;
    }

    /**
     * Same as conversionAlbumList except the current page is not copied, so it keeps whatever
     * MyAlbumList starts with.
     */
    public static MyAlbumList conversionSearchAlbumList(SearchAlbumList albumlist) {
        MyAlbumList myalbumlist = new MyAlbumList();
        myalbumlist.setTotalPage(albumlist.getTotalPage());
        myalbumlist.setTotalCount(albumlist.getTotalCount());
        myalbumlist.setCategoryId(albumlist.getCategoryId());
        myalbumlist.setTagName(albumlist.getTagName());
        List<Album> albums = albumlist.getAlbums();
        myalbumlist.setAlbums(conversionAlbum(albums));
        return myalbumlist;
    }
    /**转换专辑*/
    public static List<AlbumBean> conversionAlbum
    (List<Album> albums){
        List<AlbumBean> albumList = new ArrayList<>();
        // A null input returns null rather than an empty list, so callers must tell the two apart;
        // the preallocated list is then dropped.
        if (albums == null) {
            albumList = null;
        }
        else {
            for (Album a :
                    albums) {
                AlbumBean albumBeen = new AlbumBean();
                // The track count is narrowed to int by cast, so a count beyond int range would
                // wrap.
                albumBeen.setTotalSum((int) a.getIncludeTrackCount());
                albumBeen.setAlbumTitle(a.getAlbumTitle());
                // When the intro is null the announcer's nickname becomes the description; a null
                // announcer at that point throws.
                albumBeen.setAlbumDesc(a.getAlbumIntro() == null ? a.getAnnouncer().getNickname() : a.getAlbumIntro());
                // Takes the first non-null cover in large, middle, small order: large null and
                // middle set gives middle, all three null gives null.
                albumBeen.setIcon(a.getCoverUrlLarge()== null?(a.getCoverUrlMiddle()==null?a.getCoverUrlSmall():a.getCoverUrlMiddle()):a.getCoverUrlLarge());
                // The numeric id becomes a string by concatenation, so 42 becomes '42'.
                albumBeen.setAlbumID(a.getId() + "");
                albumBeen.setTag(a.getAlbumTags());
                albumList.add(albumBeen);
            }
        }
        return albumList;
    }


    /**专辑中的音乐*/
    public static MyTrackList conversionTrackList(TrackList tracklist){
        MyTrackList mytracklist = new MyTrackList();
        mytracklist.setAlbumTitle(tracklist.getAlbumTitle());
        mytracklist.setDesc(tracklist.getAlbumIntro());
        mytracklist.setalbumID(tracklist.getAlbumId());
        // Same large, middle, small cover fallback as for albums.
        mytracklist.setIcon(tracklist.getCoverUrlLarge() == null ? (tracklist.getCoverUrlMiddle() == null ? tracklist.getCoverUrlSmall() : tracklist.getCoverUrlMiddle()) : tracklist.getCoverUrlLarge());
        List<Track> tracks = tracklist.getTracks();
        mytracklist.setTracks(conversionTrack
                (tracks));
      return mytracklist;
    }
    /**
     * Wraps each Track in a TrackBean through its constructor, keeping order; an empty list gives
     * an empty list.
     */
    public static List<TrackBean> conversionTrack(List<Track> tracks){
        List<TrackBean> traclist = new ArrayList<>();
        for (Track track :
                tracks) {
            TrackBean albumBeen = new TrackBean(track);
            traclist.add(albumBeen);
        }
        return traclist;
    }

    /**转换树形目录的dt*/
    public static CategotyList conversionCategoryList(CategoryList categoryList) {
        CategotyList categorylist;
        // A null input and a list with no categories both return null, never an empty
        // CategotyList.
        if (categoryList == null) {
             categorylist = null;
        }else
        {
            categorylist = new CategotyList();
            List<CategotyBean> beans = new ArrayList<>();
            List<Category> categories = categoryList.getCategories();
            if (categories == null || categories.isEmpty()) {
                categorylist = null;
            }else {
                for (Category cate :categories
                        ) {
                    CategotyBean categotyBean = new CategotyBean();
                    categotyBean.setCategoryName(cate.getCategoryName());
                    // Category ids are stored as strings, e.g. 3 becomes '3'.
                    categotyBean.setCategoryID(cate.getId() + "");
                    beans.add(categotyBean);
                }

                categorylist.setList(beans);
            }
        }
       return categorylist;
    }

    /*转换标签列表<String>*/
    public static List conversionTagList(TagList taglist){
        List<String> beans = new ArrayList<>();
        List<Tag> tags = taglist.getTagList();
        for (Tag tag :
                tags) {
            beans.add(tag.getTagName());
        }
        return beans;
    }
}
