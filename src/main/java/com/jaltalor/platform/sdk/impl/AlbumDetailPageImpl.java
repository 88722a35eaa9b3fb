/*
 * Loads an album detail page for one of several album kinds and reports it to an
 * XmlyResource.AlbumDetailPage as a converted XmlyAlbum, a list of XmlyTrack and an XmlyPageImpl
 * paging object. call stores the AlbumCore and picks a static loader by its type. Each loader
 * builds one or two view models that all receive this instance's subscriptionEnable. Their
 * navigator callbacks run the nested Converter classes, then call onPageSuccess or onPageFailure.
 * Loaders that page give XmlyPageImpl a Runnable that calls loadNextPage on the same list view
 * model, and cancel calls removeSubscription on the one shared subscription object.
 */
package com.jaltalor.platform.sdk.impl;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.net.res.pay.AlbumsIdTracks;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPriceTypeDetail;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.platform.viewmodel.album.XyTrackListViewModel;
import com.jaltalor.platform.viewmodel.album.pay.BatchGetPaidAlbumsViewModel;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListViewModel;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenHeadViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情页
 */

public class AlbumDetailPageImpl implements XmlyRequest {
    /**
     * Receiver of every result: each loader reports both success and failure to it, so it has to
     * be non-null before call runs.
     */
    public final XmlyResource.AlbumDetailPage albumDetailPage;
    /**
     * Created once per instance and passed to every view model built in this class, so cancel acts
     * on the one object they all share.
     */
    public final SimpleSubscriptionEnable subscriptionEnable;
    /**
     * Set by call before dispatch; loadSubjectData reads it so the subject album keeps the
     * caller's AlbumCore instead of one rebuilt from the entity.
     */
    public AlbumCore albumCore;

    public AlbumDetailPageImpl(XmlyResource.AlbumDetailPage albumDetailPage) {
        this.albumDetailPage = albumDetailPage;
        subscriptionEnable = new SimpleSubscriptionEnable();
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }

    /**
     * Stores albumCore, then starts the loader whose case matches its type; for type 8193, for
     * example, it calls loadSubjectData with the album id. Returns this so the caller can cancel.
     * For any type not listed it returns null, no loader runs and albumDetailPage gets no
     * callback. albumCore must be non-null because getType is read straight away.
     */
    public XmlyRequest call(AlbumCore albumCore) {
        // Must come before the switch, because the subject loader's converter later reads
        // instance.albumCore.
        this.albumCore = albumCore;
        switch (albumCore.getType()) {
            case 4097://普通专辑
                loadAlbumData(albumCore.getAlbumId(), this);
                break;
            case 4098://付费专辑
                loadPayAlbumData(albumCore.getAlbumId(), this);
                break;
            case 12289://小雅专辑
                loadEvtariaAlbumData(albumCore.getAlbumId(), this);
                break;
            case 8193://底层专辑
                loadSubjectData(albumCore.getAlbumId(), this);
                break;
            case 16385://声单
                loadTrackListenListData(albumCore.getAlbumId(), this);
                break;
            default:
                return null;
        }
        return this;
    }

    /**
     * 声单专辑数据
     */
    public static void loadTrackListenListData(String listenListId, AlbumDetailPageImpl instance) {
        // Two-step load: the head view model fetches the listen list's columns, and a list view
        // model for its tracks is created only when that succeeds. A head failure therefore means
        // no track request is made, and failures from either step go to albumDetailPage.
        ListenHeadViewModel headViewModel = new ListenHeadViewModel(instance.subscriptionEnable, new ListenHeadViewModel.Navigator() {
            @Override
            public void onListenListFailure(String errorMessage) {//失败
                instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
            }

            @Override
            public void onListenListSuccess(V2ColumnsGetBatch.Columns columns) {//成功
                // Built with 0 total tracks because the count is not known yet; it is set from
                // totalCount when each track page arrives. This one xmlyAlbum is captured by the
                // list navigator and reused for every page.
                final XmlyAlbum xmlyAlbum = new ColumnsToXmlyAlbum(0).convert(columns);
                //列表数据获取
                ListenListViewModel listViewModel = new ListenListViewModel(instance.subscriptionEnable, null);
                // The view model is created with a null navigator, and the real one is set here
                // before setId and loadFirstPage run.
                listViewModel.setNavigator(new ListenListViewModel.Navigator<com.jaltalor.platform.http.bean.xmlyres.track.Track>() {

                    @Override
                    public void onListenListFailure(String errorMessage) {//失败
                        instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
                    }

                    @Override
                    public void onListenListSuccess(List<com.jaltalor.platform.http.bean.xmlyres.track.Track> data, int currentPage, int totalPages, int totalCount) {//成功
                        // Overwrites the placeholder 0 on every page, so the album passed to
                        // onPageSuccess carries the latest totalCount.
                        xmlyAlbum.setTotalTracks(totalCount);
                        // Listen-list tracks are converted as belonging to a non-paying album, so
                        // every XmlyTrack gets shouldPaid false whatever its authorization.
                        ArrayList<XmlyTrack> xmlyTrackList = ConverterManager.parseToList(new TrackToXmlyTrack(false), data);

                        // The Runnable asks this same listViewModel for the next page, and this
                        // navigator stays attached to it.
                        XmlyPageImpl xmlyPackage = new XmlyPageImpl(totalCount, totalPages, currentPage, new Runnable() {
                            @Override
                            public void run() {
                                listViewModel.loadNextPage();
                            }
                        });
                        instance.albumDetailPage.onPageSuccess(xmlyAlbum, xmlyTrackList, xmlyPackage);
                    }
                });
                listViewModel.setId(listenListId);
                listViewModel.loadFirstPage();
            }
        });
        // The id is set before loadData; the same listenListId is later given to the list view
        // model.
        headViewModel.setId(listenListId);
        headViewModel.loadData();
    }

    /**
     * 底层专辑数据
     */
    public static void loadSubjectData(String categoryId, AlbumDetailPageImpl instance) {
        // The subject entity carries all its audios in one result, so this loader reports a single
        // page and never asks for more.
        SubjectViewModel albumViewModel = new SubjectViewModel(instance.subscriptionEnable, new SubjectNavigator() {
            @Override
            public boolean showAlbum(GetSubject.Entity entity) {
                // Uses instance.albumCore as set by call, so the album reports the AlbumCore the
                // caller passed.
                final XmlyAlbum xmlyAlbum = new SubjectToXmlyAlbum(instance.albumCore).convert(entity);
                // Arguments are the album name and then the id, matching the
                // SubjectAudioToXmlyTrack constructor, which takes subjectTitle first.
                ArrayList<XmlyTrack> xmlyTrackList = ConverterManager.parseToList(new SubjectAudioToXmlyTrack(xmlyAlbum.getAlbumName(), xmlyAlbum.getAlbumId()), entity.getAudios());

                // Total count is the number of audios, or 0 when the list is null, with one page
                // that is also the current page; 12 audios, for example, give 12, 1, 1.
                XmlyPageImpl xmlyPackage = new XmlyPageImpl((entity.getAudios() == null ? 0 : entity.getAudios().size()), 1, 1, new Runnable() {
                    @Override
                    public void run() {
                        //只有一页，无下一页可加载
                    }
                });
                instance.albumDetailPage.onPageSuccess(xmlyAlbum, xmlyTrackList, xmlyPackage);
                return true;
            }

            @Override
            public void showLoadFailedView(String errorMessage) {
                instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
            }

            // Subject lists are ignored here; only showAlbum produces a page.
            @Override
            public void showSubjectList(List subjects) {

            }
        });
        albumViewModel.setCategoryId(categoryId);
        albumViewModel.loadData();
    }

    /**
     * 小雅专辑数据
     */
    public static void loadEvtariaAlbumData(String albumId, AlbumDetailPageImpl instance) {
        // Captured by the next-page Runnable inside its own navigator; it is created with a null
        // navigator and wired through setSimpleNavigator before loading.
        final XyTrackListViewModel xyTrackListViewModel = new XyTrackListViewModel(instance.subscriptionEnable, null);
        xyTrackListViewModel.setSimpleNavigator(new XyTrackListViewModel.SimpleNavigator() {
            @Override
            public void showLoadingFailedView(String errorMessage) {
                instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
            }

            @Override
            public void showSuccessView(XyAlbumAudioList.Album album, XyAlbumAudioList.Page page) {
                // page.getCount() goes into the converter's playCount field, which that converter
                // stores as the total track count; the album's play count is fixed at 0.
                XmlyAlbum xmlyAlbum = new XyAlbumToXmlyAlbum(page.getCount()).convert(album);
                // The album is handed to the track converter so every track takes its id and name,
                // and its image when the track has none.
                ArrayList<XmlyTrack> xmlyTrackList = ConverterManager.parseToList(new XyAudioToXmlyTrack(album), page.getList());
                XmlyPageImpl xmlyPackage = new XmlyPageImpl(page.getCount(), page.getTotalPage(), page.getPageNo(), new Runnable() {
                    @Override
                    public void run() {
                        xyTrackListViewModel.loadNextPage();
                    }
                });
                instance.albumDetailPage.onPageSuccess(xmlyAlbum, xmlyTrackList, xmlyPackage);
            }
        });
        xyTrackListViewModel.setAlbumId(albumId);
        xyTrackListViewModel.loadData();
    }

    /**
     * 付费专辑数据
     */
    public static void loadPayAlbumData(final String albumId, final AlbumDetailPageImpl instance) {
        // Loads album info first; a second view model fetches the tracks only from
        // showPaySuccessView, so the album and its pay info exist before any track page is
        // reported.
        BatchGetPaidAlbumsViewModel batchGetPaidAlbumsViewModel = new BatchGetPaidAlbumsViewModel(instance.subscriptionEnable, new BatchGetPaidAlbumsViewModel.Navigator() {
            @Override
            public void showLoadingFailedView(String errorMessage) {
                instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
            }

            @Override
            public void showPaySuccessView(final Album album) {
                // Converted once and captured by the track navigator, so every track page is
                // reported with this same album and pay info.
                final XmlyAlbum xmlyAlbum = new AlbumToXmlyAlbum().convert(album);
                xmlyAlbum.setPayInfo(parsePayInfo(album));

                //列表
                final PayTrackListViewModel payTrackListViewModel = new PayTrackListViewModel(instance.subscriptionEnable, null);
                // Unlike the other loaders, failures here arrive as an Exception and are passed on
                // unwrapped.
                payTrackListViewModel.setInterNavigator(new PayTrackListViewModel.Navigator() {
                    @Override
                    public void onAlbumFailure(Exception exception) {
                        instance.albumDetailPage.onPageFailure(exception);
                    }

                    @Override
                    public void onAlbumSuccess(final AlbumsIdTracks.Json json) {
                        // album.isPaid() decides whether unauthorized tracks are marked as needing
                        // payment; for a free album every track gets shouldPaid false.
                        ArrayList<XmlyTrack> trackList = ConverterManager.parseToList(new TrackToXmlyTrack(album.isPaid()), json.getPaidTracks());
                        XmlyPageImpl xmlyPackage = new XmlyPageImpl(json.getTotalCount(), json.getTotalPage(), json.getCurrentPage(), new Runnable() {
                            @Override
                            public void run() {
                                payTrackListViewModel.loadNextPage();
                            }
                        });
                        instance.albumDetailPage.onPageSuccess(xmlyAlbum, trackList, xmlyPackage);
                    }
                });
                payTrackListViewModel.setAlbumId(albumId);
                payTrackListViewModel.loadFirstPage();
            }

            // Copies the rich intro and free track ids, and fills a PriceType only when
            // CommonUtils.isNullOrEmpty rejects the priceTypeInfos list. Only the first entry is
            // then used, cast to AlbumPriceTypeDetail; otherwise the PayInfo is returned with no
            // price type set.
            private XmlyAlbum.PayInfo parsePayInfo(Album album) {
                XmlyAlbum.PayInfo payInfo = new XmlyAlbum.PayInfo();
                payInfo.setAlbumRichIntro(album.getAlbumRichIntro());
                payInfo.setFreeTrackIds(album.getFreeTrackIds());
                if (!CommonUtils.isNullOrEmpty(album.getPriceTypeInfos())) {
                    AlbumPriceTypeDetail xmlyPriceType = (AlbumPriceTypeDetail) album.getPriceTypeInfos().get(0);
                    XmlyAlbum.PriceType priceType = new XmlyAlbum.PriceType();
                    priceType.setPriceType(xmlyPriceType.getPriceType());
                    priceType.setPrice(xmlyPriceType.getPrice());
                    priceType.setDiscountedPrice(xmlyPriceType.getDiscountedPrice());
                    priceType.setPriceUnit(xmlyPriceType.getPriceUnit());
                    payInfo.setPriceType(priceType);
                }
                return payInfo;
            }
        });
        // Starts the album-info request; the track list request is made from its success callback.
        batchGetPaidAlbumsViewModel.loadFreeAlbums(albumId);
    }

    /**
     * 专辑详情页数据
     */
    public static void loadAlbumData(final String albumId, final AlbumDetailPageImpl instance) {
        // One view model both loads the pages and is the next-page target captured by the Runnable
        // below.
        final TrackListViewModel trackListViewModel = new TrackListViewModel(instance.subscriptionEnable, null);
        trackListViewModel.setNavigator(new TrackListNavigator() {
            @Override
            public void showAdapterView(TrackPage trackPage) {
                // A new XmlyAlbum is built from each TrackPage, so every page and every refresh
                // reports album data taken from that page.
                final XmlyAlbum xmlyAlbum = new TrackPageToXmlyAlbum().convert(trackPage);
                final ArrayList<XmlyTrack> xmlyTrackList = ConverterManager.parseToList(new TrackToXmlyTrack(false), trackPage.getTracks());
                XmlyPageImpl xmlyPackage = new XmlyPageImpl(trackPage.getTotalCount(), trackPage.getTotalPage(), trackPage.getCurrentPage(), new Runnable() {
                    @Override
                    public void run() {
                        trackListViewModel.loadNextPage();
                    }
                });
                instance.albumDetailPage.onPageSuccess(xmlyAlbum, xmlyTrackList, xmlyPackage);
            }

            @Override
            public void showLoadFailedView(String errorMessage) {
                instance.albumDetailPage.onPageFailure(new JaltalorException(errorMessage));
            }

            // Reaching the end of the list is not reported to albumDetailPage.
            @Override
            public void showListNoMoreLoading() {

            }

            // A refresh goes through showAdapterView, so albumDetailPage receives another
            // onPageSuccess with freshly converted album and tracks.
            @Override
            public void refreshAdapter(TrackPage trackPage) {
                showAdapterView(trackPage);
            }
        });
        trackListViewModel.setAlbumId(albumId);
        trackListViewModel.loadFirstPage();
    }

    /**
     * Maps a TrackPage, which carries album fields alongside its tracks, to an album with
     * shouldPaid false and shouldSubscribe true. Its AlbumCore pairs the converted id with 4097,
     * the code the switch in call sends to loadAlbumData.
     */
    public static class TrackPageToXmlyAlbum implements Converter<TrackPage, XmlyAlbum> {
        @Override
        public XmlyAlbum convert(TrackPage trackPage) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(trackPage.getAlbumId()));
            xmlyAlbum.setAlbumName(trackPage.getAlbumTitle());
            xmlyAlbum.setAlbumImgUrl(trackPage.getValidCover());
            xmlyAlbum.setTotalTracks(trackPage.getTotalCount());
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 4097));
            xmlyAlbum.setShouldSubscribe(true);
            xmlyAlbum.setPlayCount(trackPage.getPlayCount());
            xmlyAlbum.setAnnouncerName(trackPage.getArtist());
            xmlyAlbum.setAlbumIntro(trackPage.getAlbumIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Also used by AlbumRelativeAlbumImpl. The AlbumCore code follows isPaid: 4098 for paid albums
     * and 4097 otherwise, the codes call sends to loadPayAlbumData and loadAlbumData. The
     * announcer name is null when the album has no announcer.
     */
    public static class AlbumToXmlyAlbum implements Converter<Album, XmlyAlbum> {
        @Override
        public XmlyAlbum convert(Album album) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(album.getId()));
            xmlyAlbum.setAlbumName(album.getAlbumTitle());
            xmlyAlbum.setAlbumImgUrl(album.getValidCover());
            xmlyAlbum.setTotalTracks((int) album.getIncludeTrackCount());
            xmlyAlbum.setShouldPaid(album.isPaid());
            xmlyAlbum.setAlbumCore(album.isPaid() ? new AlbumCore(xmlyAlbum.getAlbumId(), 4098)
                    : new AlbumCore(xmlyAlbum.getAlbumId(), 4097));
            xmlyAlbum.setShouldSubscribe(true);
            xmlyAlbum.setPlayCount(album.getPlayCount());
            xmlyAlbum.setAnnouncerName((album.getAnnouncer() != null ? album.getAnnouncer().getNickname() : null));
            xmlyAlbum.setAlbumIntro(album.getAlbumIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Converts paged tracks for the regular, paid and listen-list loaders.
     */
    public static class TrackToXmlyTrack implements Converter<Track, XmlyTrack> {
        public boolean isPayAlbum;

        public TrackToXmlyTrack(boolean isPayAlbum) {
            this.isPayAlbum = isPayAlbum;
        }

        @Override
        public XmlyTrack convert(Track track) {
            XmlyTrack xmlyTrack = new XmlyTrack();
            xmlyTrack.setId(String.valueOf(track.getDataId()));
            xmlyTrack.setTitle(track.getTrackTitle());
            xmlyTrack.setArtist(track.getAnnouncer() == null ? null : track.getAnnouncer().getNickname());
            xmlyTrack.setImgUrl(track.getValidCover());
            // Only an unauthorized track of a paying album needs payment: isPayAlbum true with
            // authorized false gives true, and any track of a non-paying album gives false.
            xmlyTrack.setShouldPaid(isPayAlbum && !track.isAuthorized());
            xmlyTrack.setDuration(track.getDuration());
            xmlyTrack.setPlayCount(track.getPlayCount());
            xmlyTrack.setSize((int) track.getDownloadSize());
            // The album id and title stay unset when the track has no subordinate album.
            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                xmlyTrack.setAlbumId(String.valueOf(album.getAlbumId()));
                xmlyTrack.setAlbumTitle(album.getAlbumTitle());
            }
            return xmlyTrack;
        }
    }

    /**
     * Unlike the other album converters, it builds no AlbumCore and reuses the one given at
     * construction. The track total is the audio count, or 0 when audios is null.
     */
    static class SubjectToXmlyAlbum implements Converter<GetSubject.Entity, XmlyAlbum> {
        @Override
        public XmlyAlbum convert(GetSubject.Entity entity) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(entity.getId()));
            xmlyAlbum.setAlbumName(entity.getName());
            xmlyAlbum.setAlbumImgUrl(entity.getImgUrl());
            xmlyAlbum.setTotalTracks(entity.getAudios() == null ? 0 : entity.getAudios().size());
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setAlbumCore(albumCore);
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(CommonUtils.getSafeLong(entity.getPlayCount()));
            xmlyAlbum.setAnnouncerName(entity.getAuthorName());
            xmlyAlbum.setAlbumIntro(entity.getDescription());
            return xmlyAlbum;
        }

        public AlbumCore albumCore;

        public SubjectToXmlyAlbum(AlbumCore albumCore) {
            this.albumCore = albumCore;
        }
    }

    /**
     * Album id and title come from the constructor rather than from the audio; size is always 0
     * and shouldPaid always false.
     */
    static class SubjectAudioToXmlyTrack implements Converter<GetSubject.Audio, XmlyTrack> {
        public final String albumId;
        public final String subjectTitle;

        public SubjectAudioToXmlyTrack(String subjectTitle, String albumId) {
            this.albumId = albumId;
            this.subjectTitle = subjectTitle;
        }

        @Override
        public XmlyTrack convert(GetSubject.Audio audio) {
            XmlyTrack xmlyTrack = new XmlyTrack();
            xmlyTrack.setId(audio.getOriginId());
            xmlyTrack.setTitle(audio.getName());
            xmlyTrack.setArtist(audio.getArtist());
            xmlyTrack.setImgUrl(audio.getImgUrl());//音频专辑图标
            xmlyTrack.setShouldPaid(false);
            xmlyTrack.setDuration(audio.getDuration());
            xmlyTrack.setPlayCount(audio.getPlaysCount());
            xmlyTrack.setSize(0);
            xmlyTrack.setAlbumId(albumId);
            xmlyTrack.setAlbumTitle(subjectTitle);//底层专辑信息
            return xmlyTrack;
        }
    }

    /**
     * Builds an album of type 12289 whose track total is the constructor value; the album's tags
     * go into the announcer name and play count is 0.
     */
    private static class XyAlbumToXmlyAlbum implements Converter<XyAlbumAudioList.Album, XmlyAlbum> {
        public final int playCount;

        public XyAlbumToXmlyAlbum(int playCount) {
            this.playCount = playCount;
        }

        @Override
        public XmlyAlbum convert(XyAlbumAudioList.Album album) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(album.getIdentityId()));
            xmlyAlbum.setAlbumName(album.getName());
            xmlyAlbum.setAlbumImgUrl(album.getImgUrl());
            xmlyAlbum.setTotalTracks(playCount);
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 12289));
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(0L);
            xmlyAlbum.setAnnouncerName(album.getTags());
            xmlyAlbum.setAlbumIntro(album.getDescription());
            return xmlyAlbum;
        }
    }

    /**
     * The track total is fixed at construction; loadTrackListenListData passes 0 and sets the real
     * count later. The subtitle goes into the announcer name and play count is 0.
     */
    private static class ColumnsToXmlyAlbum implements Converter<V2ColumnsGetBatch.Columns, XmlyAlbum> {
        public final int totalTracks;

        public ColumnsToXmlyAlbum(int totalTracks) {
            this.totalTracks = totalTracks;
        }

        @Override
        public XmlyAlbum convert(V2ColumnsGetBatch.Columns columns) {
            XmlyAlbum xmlyAlbum = new XmlyAlbum();
            xmlyAlbum.setAlbumId(String.valueOf(columns.getId()));
            xmlyAlbum.setAlbumName(columns.getTitle());
            xmlyAlbum.setAlbumImgUrl(columns.getValidCoverUrl());
            xmlyAlbum.setTotalTracks(totalTracks);
            xmlyAlbum.setShouldPaid(false);
            xmlyAlbum.setAlbumCore(new AlbumCore(xmlyAlbum.getAlbumId(), 16385));
            xmlyAlbum.setShouldSubscribe(false);
            xmlyAlbum.setPlayCount(0L);
            xmlyAlbum.setAnnouncerName(columns.getSub_title());
            xmlyAlbum.setAlbumIntro(columns.getIntro());
            return xmlyAlbum;
        }
    }

    /**
     * Holds the parent album so each track takes its album id and name from it.
     */
    private static class XyAudioToXmlyTrack implements Converter<XyAlbumAudioList.Audio, XmlyTrack> {
        public final XyAlbumAudioList.Album album;

        public XyAudioToXmlyTrack(XyAlbumAudioList.Album album) {
            this.album = album;
        }

        @Override
        public XmlyTrack convert(XyAlbumAudioList.Audio audio) {
            XmlyTrack xmlyTrack = new XmlyTrack();
            xmlyTrack.setId(audio.getOriginId());
            xmlyTrack.setTitle(audio.getName());
            xmlyTrack.setArtist(audio.getArtist());
            // TextUtils.isEmpty is true for both null and an empty string, so either case falls
            // back to the album image.
            xmlyTrack.setImgUrl(TextUtils.isEmpty(audio.getImgUrl()) ? album.getImgUrl() : audio.getImgUrl());
            xmlyTrack.setShouldPaid(false);
            xmlyTrack.setDuration(audio.getDuration());
            xmlyTrack.setPlayCount(audio.getPlaysCount());
            xmlyTrack.setSize(0);
            xmlyTrack.setAlbumId(String.valueOf(album.getIdentityId()));
            xmlyTrack.setAlbumTitle(album.getName());
            return xmlyTrack;
        }
    }
}
