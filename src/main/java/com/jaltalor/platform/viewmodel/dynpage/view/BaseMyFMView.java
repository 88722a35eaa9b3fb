/*
 * Abstract base view for items that carry a source-sort value and render themselves from a
 * Context. Subclasses implement renderItem and may use Controller to ask a host to start a
 * Fragment.
 */
package com.jaltalor.platform.viewmodel.dynpage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public abstract class BaseMyFMView extends BaseView implements BaseSourceSort{

    /**
     * Backing value for getSourceSort and setSourceSort. It is public, so it can also be written
     * directly, and it stays 0 until set.
     */
    public int sourceSort;

    public interface Controller {
        void startFragment(Fragment fragment);
    }

    public abstract void renderItem(Context context);

    public BaseMyFMView(Context context) {
        super(context);
    }

    public BaseMyFMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMyFMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }


}
