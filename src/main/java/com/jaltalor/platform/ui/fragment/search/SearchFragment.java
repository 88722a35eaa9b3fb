/*
 * Hosts the search page: a keyword box, recent-search history, hot-word tags and an optional voice
 * button, with result fragments swapped into layout_search_content as children. A search starts
 * from the keyboard search action, a history row, a hot-word tag, a keyword passed in the
 * arguments, or voice text. Each goes through jumpSearch or startSearch, which save the word to
 * history, close the keyboard and show the result fragment. SearchViewModel loads hot words, holds
 * the history and calls back through SearchNavigator. Back first returns from results to the
 * history view, but only when the page was opened without a keyword.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchBinding;
import com.jaltalor.platform.http.bean.net.res.search.SearchHotWord;
import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOS;
import com.jaltalor.platform.ui.adapter.SearchHistoryAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.widget.tag.FlowLayout;
import com.jaltalor.platform.ui.widget.tag.TagAdapter;
import com.jaltalor.platform.ui.widget.tag.TagFlowLayout;
import com.jaltalor.platform.utils.BackPressFragment;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.permission.Permission;
import com.jaltalor.platform.utils.permission.PermissionDialog;
import com.jaltalor.platform.utils.permission.PermissionException;
import com.jaltalor.platform.utils.permission.PermissionUtil;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;
import com.jaltalor.platform.viewmodel.search.SearchNavigator;
import com.jaltalor.platform.viewmodel.search.SearchViewModel;

import java.util.List;

/**
 * 搜索页面Fragment
 */

public class SearchFragment extends BaseFragment<JaltalorFragmentSearchBinding> implements SearchNavigator, BackPressFragment {

    public SearchHistoryAdapter searchHistoryAdapter;
    public SearchViewModel searchViewModel;
    public SearchNoResultFragment mSearchNoResultFragment;
    /**
     * The child shown last; showSearchResultFragment hides it before showing another one.
     */
    public BaseSearchResultFragment mCurrentFragment;
    /**
     * Created on the first search and reused for every later one.
     */
    public BaseSearchResultFragment searchResultFragment;
    /**
     * False when the page was opened with a keyword; onBackPressed only steps from results back to
     * history while this is true, so a page opened straight into a search closes on back.
     */
    public boolean hasInitPage = true;
    /**
     * Set by onResume and cleared by onPause, so a voice result that arrives while paused is
     * stored instead of run.
     */
    public boolean pageResumeState = false;
    /**
     * Pending keyword, either from the arguments or from a voice result received while paused;
     * onResume runs it once and then clears it.
     */
    public String searchKeyWord;

    /**
     * All three values go into the arguments; onActivityCreated, initTitle and onResume read them
     * back.
     */
    public static SearchFragment getInstance(int hotWordCategoryId, String searchHint, String searchKeyWord) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hotWordCategoryId", hotWordCategoryId);
        bundle.putString("searchHint", searchHint);
        bundle.putString("searchKeyWord", searchKeyWord);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }



    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();
        searchKeyWord = getArguments().getString("searchKeyWord");
        // A keyword argument makes the page open straight into results on its first resume.
        if(null != searchKeyWord){
            hasInitPage = false;
        }
        searchViewModel = new SearchViewModel(this, getContext(), this);
        int hotWordCategoryId = getArguments().getInt("hotWordCategoryId");
        Logger.v("SearchFragment hotWordCategoryId ", hotWordCategoryId);
        // The category is set before the hot words are requested; they arrive through
        // showHotWordLoadSuccessView.
        searchViewModel.setCategoryId(hotWordCategoryId);
        searchViewModel.loadSearchHotWords();
        initTitle();
        initHistoryRecyclerView();
        HotSearchWordViewModel.init();
        final String[] shotWords = HotSearchWordViewModel.getHotWords();
    }

    @Override
    public void onDestroyView() {
        Logger.e("SearchFragment", "onDestroyView");
        // Runs before super.onDestroyView so etKeyword is still reachable when the keyboard is
        // closed.
        CommonUtils.closeInputMethod(bindingView.etKeyword);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageResumeState = true;
        // The pending search runs here, once the page is in front, and is then cleared so later
        // resumes do not repeat it.
        if(searchKeyWord != null){
            jumpSearch(searchKeyWord);
            searchKeyWord = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pageResumeState = false;
    }

    /**
     * 通过关键字开始通过热词搜索推荐列表
     */
    public void startRecommendList(String keyword){
        // Reached from child result fragments through
        // BaseSearchResultFragment.startLoadRecommendList; the no-result fragment is fetched once
        // and reused.
        if (mSearchNoResultFragment == null) {
            mSearchNoResultFragment = FragmentRouter.getInstance().getSearchNoResultFragment();
        }
        showSearchResultFragment(mSearchNoResultFragment);
        mSearchNoResultFragment.startLoadRecommendList(keyword);
    }

    private void initHistoryRecyclerView() {
        searchHistoryAdapter = new SearchHistoryAdapter(getContext());
        bindingView.recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerViewHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<String>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, String item) {
                jumpSearch(item);
            }
        });
        searchHistoryAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // Only taps on the delete icon remove an entry; the list is then reloaded from the
                // stored history rather than edited in place.
                if (view.getId() == R.id.iv_delete) {
                    String item = searchHistoryAdapter.getItem(position);
                    searchViewModel.getSearchHistory().removeRecentSearchWord(item);
                    refreshSearchHistory();
                }
            }
        });
        // Fills the list with the stored history as soon as the page is set up.
        refreshSearchHistory();
    }

    private void initTitle() {
        String searchHint = getArguments().getString("searchHint");
        // An empty or missing hint leaves the hint from the layout in place.
        if (!TextUtils.isEmpty(searchHint)) {
            bindingView.etKeyword.setHint(searchHint);
        }
        bindingView.compatStatusBar.setStatus(StatusBarCompat.getInstance().getDefaultStatusFontIcon());
        bindingView.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first tries the in-page back step from results to history, and only
                // leaves the page when that step is not taken.
                if (SearchFragment.this.onBackPressed()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                navigationHelper.onBackPressed();
            }
        });

        TemporaryProperty.ShowMode showMode = TemporaryProperty.getInstance(getContext()).getMainShowMode();
        // The voice buttons appear only when the OS is enabled and the main show mode allows
        // voice; otherwise both are GONE and no keyboard listener is registered.
        boolean isShowVoiceOS = EvtariaOS.Instance.enableOS() && showMode.isShowVoiceOS();
        if (isShowVoiceOS) {
            bindingView.ivVoice.setVisibility(View.VISIBLE);
            //增加一个悬浮的录音按钮，解决EditText弹出键盘后，录音按钮被遮挡的问题
            bindingView.ivFloatVoice.setVisibility(View.VISIBLE);
            bindingView.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startASRActivity();
                    } catch (PermissionException e) {
                        // assertPermission reports missing permissions as a PermissionException;
                        // the dialog asks for exactly the permissions it lists, and the answer
                        // comes back through onRequestPermissionsResult.
                        PermissionUtil.requestPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            bindingView.ivFloatVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startASRActivity();
                    } catch (PermissionException e) {
                        PermissionUtil.requestPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            // Keeps the floating button above the keyboard whenever the layout changes.
            registerFloatButton();
        } else {
            bindingView.ivVoice.setVisibility(View.GONE);
            bindingView.ivFloatVoice.setVisibility(View.GONE);
        }

        bindingView.etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, with surrounding spaces
                // trimmed so a blank entry hits the empty check; returning false keeps the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索按钮
                    startSearch(v.getText().toString().trim());
                }
                return false;
            }
        });
        bindingView.tvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewModel.getSearchHistory().clearRecentSearchWord();
                refreshSearchHistory();
            }
        });
        bindingView.tvRefreshHotWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewModel.loadNextSearchHotWords();
            }
        });
    }

    private void jumpSearch(String keyword) {
        bindingView.etKeyword.setText(keyword);
        // Puts the cursor after the filled-in word.
        bindingView.etKeyword.setSelection(keyword.length());
        startSearch(keyword);
    }

    private void refreshSearchHistory() {
        searchHistoryAdapter.clear();
        List<String> list = searchViewModel.getSearchHistory().getRecentSearchWord();
        searchHistoryAdapter.addAll(list);
        searchHistoryAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps the header's space in the layout when the history is
        // empty.
        bindingView.layoutHistoryTitle.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private void startSearch(String keyWord) {
        // Empty input shows a toast and puts focus back in the box, without touching history or
        // results.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.showToast("搜索词为空");
            bindingView.etKeyword.requestFocus();
            return;
        }
        // Saving before the refresh makes the new word appear in the shown history straight away.
        searchViewModel.getSearchHistory().saveRecentSearchWord(keyWord);
        refreshSearchHistory();
        CommonUtils.closeInputMethod(bindingView.etKeyword);
        if (searchResultFragment == null) {
            searchResultFragment = FragmentRouter.getInstance().getSearchResultFragment();
        }
        showSearchResultFragment(searchResultFragment);
        searchResultFragment.startSearch(keyWord);
    }

    private void registerFloatButton() {
        // Screen height and margin are read once at registration and reused on every layout pass.
        final int screenHeight = CommonUtils.getScreenRealHeight(getActivity());
        final int space2Bottom = CommonUtils.dpToPx(10);
        bindingView.layoutSearchRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public Rect windowRect = new Rect();

            @Override
            public void onGlobalLayout() {
                // Layout passes can still fire after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
                int keyboardHeight = screenHeight - windowRect.bottom;//键盘高度
                Logger.v("SearchFragment", "onGlobalLayout()", screenHeight, keyboardHeight, windowRect.bottom);
                // Example: screenHeight 2000 and a visible frame ending at 1200 give
                // keyboardHeight 800, above 2000 / 5 = 400, so the button shows with a
                // bottomMargin of 800 plus 10dp in pixels. With the keyboard closed, the frame
                // ends near 2000 and the button hides.
                if (Math.abs(keyboardHeight) > screenHeight / 5) {//弹出键盘
                    bindingView.ivFloatVoice.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindingView.ivFloatVoice.getLayoutParams();
                    // Falls back to wrap-content params pinned to the parent bottom when the
                    // button has none; existing params must be RelativeLayout params for the cast.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    params.bottomMargin = keyboardHeight + space2Bottom;
                    bindingView.ivFloatVoice.setLayoutParams(params);
                } else {//隐藏键盘
                    bindingView.ivFloatVoice.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void startASRActivity() throws PermissionException {
        // Does nothing when the OS is off, the same condition that hides the voice buttons.
        if (!EvtariaOS.Instance.enableOS()) {
            return;
        }
        // Throws before any listener is set if the storage or audio permission is missing.
        PermissionUtil.assertPermission(getActivity(), Permission.STORAGE, Permission.RECORD_AUDIO);
        EvtariaOS.Instance.INSTANCE.setVoiceListener(new EvtariaOS.SimpleVoiceListener() {
            @Override
            public void onResult(String text, boolean endPoint) {
                Logger.d("SearchFragment", "onResult()", text, endPoint, pageResumeState, getActivity());
                // Only final results (endPoint) act, and only while the binding and activity still
                // exist; if the page is paused, the text waits in searchKeyWord for onResume.
                if (text != null && endPoint && bindingView != null && getActivity() != null) {
                    if(pageResumeState){
                        jumpSearch(text);
                    }else{
                        searchKeyWord = text;
                    }
                }
            }
        });
        HotSearchWordViewModel.init();
        // The current hot words are handed to the voice activity when it starts.
        EvtariaOS.Instance.INSTANCE.startOSActivity(getActivity(), HotSearchWordViewModel.getHotWords());
    }

    private void showSearchResultFragment(BaseSearchResultFragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (mCurrentFragment == null) {
            fragmentTransaction.add(R.id.layout_search_content, searchResultFragment);
        } else if (!fragment.isAdded()) {
            fragmentTransaction.hide(mCurrentFragment);
            fragmentTransaction.add(R.id.layout_search_content, fragment);
        } else {
            fragmentTransaction.hide(mCurrentFragment);
        }
        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets the switch run even after state has been saved, but that
        // change is not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
        // Results and history share the screen; showing a result hides the history panel.
        bindingView.layoutSearchHistory.setVisibility(View.INVISIBLE);
        bindingView.layoutSearchContent.setVisibility(View.VISIBLE);
        mCurrentFragment = fragment;
    }

    /**
     * Static, so it can be called without an instance; it clears the listener set in
     * startASRActivity so voice results stop reaching this page.
     */
    public static void cleanOSVoiceListener(){
        if (!EvtariaOS.Instance.enableOS()) {
            return;
        }
        EvtariaOS.Instance.INSTANCE.setVoiceListener(null);
    }

    public void closeInputMethod() {
        CommonUtils.closeInputMethod(bindingView.etKeyword);
    }


    @Override
    public View attachSwipe(View child) {
        return createSwipeLayout(child);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // This page has no loading layout of its own.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        if (hasInitPage) {
            if (bindingView.layoutSearchContent.getVisibility() == View.VISIBLE) {
                bindingView.layoutSearchHistory.setVisibility(View.VISIBLE);
                bindingView.layoutSearchContent.setVisibility(View.INVISIBLE);
                // Clears the box so the history view starts empty.
                bindingView.etKeyword.setText("");
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("SearchFragment onRequestPermissionsResult");
        // Stops at the first permission denied with "don't ask again" and sends the user to
        // settings; ordinary denials are only logged.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.i("SearchFragment 用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openSetting(getActivity());
                    return;
                } else {
                    Logger.i("SearchFragment 用户拒绝权限请求", permissions[i]);
                }
            }
        }
    }

    /**
     * 热词标签流式布局适配器
     */
    private class HotWordTagAdapter extends TagAdapter<SearchHotWord> {

        public LayoutInflater mLayoutInflater;

        public HotWordTagAdapter(List<SearchHotWord> list, Context context) {
            super(list);
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, SearchHotWord item) {
            // Each tag is a TextView inflated from the hot-word item layout, showing the word of
            // the item at that position.
            TextView view = (TextView) mLayoutInflater.inflate(R.layout.jaltalor_item_search_hot_word, null);
            view.setText(getItem(position).getSearchWord());
            return view;
        }
    }

    @Override
    public void showHotWordLoadSuccessView(List<SearchHotWord> data) {
        // Each load builds a new adapter, replacing the tags shown before.
        bindingView.layoutHotWord.setVisibility(View.VISIBLE);
        HotWordTagAdapter hotWordTagAdapter = new HotWordTagAdapter(data, getContext());
        bindingView.tagFlowLayout.setAdapter(hotWordTagAdapter);
        bindingView.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag's displayed text is the search word, so it is read back from the tapped
                // view.
                TextView textView = (TextView) view;
                String hotWordKey = textView.getText().toString();
                jumpSearch(hotWordKey);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    @Override
    public void showHotWordLoadFailedView() {

    }

}
