/*
 * Abstract base for result pages shown inside SearchFragment: subclasses run a search for a key,
 * and startLoadRecommendList passes a keyword up to the parent. The parent must be a
 * SearchFragment for the cast to work; with no parent, it only logs.
 */
package com.jaltalor.platform.ui.fragment.search;

import com.jaltalor.platform.databinding.ViewDataBinding;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.utils.Logger;

public abstract class BaseSearchResultFragment<SV extends ViewDataBinding> extends BaseFragment<SV> {
    public abstract void startSearch(String key);

    public void startLoadRecommendList(String keyword){
        if(null != getParentFragment()){
            ((SearchFragment)getParentFragment()).startRecommendList(keyword);
        } else {
            Logger.e("startLoadRecommendList getParentFragment is null");
        }
    }
}
