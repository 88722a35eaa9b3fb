package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.res.search.GetHotWordList;
import com.jaltalor.platform.http.bean.net.res.search.SearchAlbums;
import com.jaltalor.platform.http.bean.net.res.search.SearchHotWord;
import com.jaltalor.platform.http.bean.net.res.search.SearchTracks;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 搜索相关api接口
 */
public interface SearchApi {

    /**
     * 获取分类热门搜索词<br>
     */
    @AddCommonParams
    @GET("search/hot_words")
    Observable<List<SearchHotWord>> categoryHotWords(@Query("top") int top,
                                                     @Query("category_id") int category_id, @Query("industry_id") int industry_id);

    /**
     * v2版本的专辑搜索<br>
     */
    @AddCommonParams(2)
    @GET("v2/search/albums")
    Observable<SearchAlbums.Json> searchAlbumsV2(@Query(value = "title", encoded = true) String title,
                                                 @Query("is_paid") String is_paid, @Query("page") int page, @Query("industry_id") int industry_id,
                                                 @Query("desc") boolean desc, @Query("sort_by") String sort_by, @Query("uid") String uid);

    /**
     * v2版本的曲目搜索
     */
    @AddCommonParams(2)
    @GET("v2/search/tracks")
    Observable<SearchTracks.Json> searchTracksV2(@Query(value = "title", encoded = true) String title,
                                                 @Query("is_paid") String is_paid, @Query("page") int page, @Query("industry_id") int industry_id,
                                                 @Query("desc") boolean desc, @Query("sort_by") String sort_by, @Query("uid") String uid);

    /**
     * 获取热门搜索词
     */
    @AddCommonParams(0)
    @GET("https://api.ximalaya.com/miroria-api/api/app/os/get_hot_word_list")
    Observable<GetHotWordList> getHotWordList(@Query("industryId") int industryId,
                                               @Query("appKey") String appKey,
                                               @Query("clientOsType") int osType,
                                               @Query("deviceId") String deviceId,
                                               @Query("sn") String sn,
                                               @Query("version") String version);
}
