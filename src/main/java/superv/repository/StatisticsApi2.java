package superv.repository;

import h.c.l;
import h.c.q;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @brief 应用统计接口
 */
public interface StatisticsApi2 {
    /**
     * The package name is sent apart from the request body.
     */
    @l("/v2/third-party-store/version-management/saveAppStatistics")
    Observable<Object> saveAppStatistics(@h.c.a_2 RequestBody body, @q("packageName") String params);
}
