/*
 * Loads one album's detail page from one of five sources, chosen by the type code of the given
 * AlbumCore. It also turns each source's album and track beans into XmlyAlbum and XmlyTrack and
 * reports to the AlbumDetailPage through onPageSuccess or onPageFailure. Every loader builds its
 * presenters on this request's single subscription, which is what cancel() releases. Each success
 * carries a SimplePage whose loadNextPage calls back into the same presenter, so later pages
 * arrive as further onPageSuccess calls through the same listener. The nested converters stamp
 * each album with a type code, and requestAlbum routes that code back to the matching loader.
 */
package com.jaltalor.platform.sdk.album;

import android.text.TextUtils;

import com.jaltalor.platform.album.AlbumAudioPresenter;
import com.jaltalor.platform.album.AlbumBrowsePresenter;
import com.jaltalor.platform.album.AlbumBrowseView;
import com.jaltalor.platform.column.ColumnPagePresenter;
import com.jaltalor.platform.column.ColumnPresenter;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidAlbumTracksResult;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.xmlyres.AlbumDetail;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPrice;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.paidalbum.BatchPaidAlbumsPresenter;
import com.jaltalor.platform.paidalbum.PaidAlbumsCallback;
import com.jaltalor.platform.paidalbum.TrackPagePresenter;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class AlbumDetailRequest implements XmlyRequest {
    /**
     * Shared by every presenter a loader creates, so one removeSubscription in cancel() covers the
     * whole chain, including the presenters created later inside callbacks.
     */
    private final SimpleSubscriptionEnable subscription;
    private final XmlyResource.AlbumDetailPage detailPage;
    /**
     * Set by requestAlbum and read only by the playlist path, which hands this exact AlbumCore to
     * the converted album instead of building a new one.
     */
    private AlbumCore currentCore;

    public AlbumDetailRequest(XmlyResource.AlbumDetailPage detailPage) {
        this.detailPage = detailPage;
        this.subscription = new SimpleSubscriptionEnable();
    }

    /**
     * Returns this when the type code is handled and null otherwise. A second call on the same
     * instance overwrites currentCore and adds its presenters to the same subscription.
     */
    public XmlyRequest requestAlbum(AlbumCore albumCore, XmlyToken xmlyToken) {
        this.currentCore = albumCore;
        // the album type code selects the source that serves the detail page
        switch (albumCore.getType()) {
            case 4097:
                loadInfoAlbum(albumCore.getAlbumId(), this);
                break;
            case 4098:
                loadPaidAlbum(albumCore.getAlbumId(), xmlyToken, this);
                break;
            case 16385:
                loadSearchAlbum(albumCore.getAlbumId(), this);
                break;
            case 12289:
                loadDetailAlbum(albumCore.getAlbumId(), this);
                break;
            case 8193:
                loadPlaylistAlbum(albumCore.getAlbumId(), this);
                break;
            // An unknown code returns null without calling the detail page, so the caller receives
            // neither success nor failure.
            default:
                return null;
        }
        return this;
    }

    /**
     * Works in two stages with the same id: ColumnPresenter first loads the column's metadata, and
     * only inside onColumnLoaded is a ColumnPagePresenter created to page its tracks. A failure at
     * either stage reaches onPageFailure.
     */
    private static void loadSearchAlbum(String columnId, AlbumDetailRequest request) {
        ColumnPresenter presenter = new ColumnPresenter(request.subscription, new ColumnPresenter.ColumnView() {
            @Override
            public void showError(String msg) {
                request.detailPage.onPageFailure(new JaltalorException(msg));
            }

            @Override
            public void onColumnLoaded(ColumnBatchResult.Column info) {
                // The total is set to 0 here and replaced with the real count on each page in
                // showPage.
                XmlyAlbum album = new SearchAlbumConverter(0).convert(info);
                ColumnPagePresenter presenter = new ColumnPagePresenter(request.subscription, null);
                presenter.setView(new ColumnPagePresenter.ColumnPageView<Track>() {
                    @Override
                    public void showError(String msg) {
                        request.detailPage.onPageFailure(new JaltalorException(msg));
                    }

                    @Override
                    public void showPage(final List<Track> tracks, final int index, final int total, int count) {
                        // The same XmlyAlbum instance is passed with every page, so this also
                        // changes the object the detail page received with earlier pages.
                        album.setTotalTracks(count);
                        List<XmlyTrack> slimTracks = com.jaltalor.platform.util.AlbumConverter.convertList(new TrackConverter(false), tracks);
                        // The arguments map in SimplePage order: count becomes the total track
                        // count, total becomes the total page count, and index becomes the current
                        // page.
                        XmlyPage page = new SimplePage(count, total, index, new Runnable() {
                            @Override
                            public void run() {
                                // The next page is delivered through this same showPage, which
                                // calls onPageSuccess again with the same album.
                                presenter.loadNextPage();
                            }
                        });
                        request.detailPage.onPageSuccess(album, slimTracks, page);
                    }
                });
                presenter.setColumnId(columnId);
                presenter.load();
            }
        });
        presenter.setColumnIds(columnId);
        presenter.loadColumns();
    }

    /**
     * The album id is handed to the presenter as its category id. Unlike the search path, a new
     * XmlyAlbum is built for every page that arrives.
     */
    private static void loadDetailAlbum(String categoryId, AlbumDetailRequest request) {
        AlbumAudioPresenter presenter = new AlbumAudioPresenter(request.subscription, null);
        presenter.setListener(new AlbumAudioPresenter.AlbumAudioListener() {
            @Override
            public void showAudioPage(AlbumDetailResponse.AlbumInfo info, AlbumDetailResponse.TrackPage pages) {
                // The page's count becomes the album's total tracks. For example, a response with
                // count 40 yields totalTracks 40 and a SimplePage whose getTotalCount is 40.
                XmlyAlbum album = new DetailAlbumConverter(pages.getCount()).convert(info);
                // Tracks without their own image take the album's image, and every track gets the
                // album's id and name.
                List<XmlyTrack> tracks = com.jaltalor.platform.util.AlbumConverter.convertList(new DetailTrackConverter(info), pages.getList());
                XmlyPage page = new SimplePage(pages.getCount(), pages.getTotalPage(), pages.getPageNo(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                request.detailPage.onPageSuccess(album, tracks, page);
            }

            @Override
            public void showError(String msg) {
                request.detailPage.onPageFailure(new JaltalorException(msg));
            }
        });
        presenter.setCategoryId(categoryId);
        presenter.loadAudios();
    }

    /**
     * The album id is handed to the presenter as its category id. hideLoading and showNoMore are
     * left empty, so reaching the last page sends nothing to the detail page.
     */
    private static void loadInfoAlbum(String categoryId, AlbumDetailRequest request) {
        AlbumBrowsePresenter presenter = new AlbumBrowsePresenter(request.subscription, null);
        presenter.setView(new AlbumBrowseView() {
            @Override
            public void hideLoading() {

            }

            @Override
            public void showError(String msg) {
                request.detailPage.onPageFailure(new JaltalorException(msg));
            }

            @Override
            public void showAlbums(AlbumDetail albumBase) {
                XmlyAlbum album = new AlbumInfoConverter().convert(albumBase);
                // Built with paid set to false, so no track on this path is marked as needing
                // payment.
                List<XmlyTrack> tracks = com.jaltalor.platform.util.AlbumConverter.convertList(new TrackConverter(false), albumBase.getTracks());
                XmlyPage page = new SimplePage(albumBase.getTotalCount(), albumBase.getTotalPage(), albumBase.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                });
                request.detailPage.onPageSuccess(album, tracks, page);
            }

            @Override
            public void appendAlbums(AlbumDetail albums) {
                // Later pages go through showAlbums, so each one produces a new XmlyAlbum, new
                // tracks and a new SimplePage in a fresh onPageSuccess.
                showAlbums(albums);
            }

            @Override
            public void showNoMore() {

            }

        });
        presenter.setCategoryId(categoryId);
        presenter.loadAlbums();
    }

    /**
     * The album's metadata is fetched first, then its tracks are paged with the token. Only the
     * first album returned is used, and an empty list is reported to the detail page as a failure.
     */
    private static void loadPaidAlbum(String albumId, XmlyToken xmlyToken, AlbumDetailRequest request) {
        new BatchPaidAlbumsPresenter(request.subscription, new PaidAlbumsCallback() {
            @Override
            public void onSuccess(List<Album> albums) {
                if (albums.isEmpty()) {
                    request.detailPage.onPageFailure(new JaltalorException("album not found"));
                    return;
                }
                final Album album = albums.get(0);
                // Converted once and reused for every track page, so all pages report the same
                // XmlyAlbum instance with its pay info.
                final XmlyAlbum xmlyAlbum = new AlbumConverter().convert(album);
                xmlyAlbum.setPayInfo(buildPayInfo(album));
                final TrackPagePresenter presenter = new TrackPagePresenter(request.subscription, null);
                presenter.setPageListener(new TrackPagePresenter.TrackPageListener() {
                    @Override
                    public void onTrackPage(PaidAlbumTracksResult.PaidTracksPage data) {
                        // A track is marked as needing payment only when the album is paid and the
                        // track is not free. For example, in a paid album a free track gives false
                        // and a non-free track gives true.
                        List<XmlyTrack> tracks = com.jaltalor.platform.util.AlbumConverter.convertList(new TrackConverter(album.isPaid()), data.getPaidTracks());
                        XmlyPage page = new SimplePage(data.getTotalCount(), data.getTotalPage(), data.getCurrentPage(), new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage();
                            }
                        });
                        request.detailPage.onPageSuccess(xmlyAlbum, tracks, page);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The exception from the track presenter is passed on unchanged; the other
                        // paths wrap a message in JaltalorException.
                        request.detailPage.onPageFailure(e);
                    }
                });
                // The track presenter is created only after the album lookup succeeds, so a failed
                // lookup never requests tracks.
                presenter.setAlbumId(albumId);
                presenter.loadPage(xmlyToken);
            }

            @Override
            public void onFailure(String msg) {
                request.detailPage.onPageFailure(new JaltalorException(msg));
            }

            // Copies the rich intro and the free track ids. Only the first entry of the price list
            // is used, and when DensityUtils.isEmpty reports the list as empty, no price type is
            // set.
            private XmlyAlbum.PayInfo buildPayInfo(Album album) {
                XmlyAlbum.PayInfo payInfo = new XmlyAlbum.PayInfo();
                payInfo.setAlbumRichIntro(album.getRichIntro());
                payInfo.setFreeTrackIds(album.getFreeTrackIds());
                if (!DensityUtils.isEmpty(album.getPrices())) {
                    // The list element is cast to AlbumPrice, so the list must hold AlbumPrice
                    // objects.
                    AlbumPrice price = (AlbumPrice) album.getPrices().get(0);
                    XmlyAlbum.PriceType type = new XmlyAlbum.PriceType();
                    type.setPriceType(price.getPriceType());
                    type.setPrice(price.getPrice());
                    type.setDiscountedPrice(price.getDiscountedPrice());
                    type.setPriceUnit(price.getPriceUnit());
                    payInfo.setPriceType(type);
                }
                return payInfo;
            }
        }).loadPaidAlbums(albumId);
    }

    /**
     * The whole playlist arrives in one response, so a single page is reported. That page claims
     * page 1 of 1, and its next-page action does nothing.
     */
    private static void loadPlaylistAlbum(String playlistId, final AlbumDetailRequest request) {
        SubjectPresenter2 presenter = new SubjectPresenter2(request.subscription, new ListCallback() {
            @Override
            public boolean matches(AlbumEntityResponse.AlbumEntity albumEntity) {
                // request.currentCore is read here, when the response arrives, so it reflects the
                // last requestAlbum call on this request.
                XmlyAlbum album = new PlaylistAlbumConverter(request.currentCore).convert(albumEntity);
                List<XmlyTrack> tracks = com.jaltalor.platform.util.AlbumConverter.convertList(new PlaylistTrackConverter(album.getAlbumName(), album.getAlbumId()), albumEntity.getAudios());
                // The total is the number of audios, so 12 audios give SimplePage(12, 1, 1), and a
                // null audio list gives a total of 0.
                XmlyPage page = new SimplePage(albumEntity.getAudios() == null ? 0 : albumEntity.getAudios().size(), 1, 1, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                request.detailPage.onPageSuccess(album, tracks, page);
                return true;
            }

            @Override
            public void onItems(List list) {

            }

            @Override
            public void showError7(String s) {
                request.detailPage.onPageFailure(new JaltalorException(s));
            }
        });
        presenter.setContentType(0);
        presenter.setSubjectId(playlistId);
        presenter.loadSubject();
    }

    @Override
    public void cancel() {
        // Releases the subscription shared by every presenter of every load started through this
        // request.
        subscription.removeSubscription();
    }

    /**
     * The column id becomes the album id and the subtitle becomes the announcer name. The play
     * count is 0 and the album needs neither payment nor a subscription. The album is stamped with
     * 16385, so passing its core back to requestAlbum routes to loadSearchAlbum.
     */
    private static class SearchAlbumConverter implements Converter<ColumnBatchResult.Column, XmlyAlbum> {
        private final int totalTracks;

        public SearchAlbumConverter(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(ColumnBatchResult.Column info) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(info.getId()));
            album.setAlbumName(info.getTitle());
            album.setAlbumImgUrl(info.getCoverUrl());
            album.setTotalTracks(totalTracks);
            album.setShouldPaid(false);
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), 16385));
            album.setShouldSubscribe(false);
            album.setPlayCount(0L);
            album.setAnnouncerName(info.getSubTitle());
            album.setAlbumIntro(info.getIntro());
            return album;
        }
    }

    /**
     * The identity id becomes the album id and the tags become the announcer name, with a play
     * count of 0. The album is stamped with 12289, so its core routes back to loadDetailAlbum.
     */
    private static class DetailAlbumConverter implements Converter<AlbumDetailResponse.AlbumInfo, XmlyAlbum> {
        private final int totalTracks;

        public DetailAlbumConverter(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(AlbumDetailResponse.AlbumInfo info) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(info.getIdentityId()));
            album.setAlbumName(info.getName());
            album.setAlbumImgUrl(info.getImgUrl());
            album.setTotalTracks(totalTracks);
            album.setShouldPaid(false);
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), 12289));
            album.setShouldSubscribe(false);
            album.setPlayCount(0L);
            album.setAnnouncerName(info.getTags());
            album.setAlbumIntro(info.getDescription());
            return album;
        }
    }

    /**
     * The album keeps the core it was given instead of building a new one. The total is the audio
     * count, or 0 when the audio list is null, and the image URL comes from getKey. The play count
     * string is parsed by DensityUtils.parseLong.
     */
    static class PlaylistAlbumConverter implements Converter<AlbumEntityResponse.AlbumEntity, XmlyAlbum> {
        private AlbumCore albumCore;

        public PlaylistAlbumConverter(AlbumCore currentCore) {
            this.albumCore = currentCore;
        }

        @Override
        public XmlyAlbum convert(AlbumEntityResponse.AlbumEntity info) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(info.getId()));
            album.setAlbumName(info.getName());
            album.setAlbumImgUrl(info.getKey());
            album.setTotalTracks(info.getAudios() == null ? 0 : info.getAudios().size());
            album.setShouldPaid(false);
            album.setAlbumCore(albumCore);
            album.setShouldSubscribe(false);
            album.setPlayCount(DensityUtils.parseLong(info.getPlayCount()));
            album.setAnnouncerName(info.getAuthorName());
            album.setAlbumIntro(info.getDescription());
            return album;
        }
    }

    static class PlaylistTrackConverter implements Converter<AlbumEntityResponse.AudioSummary, XmlyTrack> {
        private final String albumId, albumTitle;

        /**
         * Takes the title before the id. The caller passes the album name first and the album id
         * second to match.
         */
        public PlaylistTrackConverter(String albumTitle, String albumId) {
            this.albumId = albumId;
            this.albumTitle = albumTitle;
        }

        @Override
        public XmlyTrack convert(AlbumEntityResponse.AudioSummary summary) {
            // Every track is free to play, has size 0, and carries the playlist album's id and
            // title.
            XmlyTrack track = new XmlyTrack();
            track.setId(summary.getOriginId());
            track.setTitle(summary.getName());
            track.setArtist(summary.getArtist());
            track.setImgUrl(summary.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(summary.getDuration());
            track.setPlayCount(summary.getPlaysCount());
            track.setSize(0);
            track.setAlbumId(albumId);
            track.setAlbumTitle(albumTitle);
            return track;
        }
    }

    /**
     * A track is marked as needing payment only when the converter was built with paid true and
     * the track is not free. The artist is null when the track has no announcer.
     */
    public static class TrackConverter implements Converter<Track, XmlyTrack> {
        private boolean paid;

        public TrackConverter(boolean paid) {
            this.paid = paid;
        }

        @Override
        public XmlyTrack convert(Track track) {
            XmlyTrack xmlyTrack = new XmlyTrack();
            xmlyTrack.setId(String.valueOf(track.getDataId()));
            xmlyTrack.setTitle(track.getTrackTitle());
            xmlyTrack.setArtist(track.getAnnouncer() == null ? null : track.getAnnouncer().getNickname());
            xmlyTrack.setImgUrl(track.getCoverUrl());
            xmlyTrack.setShouldPaid(paid && !track.isFree());
            xmlyTrack.setDuration(track.getDuration());
            xmlyTrack.setPlayCount(track.getPlayCount());
            xmlyTrack.setSize((int) track.getDownloadSize());
            SubordinatedAlbum album = track.getAlbum();
            // Album id and title are set only when the track has a subordinated album, and are
            // otherwise left unset.
            if (album != null) {
                xmlyTrack.setAlbumId(String.valueOf(album.getId()));
                xmlyTrack.setAlbumTitle(album.getAlbumTitle());
            }
            return xmlyTrack;
        }
    }

    /**
     * Every track gets the album's identity id and name, and takes the album image when its own
     * image URL is null or empty according to TextUtils.isEmpty.
     */
    private static class DetailTrackConverter implements Converter<AlbumDetailResponse.TrackItem, XmlyTrack> {
        private final AlbumDetailResponse.AlbumInfo albumBean;

        public DetailTrackConverter(AlbumDetailResponse.AlbumInfo albumBean) {
            this.albumBean = albumBean;
        }

        @Override
        public XmlyTrack convert(AlbumDetailResponse.TrackItem item) {
            XmlyTrack track = new XmlyTrack();
            track.setId(item.getOriginId());
            track.setTitle(item.getName());
            track.setArtist(item.getArtist());
            track.setImgUrl(TextUtils.isEmpty(item.getImgUrl()) ? albumBean.getImgUrl() : item.getImgUrl());
            track.setShouldPaid(false);
            track.setDuration(item.getDuration());
            track.setPlayCount(item.getPlaysCount());
            track.setSize(0);
            track.setAlbumId(String.valueOf(albumBean.getIdentityId()));
            track.setAlbumTitle(albumBean.getName());
            return track;
        }
    }

    /**
     * Paid albums are stamped with 4098 and others with 4097, so their cores route back to
     * loadPaidAlbum or loadInfoAlbum. Both kinds are marked as subscribable, and the announcer is
     * null when the album has none.
     */
    public static class AlbumConverter implements Converter<Album, XmlyAlbum> {
        @Override
        public XmlyAlbum convert(Album album) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(album.getId()));
            xmlyAlbum.setAlbumName(album.getAlbumTitle());
            xmlyAlbum.setAlbumImgUrl(album.getCoverUrl());
            // The included track count is narrowed to int for setTotalTracks.
            xmlyAlbum.setTotalTracks(((int) album.getIncludeTrackCount()));
            xmlyAlbum.setShouldPaid(album.isPaid());
            if (album.isPaid())
                xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 4098));
            else
                xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 4097));
            xmlyAlbum.setShouldSubscribe(true);
            xmlyAlbum.setPlayCount(album.getPlayCount());
            xmlyAlbum.setAnnouncerName(album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname());
            xmlyAlbum.setAlbumIntro(album.getAlbumIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Always stamped with 4097, so the core routes back to loadInfoAlbum. The album is marked as
     * not paid but subscribable, and the best cover URL becomes its image.
     */
    public static class AlbumInfoConverter implements Converter<AlbumDetail, XmlyAlbum> {
        @Override
        public XmlyAlbum convert(AlbumDetail info) {
            XmlyAlbum album = new XmlyAlbum();
            album.setAlbumId(String.valueOf(info.getAlbumId()));
            album.setAlbumName(info.getAlbumTitle());
            album.setAlbumImgUrl(info.getBestCoverUrl());
            album.setTotalTracks(info.getTotalCount());
            album.setShouldPaid(false);
            album.setAlbumCore(new AlbumCore(album.getAlbumId(), 4097));
            album.setShouldSubscribe(true);
            album.setPlayCount(info.getPlayCount());
            album.setAnnouncerName(info.getArtist());
            album.setAlbumIntro(info.getAlbumIntro());
            return album;
        }
    }
}
