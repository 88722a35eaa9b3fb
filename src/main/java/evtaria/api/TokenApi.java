package evtaria.api;

import com.jalrino.lib.superv.xiaoyaos.loginbean.XiaoyaosToken;

import h.c.e_2;
import h.c.q;

import io.reactivex.Observable;

/**
 * Authorization Api
 */
public interface TokenApi {

    /**
     * Each argument is bound by the name in its annotation, so renaming a Java parameter leaves
     * the request unchanged.
     */
    @e_2("/miroria-skill/getToken")
    Observable<XiaoyaosToken> requestToken(
            @q("deviceId") String deviceId,
            @q("deviceType") String deviceType,
            @q("appKey") String appKey,
            @q("appSecret") String appSecret,
            @q("sn") String sn
            );
}
