/*
 * Entrance card with a scrolling marquee of items and a plain entry button, both opening
 * MyFmFragment. initData asks MarqueeViewModel to load items, and its Navigator callback builds a
 * MarqueeViewAdapter and attaches it to the marquee view found in initView. A marquee tap opens
 * the fragment for the item currently shown, while the button opens it with no id. renderItem
 * supplies the context that both click handlers require.
 */
package com.jaltalor.platform.component.myfm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.fragment.MyFmFragment;
import com.jaltalor.platform.component.myfm.viewmodel.MarqueeViewModel;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

@SuppressLint("ViewConstructor")
public class MyFMView extends BaseMyFMView {
    /**
     * Created in initData and handed to the view model.
     */
    public SubscriptionEnable subscriptionEnable;
    public Context mContext;
    /**
     * Null until the view model's first refresh delivers a list; marquee taps before that are
     * ignored.
     */
    public MarqueeViewAdapter marqueeViewAdapter;
    public XMarqueeView marqueeView;

    public MyFMView(Context context) {
        super(context);
    }

    /**
     * 封装上报点击】【小雅FM声音听啊UI->进入】
     * @param view 点击控件
     * @param uiTitle UI标题
     */
    public void eventCallback(View view,String uiTitle){
        ItemClickModel model = new ItemClickModel(LocalLink.CUSTOM_MY_FM, null, null);
        EventCollection.Impl eventCollection = new EventCollection.Impl();
        eventCollection.setEventType(EventCollection.EVENT_TYPE_MY_FM);
        eventCollection.setUiTitle(uiTitle);
        model.setEventCollection(eventCollection);
        callAdapterClick(view,model);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fm_entrance_view;
    }

    @Override
    public void initView() {
        // onRefresh later calls setAdapter on this field, so it relies on initView having run
        // before data arrives.
        marqueeView = findViewById(R.id.marqueeView);
        marqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == marqueeViewAdapter) return;
                if (MyFMComponent.Instance.getController() != null && mContext != null) {
                    // The value from getNowMarqueeData is passed to getItemData to pick the
                    // current item. Its title becomes the reported UI title, and its id and type
                    // go to the fragment.
                    MarqueeBean data = marqueeViewAdapter.getItemData(marqueeView.getNowMarqueeData());
                    eventCallback(v,data.title);
                    MyFMComponent.Instance.getController().startFragment(mContext, MyFmFragment.getInstance(data.id, data.type, true));
                }
            }
        });

        findViewById(R.id.tv_fm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyFMComponent.Instance.getController() != null && mContext != null) {
                    eventCallback(v,"enter");
                    // Unlike the marquee tap, passes no id and type -1, and reports the fixed
                    // title "enter".
                    MyFMComponent.Instance.getController().startFragment(mContext, MyFmFragment.getInstance(null, -1, true));
                }
            }
        });
    }

    @Override
    public void initData() {
        subscriptionEnable = new SimpleSubscriptionEnable();

        MarqueeViewModel.Navigator navigator = new MarqueeViewModel.Navigator() {
            @Override
            public void onRefresh(List<MarqueeBean> list) {
                // Each refresh replaces the adapter with a new one over the delivered list, so a
                // later tap reads from the latest list.
                marqueeViewAdapter = new MarqueeViewAdapter(getContext(), list);
                marqueeView.setAdapter(marqueeViewAdapter);
            }

            // The tip is ignored, leaving any earlier adapter in place, or none.
            @Override
            public void onFailure(String tip) {
            }
        };

        // The view model is held only in this local variable.
        MarqueeViewModel mMarqueeViewModel = new MarqueeViewModel(subscriptionEnable, navigator);
        mMarqueeViewModel.loadData();
    }

    @Override
    public void renderItem(Context context) {
        this.mContext = context;
    }

    /**
     * Immutable marquee item: title is displayed and reported on tap, while id and type are passed
     * to MyFmFragment.
     */
    public static class MarqueeBean {
        public final String id;
        public final String title;
        public final int type;

        public MarqueeBean(String id, String title, int type) {
            this.id = id;
            this.title = title;
            this.type = type;
        }

        public String getTag(){
            // Maps type to the tag text. Type 1 and any unlisted value, such as 0 or 5, both give
            // "头条".
            switch (type) {
                case 1:
                    return "头条";
                case 2:
                    return "音乐";
                case 3:
                    return "情感";
                case 4:
                    return "相声";
                default:
                    return "头条";
            }
        }
    }

    /**
     * Adapter over the MarqueeBean list that inflates one item layout per onCreateView call and
     * fills its title and tag in onBindView.
     */
    public static class MarqueeViewAdapter extends XMarqueeViewAdapter<MarqueeBean> {

        public Context mContext;

        public MarqueeViewAdapter(Context context, List<MarqueeBean> mDatas) {
            super(mDatas);
            this.mContext = context;
        }

        @SuppressLint("InflateParams")
        @Override
        public View onCreateView(XMarqueeView parent) {
            // Inflates with a null parent, so the layout root's own layout parameters are not
            // applied here.
            return LayoutInflater.from(mContext).inflate(R.layout.jaltalor_fm_item_flipper_view, null);
        }

        @Override
        public void onBindView(View parent, View itemView, int position) {
            // mDatas is the list given to the constructor and held by the base class.
            MarqueeBean itemData = mDatas.get(position);
            TextView title = itemView.findViewById(R.id.tv_title);
            title.setText(itemData.title);
            TextView tag = itemView.findViewById(R.id.tv_tag);
            tag.setText(itemData.getTag());
        }
    }

}
