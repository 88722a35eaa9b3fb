/*
 * Builds a tappable voice-entry card with a hint title, an animated logo background and a
 * FloatingAlphaView shimmer. initView finds the children, replaces the title with a stored welcome
 * word when one exists, and makes the whole card clickable. start and stop drive the shimmer and
 * the logo animation together, and they depend on initView having set both fields. A tap sends the
 * voice-view local link, tagged with an OS-float event type, to the adapter. renderItem ignores
 * its data, so the card's content comes only from initView.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.TemporaryProperty;

public class VoiceDialogueView extends BaseView implements ItemRender<VoiceEntity>,BaseSourceSort {

    public int mSourceSort;
    public TextView mTitle;
    public ImageView mLogoIv;
    public AnimationDrawable mIvBackground;

    //浮动透明条view
    public FloatingAlphaView mFloatingAlphaView;

    public VoiceDialogueView(Context context) {
        super(context);
    }

    public VoiceDialogueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceDialogueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_voice_view;
    }

    @Override
    public void initView() {
        mTitle = findViewById(R.id.voice_hint);
        mLogoIv = findViewById(R.id.voice_iv);
        mFloatingAlphaView = findViewById(R.id.voice_floatingAlphaView);
        String osWelcomeWord = TemporaryProperty.getInstance(getContext()).getOsWelcomeWord();
        // A null or empty stored word leaves the title text from the layout in place.
        if (!TextUtils.isEmpty(osWelcomeWord))
            mTitle.setText(osWelcomeWord);
        setOnClickListener(this);
        // The logo's layout background has to be an AnimationDrawable; any other drawable makes
        // this cast throw.
        mIvBackground = (AnimationDrawable) mLogoIv.getBackground();
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(int position, VoiceEntity data) {

    }

    @Override
    public void onClick(View v) {
        // The listener is the card itself, so any tap on the card lands here without an id check.
        ItemClickModel itemClickModel = new ItemClickModel(LocalLink.ACTION_CLICK_VOICE_VIEW, null, null);
        EventCollection.Impl eventCollection = new EventCollection.Impl();
        eventCollection.setEventType(EventCollection.EVENT_TYPE_OS_FLOAT);
        itemClickModel.setEventCollection(eventCollection);
        callAdapterClick(v, itemClickModel);
    }

    @Override
    public int getSourceSort() {
        return mSourceSort;
    }

    @Override
    public void setSourceSort(int position) {
        this.mSourceSort = position;
    }

    public void start() {
        mFloatingAlphaView.start();
        // Both animations start together so the shimmer and the logo frames run in step, and stop
        // ends them together too.
        mIvBackground.start();
    }

    public void stop() {
        mFloatingAlphaView.stop();
        mIvBackground.stop();
    }
}
