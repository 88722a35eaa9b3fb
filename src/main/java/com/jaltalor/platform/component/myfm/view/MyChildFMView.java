/*
 * Entrance card whose single button opens MyFmFragment with no id, type -1 and a false flag.
 * renderItem stores the context that the click handler needs. eventCallback reports the tap
 * through the base class before the fragment starts.
 */
package com.jaltalor.platform.component.myfm.view;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.fragment.MyFmFragment;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;

/**
 * 儿童乐园播放界面入口
 */
public class MyChildFMView extends BaseMyFMView {

    /**
     * Null until renderItem runs; until then, taps on the button do nothing.
     */
    public Context mContext;

    public MyChildFMView(Context context) {
        super(context);
    }

    /**
     * 封装上报点击】【儿童乐园UI->进入】
     * @param view 点击控件
     * @param uiTitle UI标题
     */
    public void eventCallback(View view, String uiTitle){
        // Builds a click model for the CUSTOM_MY_FM link that carries an event collection of type
        // EVENT_TYPE_MY_FM and the given UI title. It then hands the model, with the tapped view,
        // to callAdapterClick from the base class.
        ItemClickModel model = new ItemClickModel(LocalLink.CUSTOM_MY_FM, null, null);
        EventCollection.Impl eventCollection = new EventCollection.Impl();
        eventCollection.setEventType(EventCollection.EVENT_TYPE_MY_FM);
        eventCollection.setUiTitle(uiTitle);
        model.setEventCollection(eventCollection);
        callAdapterClick(view,model);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fm_entrance_view_child;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_fm_child).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the controller and the stored context are required, so the event is
                // reported only when the fragment will actually be started.
                if (MyFMComponent.Instance.getController() != null && mContext != null) {
                    eventCallback(v,"enter");
                    // Passes false as the last argument, where MyFMView passes true for the same
                    // fragment.
                    MyFMComponent.Instance.getController().startFragment(mContext, MyFmFragment.getInstance(null, -1, false));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(Context context){
        this.mContext = context;
    }
}
