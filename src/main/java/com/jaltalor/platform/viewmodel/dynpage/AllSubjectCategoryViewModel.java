/*
 * Loads the subject categories for one industry from the subject service and reports them to an
 * AllSubjectCategoryNavigator. setIndustryId must be called before loadData, otherwise the request
 * uses the field's default of 0. A response without success and a transport error both go to
 * showLoadFailedView, with the server message in the first case and null in the second. The
 * Subscription is registered with the SubscriptionEnable, which must be non-null.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class AllSubjectCategoryViewModel {

    private final SubscriptionEnable subscriptionEnable;

    private AllSubjectCategoryNavigator navigator;

    /**
     * Read only when loadData builds the request, so a later change affects only the next load.
     */
    private int industryId;

    public AllSubjectCategoryViewModel(SubscriptionEnable subscriptionEnable, AllSubjectCategoryNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResSubjectService().getAllSubjectCategory(industryId)
                .subscribeOnMainUI(new Observer<AllSubjectCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.v("AllSubjectTAG", "ViewModel onError", throwable);

                        // Null marks a transport or parsing error, as opposed to the server
                        // message passed on a failed response.
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(AllSubjectCategory allSubjectCategory) {
                        if (!allSubjectCategory.hasSuccess()) {
                            navigator.showLoadFailedView(allSubjectCategory.getMsg());
                            return;
                        }

                        navigator.showSuccessView(allSubjectCategory.getResult().getCategorys());
                    }
                });

        subscriptionEnable.addSubscription(subscription);
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }
}
