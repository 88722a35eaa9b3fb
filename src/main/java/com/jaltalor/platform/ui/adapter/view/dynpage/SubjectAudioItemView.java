/*
 * Renders one audio row with icon, title, play count and duration, and highlights the row when its
 * originId matches the current playing item. renderItem stores the item, updates that highlight,
 * fills the views and finally calls the ChildView hook, which does nothing by default. The
 * highlight reads playingItem, so setPlayingItem must be called before renderItem for it to
 * appear. updateState can also be called alone to refresh the state without rebinding.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingItem;

public class SubjectAudioItemView extends BaseView implements ItemRender<GetSubject.Audio>, ItemClick {

    public ImageView ivIcon;
    public TextView tvTitle;
    public TextView tvPlayCount;
    public TextView tvDuration;
    public ImageView ivPlaying;

    public PlayingItem playingItem;
    public OrderItem orderItem;
    public DownloadedItem downloadedItem;
    public GetSubject.Audio subjectAudio;
    /**
     * Created in initView by createChildView. Overriding that method lets a subclass add rendering
     * that runs at the end of each renderItem.
     */
    public ChildView<GetSubject.Audio> childView;
    public int position;

    public SubjectAudioItemView(Context context) {
        super(context);
    }

    public SubjectAudioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectAudioItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Extension hook called once from initView. Both methods of the default implementation are
     * empty.
     */
    public ChildView<GetSubject.Audio> createChildView(SubjectAudioItemView v){
        return new ChildView<GetSubject.Audio>() {
            @Override
            public void initView() {
                // do nothing
            }

            @Override
            public void renderItem(int position, GetSubject.Audio item) {
                //do nothing
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_subject_audio;
    }

    @Override
    public void initView() {
        ivPlaying = findViewById(R.id.iv_playing_anim);
        ivIcon = findViewById(R.id.iv_img_icon);
        tvTitle = findViewById(R.id.tv_title);
        tvPlayCount = findViewById(R.id.tv_play_count);
        tvDuration = findViewById(R.id.tv_duration);

        childView = createChildView(this);
        // childView must exist before renderItem, which calls it without a null check.
        childView.initView();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void renderItem(final int position, GetSubject.Audio item) {
        // Kept so onClick can attach the current audio to the clicked view as its tag.
        this.subjectAudio = item;
        //是否正在播放
        updateState(position, item.getOriginId());

        ImageLoader.loadIntoImage(ivIcon, item.getImgUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);
        tvTitle.setText(item.getName());
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(item.getPlaysCount()));
        tvDuration.setText(ResUnitUtils.parseDuration(item.getDuration()));

        childView.renderItem(position, item);
    }

    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setDownloadedItem(DownloadedItem downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    /**
     * A row matches only when playingItem is set, its playing id is non-null and that id equals
     * originId. Every other case takes the reset branch. The ivPlaying drawable must be an
     * AnimationDrawable, or both branches fail on the cast.
     */
    public void updateState(int position, String originId){
        //是否正在播放
        if(playingItem!=null&&
                playingItem.getPlayingId()!=null&&playingItem.getPlayingId().equals(originId)){
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.jaltalorColorTheme));
            ivIcon.setSelected(true);

            ivPlaying.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable =
                    (AnimationDrawable) ivPlaying.getDrawable();
            //是否播放中
            if (playingItem.isPlaying()) {
                //播放动画
                animationDrawable.start();
            } else {
                //暂停动画
                animationDrawable.stop();
            }
        } else {
            ivIcon.setSelected(false);
            // INVISIBLE rather than GONE keeps the indicator's space, so the title does not shift
            // when a track starts playing.
            ivPlaying.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.jaltalor_item_title));
            AnimationDrawable animationDrawable =
                    (AnimationDrawable) ivPlaying.getDrawable();
            // Stopping here matters for reused rows, because an animation started for another
            // track would otherwise keep running.
            animationDrawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the download button's id is handled. It is tagged with the current audio so the
        // listener can read which audio was pressed.
        if(v.getId()==R.id.iv_download){
            if(itemInnerClickListener!=null){
                v.setTag(subjectAudio);
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        }
    }

    public ItemInnerClickListener itemInnerClickListener;
    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

    public interface ChildView<T>{
        void initView();
        void renderItem(int position, T item);
    }
}
