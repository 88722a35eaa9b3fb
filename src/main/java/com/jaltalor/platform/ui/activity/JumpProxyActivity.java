/*
 * Hosts one page picked from a JumpProxy or from a fragment class name in the launching Intent,
 * then lets that page open more pages inside the same activity. onCreate builds the root fragment
 * through parseJumpFragment, or by reflection from the "fragmentClass" extra. It marks the
 * fragment's arguments, places it in the container and records it in the helper's stack.
 * JaltalorActivityHelperImpl adds later pages over hidden ones with back stack entries and keeps
 * its own Stack in step with them. Back presses then pop one page at a time and finish the
 * activity at the root, and the status bar style follows whichever page is on top.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.fragment.JumpChannelFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.fragment.album.HasSubscribeAlbumListFragment;
import com.jaltalor.platform.ui.fragment.album.pay.HasPayAlbumListFragment;
import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumCategoryFragment;
import com.jaltalor.platform.ui.fragment.download.DownloadedAlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.dynpage.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.fragment.dynpage.RecentPlayFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectCategoryFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectLoadingFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectStyleAlbumFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectStylePayAlbumFragment;
import com.jaltalor.platform.ui.fragment.listenlist.AlbumListenListFragment;
import com.jaltalor.platform.ui.fragment.search.SearchFragment;
import com.jaltalor.platform.ui.fragment.user.VipBuyFragment;
import com.jaltalor.platform.utils.BackPressFragment;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.tools.ClassUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * JumpProxy 对应的界面
 */
public class JumpProxyActivity extends SwipeBackActivity implements JaltalorActivity{

    /**
     * Null until onCreate assigns it; onBackPressed, onDestroy and anything calling
     * getJaltalorActivityHelper depend on that having happened.
     */
    public JaltalorActivityHelper jaltalorActivityHelper;

    /**
     * Maps jumpProxy.type to a new fragment, passing the proxy's value, title, text1 or num1 as
     * each target needs. Returns null for a null proxy and for any type without a case, such as 0,
     * 14 or 25, which sends onCreate to the class-name fallback.
     */
    private Fragment parseJumpFragment(JumpProxy jumpProxy) {
        if (jumpProxy == null) {
            return null;
        }
        Logger.v("parseJumpFragment() type =", jumpProxy.type);
        switch (jumpProxy.type) {
            case 1:
                return FragmentRouter.getInstance().getAlbumDetailFragment(this, jumpProxy.getValue(), jumpProxy.text1);
            case 2:
                return AlbumClassifyFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            case 3:
                return new HasSubscribeAlbumListFragment();
            case 4:
                return new HasPayAlbumListFragment();
            case 5:
                return new RecentPlayFragment();
            case 6:
                return SubjectLoadingFragment.getInstance(jumpProxy.getValue(), jumpProxy.text1, jumpProxy.getTitle());
            case 7:
                return FragmentRouter.getInstance().getSubjectAudioFragment(this, jumpProxy.getValue(), jumpProxy.getTitle(), false);
            case 8:
                return SubjectStyleAlbumFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle(),
                        false);
            case 9:
                return SubjectStylePayAlbumFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle(),
                        false);
            case 10:
                return SubjectCategoryFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            case 12:
                return AllSubjectCategoryFragment.getInstance(jumpProxy.num1);
            case 11:
                return SubjectLoadingFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            case 13:
                return SearchFragment.getInstance(jumpProxy.num1, jumpProxy.text1, jumpProxy.value);
            case 15:
                return DownloadedAlbumDetailFragment.getInstance(jumpProxy.num1);
            case 16:
                // Types 16 and 18 open the same pay album detail page; 16 reads the value field
                // directly while 18 goes through getValue().
                return FragmentRouter.getInstance().getPayAlbumDetailFragment(this, jumpProxy.value, jumpProxy.text1, jumpProxy.title);
            case 17:
                return AlbumCategoryFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            case 18:
                return FragmentRouter.getInstance().getPayAlbumDetailFragment(this, jumpProxy.getValue(), jumpProxy.text1, jumpProxy.title);
            case 19:
                return PayAlbumCategoryFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            case 20:
                return AlbumListenListFragment.getInstance(jumpProxy.getValue());
            case 21:
                return FragmentRouter.getInstance().getTrackListenListFragment(this, jumpProxy.getValue(), jumpProxy.getTitle());
            case 22:
                // Unlike type 1, this overload gets a fixed string and the value passed twice.
                return FragmentRouter.getInstance().getAlbumDetailFragment(this, jumpProxy.getValue(), "100009", jumpProxy.getValue(), jumpProxy.text1);
            case 23:
                return new VipBuyFragment();
            case 24:
                return JumpChannelFragment.getInstance(jumpProxy.getValue(), jumpProxy.getTitle());
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // JaltalorActivityHelperImpl, the helper set in onCreate, returns true on every branch, so
        // with it each back press is handled by the helper and the dispatcher is not reached.
        if(!jaltalorActivityHelper.onBackPressed()){//fragmentManager 内无法处理，交给系统完成最后的返回操作
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Fragments implementing StatusFontIcon choose the theme through isDarkTheme(); any other
     * page, including null, gets the dark theme (true).
     */
    private void renderStatusBar(Fragment currentPage) {
        StatusBarCompat.renderStatusBarTheme(this, currentPage instanceof StatusBarCompat.StatusFontIcon
                ? ((StatusBarCompat.StatusFontIcon) currentPage).isDarkTheme() : true);
    }

    /**
     * 打开 Activity
     *
     * @param context 上下文
     * @param type    跳转类型
     */
    public static void start(Context context, int type) {
        // Only the type is set here; the proxy is stored under "jumpProxy", the key onCreate reads
        // back.
        JumpProxy jumpProxy = new JumpProxy(type);
        Intent intent = new Intent(context, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        context.startActivity(intent);
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return jaltalorActivityHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to exist before the transaction below, because the fragment goes into
        // layout_jump_proxy_root.
        setContentView(R.layout.jaltalor_activity_jump_proxy);
        StatusBarUtils.setFullScreen(this);
        // Created before the root page is added, since addFragmentToStack below and every later
        // back press go through it.
        jaltalorActivityHelper = new JaltalorActivityHelperImpl(this);

        JumpProxy jumpProxy = getIntent().getParcelableExtra("jumpProxy");
        Fragment currentPage = parseJumpFragment(jumpProxy);

        if(currentPage == null){//若JumpProxy 创建不了Fragment，则尝试用className创建
            String className = getIntent().getStringExtra("fragmentClass");
            currentPage = (Fragment) ClassUtil.createFromClass(className);
            if (currentPage != null) {
                // The whole Intent extras bundle, including any "jumpProxy" entry, becomes the
                // reflected fragment's arguments.
                currentPage.setArguments(getIntent().getExtras());
            }
        }
        // With neither a proxy page nor a creatable class, the activity closes without showing
        // anything.
        if(currentPage == null){
            finish();
            return;
        }

        Bundle args = currentPage.getArguments();
        if(args == null){
            args = new Bundle();
        }
        // Marks the arguments so the page can tell it is hosted by this activity; arguments
        // already set are kept and only this key is added.
        args.putBoolean(Constants.IS_JUMP_PROXY_ACTIVITY, true);
        currentPage.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The root page goes in without addToBackStack, so the back stack starts at zero entries
        // while fragmentStack gets one; onBackPressed relies on the stack size being entries plus
        // one.
        transaction.replace(R.id.layout_jump_proxy_root, currentPage);
        transaction.commit();
        // The stack is updated right after commit, while the transaction itself runs later on the
        // main thread.
        jaltalorActivityHelper.addFragmentToStack(currentPage);
        renderStatusBar(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyAll of the helper set in onCreate does nothing; the fragments are torn down
        // together with the activity.
        jaltalorActivityHelper.destroyAll();
    }

    /**
     * Keeps fragmentStack in step with the FragmentManager back stack. The bottom element is the
     * root page from onCreate and each later element matches one back stack entry, so while they
     * agree the stack holds one more page than there are entries.
     */
    static class JaltalorActivityHelperImpl implements JaltalorActivityHelper{
        public final JumpProxyActivity mActivity;
        /**
         * The top element is the visible page; pages below it are hidden, not removed.
         */
        public Stack<Fragment> fragmentStack = new Stack<>();
        /**
         * In-memory key/value store shared by everything holding this helper; entries last until
         * removed or until the helper is gone.
         */
        public Map<String, Object> tempDataMap;

        public JaltalorActivityHelperImpl(JumpProxyActivity activity) {
            this.mActivity = activity;
            this.tempDataMap = new HashMap<>();
        }

        @Override
        public boolean isChildPageFullScreen() {
            return true;//JumpProxy页面都设置子页面全屏
        }

        @Override
        public void setChildPageFullScreen(boolean fullScreen) {
            //不支持动态设置
        }

        @Override
        public boolean showPageBackKey() {
            return false;//JumpProxy页面都不显示返回键
        }

        @Override
        public void setShowPageBackKey(boolean showPageBackKey) {
            //不支持动态设置
        }

        @Override
        public void startFragment(Fragment nextFragment) {
            // Does nothing until the root page is on the stack, because the current top must exist
            // to be hidden.
            if(fragmentStack.isEmpty()){
                return;
            }
            int inResId = R.anim.jaltalor_slide_in_from_right;
            int exitResId = R.anim.jaltalor_slide_out_to_right;

            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On open the new page slides in from the right and the covered page plays the cache
            // animation; on back the popped page slides out to the right and the revealed page has
            // no animation.
            transaction.setCustomAnimations(inResId, R.anim.jaltalor_open_fragment_cache, 0, exitResId);
            // Using add plus hide instead of replace keeps the covered page's fragment and view
            // alive, so it reappears unchanged when this entry is popped.
            transaction.add(R.id.layout_jump_proxy_root, nextFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Each call adds exactly one back stack entry, matching the single push onto
            // fragmentStack below.
            transaction.addToBackStack("jaltalorMusic");
            transaction.hide(fragmentStack.peek());
            transaction.commit();
            fragmentStack.add(nextFragment);
            mActivity.renderStatusBar(nextFragment);
        }

        @Override
        public void addFragmentToStack(Fragment fragment) {
            fragmentStack.add(fragment);
        }

        @Override
        public boolean onBackPressed() {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            Logger.v("JaltalorActivityHelper onBackPressed() backStackEntryCount = ", backStackEntryCount, fragmentStack.size());
            if(fragmentStack.size() != backStackEntryCount + 1){//不符合预期，本Activity不能处理
                mActivity.finish();
                return true;
            }else if(fragmentStack.isEmpty()){
                mActivity.finish();
                return true;
            }else if(fragmentStack.peek() instanceof BackPressFragment && ((BackPressFragment)fragmentStack.peek()).onBackPressed()){
                return true;
            }else if(backStackEntryCount > 0){
                fragmentManager.popBackStack();
                fragmentStack.pop();
                // At least the root is left after the pop, since there were more than zero entries
                // and the size was entries plus one.
                mActivity.renderStatusBar(fragmentStack.peek());
                return true;
            }else{
                mActivity.finish();
                return true;
            }
        }

        @Override
        public void showLastFragment() {
            // Shows the page directly under the top again without popping anything; with 3 stacked
            // pages it shows index 1, and with only the root there is nothing beneath, so nothing
            // happens.
            if(fragmentStack.size() > 1){
                Fragment lastFragment = fragmentStack.get(fragmentStack.size() - 2);
                Logger.v("SwipeTAG", "showLastFragment() isHidden = " + lastFragment.isHidden());
                if(lastFragment.isHidden()){
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(lastFragment);
                    transaction.commit();
                }
            }
        }

        @Override
        public void destroyAll() {//该类不负责销毁
        }

        @Override
        public void putTempData(String key, Object value) {
            tempDataMap.put(key, value);
        }

        @Override
        public <T> T getTempData(String key) {
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the
            // caller uses the value; a missing key gives null.
            return (T) tempDataMap.get(key);
        }

        @Override
        public <T> T removeTempData(String key) {
            return (T) tempDataMap.remove(key);
        }

        @Override
        @Deprecated
        public Fragment getFragment() {
            return null;
        }
    }
}
