/*
 * Packages the music page as a fragment whose settings travel in its arguments Bundle, stored
 * under "pageConfig" by getInstance. PageConfig holds display flags, a bottom margin and a
 * listener class, and its setters return the same object so a whole config can be built in one
 * chained expression.
 */
package com.jaltalor.platform.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalor.platform.common.utils.Param;

import java.io.Serializable;

/**
 * 音乐页面。
 */

public class JaltalorMusicFragment extends com.jaltalor.platform.ui.fragment.JaltalorMusicFragment {

    /**
     * 获取页面Fragment实例。
     * @param config 页面配置信息。
     * @return Fragment实例。
     */
    public static JaltalorMusicFragment getInstance(@Param(value = "Config") PageConfig config) {
        // The config goes into the arguments Bundle rather than a field, so it stays with the
        // fragment when Android re-creates it from its arguments.
        JaltalorMusicFragment fragment = new JaltalorMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageConfig", config);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 页面配置信息。
     */
    public static class PageConfig implements Serializable {
        /**
         * A config from the no-arg constructor shows the state bar, back button and play entrance,
         * with marginBottom 0 and headClickListener null.
         */
        public boolean showStateBar = true;
        public boolean showBackBtn = true;
        public boolean showPlayEntrance = true;
        public int marginBottom;
        /**
         * Holds a Class rather than a listener object, so the config stays Serializable for the
         * Bundle.
         */
        public Class<? extends BtnClickListener> headClickListener;

        public PageConfig() {
        }

        public Class<? extends BtnClickListener> getHeadClickListener() {
            return headClickListener;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public boolean isShowBackBtn() {
            return showBackBtn;
        }

        public boolean isShowPlayEntrance() {
            return showPlayEntrance;
        }

        public boolean isShowStateBar() {
            return showStateBar;
        }

        /**
         * Each setter returns this: new PageConfig().setShowBackBtn(false).setMarginBottom(48) is
         * one object with those two values and every other default kept.
         */
        public PageConfig setHeadClickListener(Class<? extends BtnClickListener> headClickListener) {
            this.headClickListener = headClickListener;
            return this;
        }

        public PageConfig setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public PageConfig setShowBackBtn(boolean showBackBtn) {
            this.showBackBtn = showBackBtn;
            return this;
        }

        public PageConfig setShowPlayEntrance(boolean showPlayEntrance) {
            this.showPlayEntrance = showPlayEntrance;
            return this;
        }

        public PageConfig setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
            return this;
        }
    }

    public interface BtnClickListener{
        void onBtnClickListener(Activity activity);
    }
}
