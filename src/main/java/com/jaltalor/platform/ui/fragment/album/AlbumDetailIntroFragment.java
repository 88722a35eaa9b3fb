/*
 * Shows one album's intro page from data passed in at creation, with no network fetch for the
 * text. getInstance stores a RenderContent in the fragment arguments. onActivityCreated reads it
 * back, fills the title, author and intro views, then calls setHeadBg to load two images. The
 * fragment must be built through getInstance: without the "renderContent" argument, getArguments
 * returns null and the first field access throws.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumDetailIntroBinding;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;

import java.io.Serializable;

public class AlbumDetailIntroFragment extends BaseFragment<JaltalorFragmentAlbumDetailIntroBinding> implements StatusBarCompat.StatusFontIcon {

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_detail_intro;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any loading state is replaced at once by showContentView, because everything shown comes
        // from the arguments already in memory.
        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();
        bindingView.commonTitleView.setActivity(getActivity());
        RenderContent renderContent = (RenderContent) getArguments().getSerializable("renderContent");
        bindingView.tvTitle.setText(renderContent.title);
        // A null or empty author hides the author row, so the fixed prefix never appears with
        // nothing after it.
        if (TextUtils.isEmpty(renderContent.author)) {
            bindingView.tvAuthor.setVisibility(View.GONE);
        } else {
            bindingView.tvAuthor.setText(new StringBuilder("主播：").append(renderContent.author).toString());
        }
        bindingView.tvIntro.setText(renderContent.intro);

        setHeadBg(renderContent.imgUrl, renderContent.imgMiddleUrl);
    }

    public static AlbumDetailIntroFragment getInstance(RenderContent renderContent) {
        AlbumDetailIntroFragment fragment = new AlbumDetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("renderContent", renderContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the five strings the page shows. It is Serializable so it can travel in the argument
     * Bundle under the "renderContent" key, and the constructor stores each value unchanged.
     */
    public static class RenderContent implements Serializable {
        public String title;
        public String author;
        public String imgUrl;
        public String imgMiddleUrl;
        public String intro;

        public RenderContent(String title, String author, String imgUrl, String imgMiddleUrl, String intro) {
            this.title = title;
            this.author = author;
            this.imgUrl = imgUrl;
            this.imgMiddleUrl = imgMiddleUrl;
            this.intro = intro;
        }
    }

    /**
     * Two image loads serve different targets. imgUrl fills the cover view, with a placeholder
     * shown while it loads. imgMiddleUrl, after the default background transformation, becomes the
     * background of the whole intro layout.
     */
    private void setHeadBg(String imgUrl, String imgMiddleUrl) {
        ImageLoader.loadIntoImage(bindingView.ivImg, imgUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 180, 180);
        com.jaltalor.imagecore.ImageLoader.with(getActivity()).load(imgMiddleUrl).bitmapTransform(ImageLoader.getDefaultBackgroundTransformation()).into(new com.jaltalor.imagecore.ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable drawable) {
                // The background changes only when this callback fires, so until then the layout
                // keeps its previous background.
                bindingView.layoutAlbumDetailIntro.setBackground(drawable);
            }
        });
    }

}
