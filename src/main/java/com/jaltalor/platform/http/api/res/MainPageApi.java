/*
 * Declares Retrofit GET endpoints behind a channel-driven page: the channel list, a channel's top
 * section, its paged card sections, subject lists by tag, single-audio lookup and a validate call.
 * All paths are relative, so they resolve against the Retrofit base URL. Each @Query argument
 * becomes one query-string pair. None of the methods carries AddCommonParams.
 */
package com.jaltalor.platform.http.api.res;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCardPage;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelList;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.http.bean.net.dynpage.GetAudio;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectsByTag;
import com.jaltalor.platform.http.bean.net.res.ValidState;
import com.jaltalor.rxcore.Observable;

public interface MainPageApi {

    /**
     * The single string is sent under the query key "paramString", taken literally from the
     * annotation.
     */
    @GET("api/app/getChannelList")
    Observable<ChannelList> getChannelList(@Query("paramString") String paramString);

    /**
     * The Java parameter paramString is sent as the query key "id". The three int filters go out
     * as decimal text.
     */
    @GET("api/app/getChannelTop")
    Observable<ChannelTop> getChannelTop(@Query("id") String paramString, @Query("showType") int showType,
                                         @Query("showSystemType") int showSystemType, @Query("showTerminalType") int showTerminalType);

    /**
     * Pages the cards of the channel given by id using pageNo and pageSize, with the same system
     * and terminal filters as getChannelTop.
     */
    @GET("api/app/getChannelCardPage")
    Observable<ChannelCardPage> getChannelCardPage(@Query("id") String paramString, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                   @Query("showSystemType") int showSystemType, @Query("showTerminalType") int showTerminalType);

    /**
     * 按标签获取专题列表
     */
    @GET("api/resource/getSubjectsByTag")
    Observable<GetSubjectsByTag> getSubjectsByTag(@Query("tags") String paramString, @Query("pageNo") int pageNoA, @Query("pageSize") int pageSizeA);

    /**
     * 获取单曲信息
     */
    @GET("api/resource/getAudio")
    Observable<GetAudio> getAudio(@Query("originId") String paramString);

    /**
     * 初始化
     */
    @GET("api/sdk/validate")
    Observable<ValidState> validateState(@Query("param") String param);

}
