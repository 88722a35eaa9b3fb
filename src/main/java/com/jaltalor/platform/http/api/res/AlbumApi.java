package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.album.AlbumCategoryList;
import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.net.res.V2AlbumsList;
import com.jaltalor.platform.http.bean.net.res.search.SearchAlbums;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 专辑相关api接口
 */
public interface AlbumApi {
    /**
     * 分类列表<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/categories/list")
    Observable<List<CategoriesList.Category>> categoriesList();

    /**
     * 按分类获取专辑列表
     */
    @GET("api/resource/getAlbumListByCategoryId")
    Observable<AlbumCategoryList> getAlbumListByCategoryId(@Query("originCategoryId") String originCategoryId,
                                                           @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 分页获取专辑内的音频列表
     */
    @GET("api/resource/getAlbumAudioList")
    Observable<XyAlbumAudioList> getAlbumAudioList(@Query("id") String paramString,
                                                   @Query("pageNo") int pageNoA);

    /**
     * 按类型获取专辑列表<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/v2/albums/list")
    Observable<V2AlbumsList.Json> v2AlbumsList(@Query("category_id") String categoryId,
                                               @Query("tag_name") String tagName, @Query("calc_dimension") int calc_dimension,
                                               @Query("page") int page, @Query("count") int count);

    /**
     * 获取为你推荐专辑<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/v2/albums/guess_like")
    Observable<List<Album>> v2AlbumsGuessLike(@Query("device_type") int deviceType,
                                               @Query("device_id") String deviceId, @Query("like_count") int like_count,
                                               @Query("contains_paid") boolean contains_paid);

    /**
     * 分页浏览专辑内的曲目<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/albums/browse")
    Observable<TrackPage> albumsBrowse(@Query("album_id") String album_id,
                                       @Query("sort") String sort,
                                       @Query("page") int page,
                                       @Query("uid") String uid);

    /**
     * 获取曲目所属的专辑列表<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/v2/tracks/relative_album")
    Observable<List<Album>> v2TracksRelativeAlbum(@Query("track_id") long track_id);

    /**
     * 获取相关专辑列表<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/v2/albums/relative_album")
    Observable<List<Album>> v2AlbumsRelativeAlbum(@Query("album_id") long album_id);

    /**
     * 排行榜 专辑<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/v3/ranks/albums")
    Observable<SearchAlbums.Json> getRanksAlbums(@Query("rank_list_id") int rank_list_id,
                                                  @Query("page") int page, @Query("count") int count);

    /**
     * 获取分类支持的高级搜索相关原数据<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/metadata/list")
    Observable<List<MetadataList.SelectItem>> metadataList(@Query("category_id") String category_id);

    /**
     * 按高级搜索维度查专辑<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/metadata/albums")
    Observable<V2AlbumsList.Json> metadataAlbums(@Query("category_id") String category_id,
                                                 @Query("metadata_attributes") String metadata_attributes,
                                                 @Query("calc_dimension") int calc_dimension,
                                                 @Query("page") int page,
                                                 @Query("count") int count);

    /**
     * 根据ids批量获取曲目的基础信息<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/tracks/get_batch")
    Observable<List<Track>> tracksGetBatch(@Query("ids") String ids);

}
