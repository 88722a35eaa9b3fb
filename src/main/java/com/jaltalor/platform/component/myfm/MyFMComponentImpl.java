/*
 * Chooses the children or general FM view from the children-category flag. When the player's
 * current content is one of the two private FM play types, it opens MyFmFragment through the
 * shared controller and reports that it did.
 */
package com.jaltalor.platform.component.myfm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.fragment.MyFmFragment;
import com.jaltalor.platform.component.myfm.view.MyChildFMView;
import com.jaltalor.platform.component.myfm.view.MyFMView;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;

@Keep
public class MyFMComponentImpl implements MyFMComponent {

    @Override
    public BaseMyFMView getMyFMView(Context context) {
        if (TemporaryProperty.getInstance(context).isChildrenCategory()) {
            return new MyChildFMView(context);
        } else {
            return new MyFMView(context);
        }
    }

    @Override
    public boolean needOpenFMPage(Activity activity) {
        byte contentType = FxPlayerManager.get().getCurrentType();
        // The controller check runs first, and the getController call on the next line returns the
        // same cached instance.
        if (((contentType == Constants.PLAY_TYPE_MY_FM_ITEM) || (contentType == Constants.PLAY_TYPE_MY_FM_NEWS)) && (MyFMComponent.Instance.getController() != null)) {
            boolean showTopNews = !TemporaryProperty.getInstance(activity).isChildrenCategory();
            // A null track and pageType -1 let MyFmFragment pick its start tab from the player;
            // the top news tab is hidden in the children category.
            MyFMComponent.Instance.getController().startFragment(activity, MyFmFragment.getInstance(null, -1, showTopNews));
            return true;
        } else {
            return false;
        }
    }

}
