package com.jaltalor.platform.http.api.res;

import com.jaltalor.httpcore.http.AddCommonParams;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.rxcore.Observable;

/**
 * 听单
 */
public interface ListenListApi {

    /**
     * 听单内容分页，原样返回 json 文本
     */
    @AddCommonParams
    @GET("v2/columns/browse")
    Observable<String> v2ColumnsBrowse(@Query("id") String id, @Query("page") int page, @Query("count") int count);

    /**
     * 听单头部信息
     */
    @AddCommonParams
    @GET("v2/columns/get_batch")
    Observable<V2ColumnsGetBatch.Json> v2ColumnsGetBatch(@Query("ids") String ids);
}
