package com.jaltalor.platform.http.api.res;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.rxcore.Observable;

/**
 * 专题
 */
public interface SubjectApi {

    /**
     * 全部专题分类
     */
    @GET("api/resource/getAllSubjectCategory")
    Observable<AllSubjectCategory> getAllSubjectCategory(@Query("industryId") int industryId);

    /**
     * 专题分类下的专辑，分页
     */
    @GET("api/resource/getSubjectCategory")
    Observable<GetSubjectCategory> getSubjectCategory(@Query("id") String categoryId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 专题
     */
    @GET("api/resource/getSubject")
    Observable<GetSubject> getSubject(@Query("id") String categoryId, @Query("attrs") String attrs, @Query("appKey") String appKey,
                                      @Query("deviceId") String deviceId, @Query("uid") String uid);
}
