package net.ellazo;

import h.c.l;
import h.c.q;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface StatisticsApi2 {
    /**
     * The path is fixed, and callers supply the request body and package name.
     */
    @l("/v2/third-party-store/version-management/saveAppStatistics")
    Observable<Object> saveAppStatistics(@h.c.a_2 RequestBody body, @q("packageName") String packageName);
}
