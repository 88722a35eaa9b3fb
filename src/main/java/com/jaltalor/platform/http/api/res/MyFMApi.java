/*
 * Declares Retrofit GET endpoints for radio channels and one-click listening. The channel list by
 * appKey uses a relative path on the base URL. The next-track and one-click channel-list calls use
 * full URLs and carry AddCommonParams. getKeyAlbum takes the previous track id and its played
 * seconds as strings, so the caller supplies the listening position when it asks for the next
 * track.
 */
package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.myfm.FmChannel;
import com.jaltalor.platform.http.bean.net.myfm.KeyAlbumBean;
import com.jaltalor.platform.http.bean.net.myfm.KeyChannelBean;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * The interface holds no state, and the three methods can be called in any order.
 */
public interface MyFMApi {

    /**
     * 按appKey获取电台列表<br>
     */
    @GET("api/app/getFmByAppKey")
    Observable<FmChannel> getFmChannelList(@Query("appKey") String appKey);

    /**
     * 一键听获取下一首曲目<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/one_click_listen/get_next_track")
    Observable<KeyAlbumBean> getKeyAlbum(@Query("channel_id") String channel_id,
                                         @Query("device_id") String device_id, @Query("pre_track_id") String pre_track_id
            , @Query("pre_track_played_seconds") String pre_track_played_seconds);

    /**
     * 获取一键听频道列表<br>
     */
    @AddCommonParams
    @GET("https://api.ximalaya.com/miroria-api/openapi-jaltalor/one_click_listen/channels")
    Observable<List<KeyChannelBean>> getKeyChannelList(@Query("device_id") String device_id);

}
