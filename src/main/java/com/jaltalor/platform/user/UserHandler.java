/*
 * Declares how token and uid values are obtained, mostly as Observables, and supplies a default
 * UserHandlerImpl through Instance.
 */
package com.jaltalor.platform.user;

import com.jaltalor.rxcore.Observable;

public interface UserHandler {
    String NULL_OBSERVABLE_STRING = "null_observable_string";


    Observable<CompoundToken> callCompoundToken();

    /**
     * callCompoundToken
     *
     * @param forceRefresh 是否强制刷新
     * @return Observable<CompoundToken>
     */
    Observable<CompoundToken> callCompoundToken(boolean forceRefresh);

    Observable<String> callToken(boolean forceRefresh);

    Observable<String> callUid();

    String getUid();

    Observable<String> callTokenTemp();

    Observable<String> callTokenAll(boolean forceRefresh);

    class Instance {
        /**
         * Public and not final, so code can swap in another implementation; get() returns whatever
         * is assigned at that moment.
         */
        public static UserHandler INSTANCE = new UserHandlerImpl();

        public static UserHandler get() {
            return Instance.INSTANCE;
        }
    }
}
