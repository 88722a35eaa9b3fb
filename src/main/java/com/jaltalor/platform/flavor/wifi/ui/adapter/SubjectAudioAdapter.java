/*
 * Subject audio adapter variant that changes only the row view: every item becomes a
 * SubjectAudioItemView holding the AudioPlay given to the constructor, so play clicks in each row
 * call back to that one handler.
 */
package com.jaltalor.platform.flavor.wifi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.ui.adapter.view.SubjectAudioItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

public class SubjectAudioAdapter extends com.jaltalor.platform.ui.adapter.SubjectAudioAdapter {
    public AudioPlay audioPlay;

    public SubjectAudioAdapter(Context context, AudioPlay audioPlay) {
        super(context);
        this.audioPlay = audioPlay;
    }

    @Override
    public BaseRecyclerAdapter.IViewHolderCallback getViewHolderCallback() {
        return new BaseRecyclerAdapter.ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new SubjectAudioItemView(context, audioPlay);
            }
        };
    }
}
