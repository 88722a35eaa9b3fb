/*
 * Central lookup for the app's HTTP API interfaces. Each static method in Builder asks the shared
 * BuildFactory instance to create an implementation of one API interface bound to a fixed base
 * URL. Exactly two base URLs are used: the os-api root and its openapi sub-path. Which interface
 * uses which path is decided only here, so moving an interface between them changes the full URL
 * of every request it declares. Callers such as H5LoginImpl reach services through Builder, for
 * example HttpClient.Builder.getUserService().
 */
package com.jaltalor.platform.http;

import com.jaltalor.platform.http.api.CommonApi;
import com.jaltalor.platform.http.api.StatisticsApi;
import com.jaltalor.platform.http.api.res.AlbumApi;
import com.jaltalor.platform.http.api.res.BurlApi;
import com.jaltalor.platform.http.api.res.ListenListApi;
import com.jaltalor.platform.http.api.res.LiveApi;
import com.jaltalor.platform.http.api.res.MainPageApi;
import com.jaltalor.platform.http.api.res.MyFMApi;
import com.jaltalor.platform.http.api.res.PayAlbumApi;
import com.jaltalor.platform.http.api.res.SearchApi;
import com.jaltalor.platform.http.api.res.SubjectApi;
import com.jaltalor.platform.http.api.user.BabyApi;
import com.jaltalor.platform.http.api.user.PlayHistoryApi;
import com.jaltalor.platform.http.api.user.SubscribeApi;
import com.jaltalor.platform.http.api.user.ThirdUserApi;
import com.jaltalor.platform.http.api.user.UserApi;
import com.jaltalor.platform.http.utils.BuildFactory;

/**
 * Holds only the nested Builder; being final, it cannot be subclassed.
 */
public final class HttpClient {

    /** 网络请求构建类 */
    public static class Builder {

        /** 主页接口 */
        public static MainPageApi getDynamicPageService() {
            // Main page, album, live, common, subject, MyFM, statistics and baby services all use
            // the os-api root, so their relative paths are resolved against it.
            return BuildFactory.getInstance().create(MainPageApi.class, "https://api.platform.example/os-api/");
        }

        /**
         * 专辑/节目详情
         */
        public static AlbumApi getResAlbumService() {
            return BuildFactory.getInstance().create(AlbumApi.class, "https://api.platform.example/os-api/");
        }

        /**
         * 直播间接口
         */
        public static LiveApi getLiveService() {
            return BuildFactory.getInstance().create(LiveApi.class, "https://api.platform.example/os-api/");
        }

        public static CommonApi getCommonService() {
            return BuildFactory.getInstance().create(CommonApi.class, "https://api.platform.example/os-api/");
        }

        public static BurlApi getResBurlService() {
            // Burl, paid album, listen list, search and all user-account services except BabyApi
            // use the openapi sub-path. A request path declared there ends up one segment deeper
            // than the same path on the root.
            return BuildFactory.getInstance().create(BurlApi.class, "https://api.platform.example/os-api/openapi/");
        }

        public static PayAlbumApi getResPayAlbumService() {
            return BuildFactory.getInstance().create(PayAlbumApi.class, "https://api.platform.example/os-api/openapi/");
        }

        public static PayAlbumApi.Pay getResPayAlbumPayService() {
            // The nested Pay interface uses the same openapi base URL as its outer PayAlbumApi.
            return BuildFactory.getInstance().create(PayAlbumApi.Pay.class, "https://api.platform.example/os-api/openapi/");
        }

        /**
         * 我的收听
         */
        public static ListenListApi getListenListService() {
            return BuildFactory.getInstance().create(ListenListApi.class, "https://api.platform.example/os-api/openapi/");
        }

        /**
         * 搜索
         */
        public static SearchApi getResSearchService() {
            return BuildFactory.getInstance().create(SearchApi.class, "https://api.platform.example/os-api/openapi/");
        }

        /**
         * 专题
         */
        public static SubjectApi getResSubjectService() {
            return BuildFactory.getInstance().create(SubjectApi.class, "https://api.platform.example/os-api/");
        }

        /**
         * MyFM
         * */
        public static MyFMApi getMyFMService() {
            return BuildFactory.getInstance().create(MyFMApi.class, "https://api.platform.example/os-api/");
        }

        public static StatisticsApi getStatisticsApiService() {
            return BuildFactory.getInstance().create(StatisticsApi.class, "https://api.platform.example/os-api/");
        }

        public static UserApi getUserService() {
            // H5LoginImpl obtains the login page URL through this service, so its request is
            // resolved under the openapi sub-path.
            return BuildFactory.getInstance().create(UserApi.class, "https://api.platform.example/os-api/openapi/");
        }

        public static PlayHistoryApi getUserPlayHistoryService() {
            return BuildFactory.getInstance().create(PlayHistoryApi.class, "https://api.platform.example/os-api/openapi/");
        }

        public static SubscribeApi getUserSubscribeService() {
            return BuildFactory.getInstance().create(SubscribeApi.class, "https://api.platform.example/os-api/openapi/");
        }

        public static BabyApi getUserBabyService() {
            // BabyApi sits with the user APIs but, unlike them, is bound to the os-api root rather
            // than the openapi sub-path.
            return BuildFactory.getInstance().create(BabyApi.class, "https://api.platform.example/os-api/");
        }

        public static ThirdUserApi getThirdUserService() {
            return BuildFactory.getInstance().create(ThirdUserApi.class, "https://api.platform.example/os-api/openapi/");
        }
    }
}
