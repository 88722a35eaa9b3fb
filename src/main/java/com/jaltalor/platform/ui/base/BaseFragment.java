package com.jaltalor.platform.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.ViewDataBinding;
import com.jaltalor.platform.ui.base.swipe.BaseSwipeFragment;
import com.jaltalor.platform.utils.CheckNetwork;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Base of the content fragments: builds the binding from setContent(), wraps the part that
 * loads in a LoadingLayout, and cancels its subscriptions when destroyed.
 */
public abstract class BaseFragment<SV extends ViewDataBinding> extends BaseSwipeFragment implements SubscriptionEnable {

    public SV bindingView;
    public LoadingLayout loadingLayout;
    public CompositeSubscription mCompositeSubscription;
    public View.OnClickListener retryListener;

    /**
     * 布局文件
     */
    public abstract int setContent();

    /**
     * Wraps the whole content by default; subclasses wrap the one view that loads.
     */
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.getRoot());
    }

    /**
     * Read by the subclasses: when true they show the loading view once the activity exists.
     */
    public boolean needAutoLoading() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindingView = (SV) com.jaltalor.platform.databinding.DataBindingUtil.inflate(inflater, setContent(), container, false);
        View root = bindingView.getRoot();
        loadingLayout = createLoadingLayout();
        // A wrapped root is replaced by its LoadingLayout.
        if (loadingLayout != null && root.getParent() == loadingLayout) {
            root = loadingLayout;
        }
        if (loadingLayout != null && retryListener != null) {
            loadingLayout.setRetryListener(retryListener);
        }
        return attachSwipe(root);
    }

    public LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public void setLoadingLayoutRetryListener(View.OnClickListener listener) {
        retryListener = listener;
        if (loadingLayout != null) {
            loadingLayout.setRetryListener(listener);
        }
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void showContentView() {
        if (loadingLayout != null) {
            loadingLayout.showContent();
        }
    }

    public void showError(int msgRes) {
        showError(getContext() == null ? null : getString(msgRes));
    }

    /**
     * An empty message is replaced by a disconnected or load-failure text, chosen by current
     * connectivity. A fragment that dropped its loading layout gets one around its content for the error.
     */
    public void showError(String msg) {
        if (loadingLayout == null && bindingView != null) {
            loadingLayout = createLoadingLayout();
            setLoadingLayoutRetryListener(retryListener);
        }
        if (loadingLayout == null || getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            if (!CheckNetwork.isNetworkConnected(getContext())) {
                loadingLayout.setErrorText(getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                loadingLayout.setErrorText(getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            loadingLayout.setErrorText(Tips.checkErrorMsg(msg));
        }
        loadingLayout.showError();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        removeSubscription();
        super.onDestroy();
    }
}
