/*
 * Shows a paid album page: it fetches the album by the id passed in its arguments, then asks
 * whether the user has bought it, and only then swaps a PayAlbumImplFragment into the loading
 * root. The album, the bought flag and the id are kept in fields and handed out through the
 * ContextValue getters. A failed album load shows the error view, and its retry restarts the
 * chain. Pay-done and login events only set a flag, and the bought status is queried again on the
 * next onResume.
 */
package com.jaltalor.platform.ui.fragment.album.pay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumLoadingBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.viewmodel.album.pay.BatchGetPaidAlbumsViewModel;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumBoughtStatusViewModel;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

/**
 * <p> 付费专辑详情界面 </p><br>
 */
public class PayAlbumDetailFragment extends BaseFragment<JaltalorFragmentAlbumLoadingBinding> implements ContextValue, StatusBarCompat.StatusFontIcon {

    public Album mAlbum;
    /**
     * Set from the status query; false both when the album is not bought and when the query fails.
     */
    public boolean hasBought;
    public String mAlbumId;
    public int selectedPageIndex = -1;
    /**
     * Set by bus events and cleared in onResume, so several events before one resume cause a
     * single status query.
     */
    public boolean needRefreshFragment = false;

    public PayAlbumDetailFragment() {
    }

    /**
     * The keys written here must match the ones read in onActivityCreated; of them, only albumId
     * is kept by this class.
     */
    public static PayAlbumDetailFragment instance(String id, String img, String title) {
        PayAlbumDetailFragment fragment = new PayAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", id);
        bundle.putString("albumImg", img);
        bundle.putString("albumTitle", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_loading;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();// 调用显示默认 Loading View
        }
        // getArguments() must be non-null here, so the fragment is expected to be made through
        // instance().
        mAlbumId = getArguments().getString("albumId");
        getArguments().getString("albumTitle");
        // Starts the chain album, then bought status, then content; the content view is not shown
        // until both callbacks have returned.
        loadAlbumData();//去请求netWork

        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again and restarts from the album request, not just
                // from the status query.
                showLoading();
                loadAlbumData();
            }
        });
        initRxBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v("BoughtAlbumTAG", "onResume()", needRefreshFragment);
        // The flag is cleared before the query, so a later onResume without a new event does not
        // repeat it.
        if (needRefreshFragment) {
            needRefreshFragment = false;
            loadBoughtState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get("7").onStart();
        TraceManager.pageView(PageMataId.ALBUM_DETAIL_PAGE_PAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get("7").onStop();
        TraceManager.pageExit(PageMataId.ALBUM_DETAIL_PAGE_PAY);
    }

    private void initRxBus() {
        // 7: XIMALAYA_PAY_DONE
        addSubscription(
                RxBus.getDefault().toObservable(7, RxMessage.class).subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("BoughtAlbumTAG initRxBus() XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getObject());
                        // The refresh is put off until onResume rather than run here, so the query
                        // happens once the page is active again.
                        needRefreshFragment = true;
                    }
                })
        );
        // 1: LOGIN_STATE_CHANGE
        addSubscription(
                RxBus.getDefault().toObservable(1, RxMessage.class).subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("BoughtAlbumTAG initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                        // Only code 1 triggers a refresh; other login-state codes are logged and
                        // ignored.
                        if (rxMessage.getCode() == 1) {
                            needRefreshFragment = true;
                        }
                    }
                })
        );
    }

    // 加载专辑信息
    private void loadAlbumData() {
        BatchGetPaidAlbumsViewModel payAlbum = new BatchGetPaidAlbumsViewModel(PayAlbumDetailFragment.this, new com.jaltalor.platform.viewmodel.album.pay.BatchGetPaidAlbumsViewModel.Navigator() {
            @Override
            public void showLoadingFailedView(String msg) {
                showError(msg);
            }

            @Override
            public void showPaySuccessView(Album album) {
                // The album must be stored before loadBoughtState, because showAlbumView returns
                // early while mAlbum is null.
                mAlbum = album;
                //查询用户是否已购买，刷新专辑购买状态
                loadBoughtState();
            }
        });
        payAlbum.loadFreeAlbums(mAlbumId);
    }

    // 加载专辑购买状态
    private void loadBoughtState() {
        PayAlbumBoughtStatusViewModel statusViewModel = new PayAlbumBoughtStatusViewModel(this, new PayAlbumBoughtStatusViewModel.Navigator() {
            @Override
            public void onGetBoughtStatus(boolean hasBought, String msg) {
                PayAlbumDetailFragment.this.hasBought = hasBought;
                showAlbumView();
            }

            @Override
            public void onGetFailure(String msg) {
                // A failed status query still shows the album, treated as not bought.
                hasBought = false;
                showAlbumView();
            }
        });
        statusViewModel.queryState(mAlbumId);
    }

    //显示全部数据
    public void showAlbumView() {
        // Covers a status result that arrives through onResume before any album has loaded; the
        // loading or error view then stays.
        if (mAlbum == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Each call builds a new child, so every refresh replaces the old content with a fresh
        // instance.
        fragmentTransaction.replace(R.id.layout_loading_root, createPayAlbumFragment());
        // commitAllowingStateLoss lets the commit run even if the callback arrives after the
        // fragment's state was saved, at the cost of this change not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        showContentView();
    }

    @Override
    public String getAlbumId() {
        return mAlbumId;
    }

    @Override
    public Album getAlbum() {
        return mAlbum;
    }

    @Override
    public boolean hasBought() {
        return hasBought;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Wraps the binding's root container, which is the same view id the child fragment is
        // placed into.
        return LoadingLayout.wrap(bindingView.layoutLoadingRoot);
    }

    @Override
    public View attachSwipe(View childView) {
        return createSwipeLayout(childView);
    }

    /**
     * create付费专辑实现类 PayAlbumImplFragment
     */
    public Fragment createPayAlbumFragment() {
        // Returns a new instance on each call, which showAlbumView relies on to rebuild the
        // content.
        return new PayAlbumImplFragment();
    }

}
