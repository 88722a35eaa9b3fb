/*
 * Shows a horizontal strip of cards, each with an image, a title and a play count, taken from
 * GuessLike.cardList. renderItem swaps the whole card list into a BaseRecyclerAdapter, which
 * builds a new ItemView for each row. An item decoration spaces the cards. A click on a card
 * passes that card's click model to callAdapterClick.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.dynamicpage.entity.nav.GuessLike;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.CommonUtils;

import java.util.List;

/**
 * 导航猜你喜欢模块
 */
public class GuessLikeView extends BaseView implements ItemRender<GuessLike> {

    /**
     * Set in initView and initData respectively; renderItem needs both.
     */
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<CardEntity> recyclerAdapter;

    public GuessLikeView(Context context) {
        super(context);
    }

    public GuessLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_guess_like;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        // The callback supplies row views and adjusts layout params on bind. It does not read card
        // data itself.
        recyclerAdapter = new BaseRecyclerAdapter<CardEntity>(getContext()) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new ItemView(context);
                    }

                    @Override
                    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        // Each bind resets the row to wrap_content in both directions, so the
                        // card's size comes from ItemView's own layout.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        holder.itemView.setLayoutParams(params);
                    }
                };
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setHorizontalScrollBarEnabled(true);

        // Horizontal, so the cards scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Both gaps are 4dp. The first item's left and the last item's right use position0Padding,
        // and every other left gap uses padding.
        final int position0Padding = CommonUtils.dpToPx(4f);
        final int padding = CommonUtils.dpToPx(4f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Example with three cards: each gets 4dp on its left, and the third also gets 4dp
                // on its right. That gives equal 4dp margins at both ends and between cards.
                outRect.left = position == 0 ? position0Padding : padding;
                if (position == recyclerAdapter.getItemCount() - 1) {
                    outRect.right = position0Padding;
                }
            }
        });

        // The adapter hands back the clicked CardEntity, whose click model is forwarded.
        recyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<CardEntity>() {
            @Override
            public void onRecyclerViewItemClick(int i, View view, CardEntity cardEntity) {
                callAdapterClick(view, cardEntity.getItemClickModel());
            }
        });
    }

    @Override
    public void renderItem(int index, GuessLike data) {
        List<CardEntity> cardEntities = data.cardList;
        recyclerAdapter.clear();
        recyclerAdapter.addAll(cardEntities);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Static, so it does not hold the outer view. It only renders a card and sets no click
     * handling of its own.
     */
    private static class ItemView extends BaseView implements ItemRender<CardEntity> {

        public ImageView ivImg1;
        public TextView tvTitle1;
        public TextView tvPlay1;

        public ItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_dynpage_nav_guess_like_item;
        }

        @Override
        public void initView() {
            ivImg1 = findViewById(R.id.iv_img_1);
            tvTitle1 = findViewById(R.id.tv_title_1);
            tvPlay1 = findViewById(R.id.tv_play_1);
        }

        /**
         * All setup is done in initView, so nothing is needed here.
         */
        @Override
        public void initData() {

        }

        @Override
        public void renderItem(int index, CardEntity data) {
            // Uses helpers inherited from BaseView.
            isNotEmptySetText(tvTitle1, data.title);
            isNotEmptySetText(tvPlay1, data.playCount);

            // A 90dp square target, with 8 as the corner argument, the card's label resource and a
            // 1:1 loading placeholder.
            int imgSizePx = CommonUtils.dpToPx(90f);
            isNotEmptyLoadCornersImageView(ivImg1, data.imgUrl, data.getLabelResId(), 8, imgSizePx, imgSizePx, R.mipmap.jaltalor_loading_img_1_to_1);
        }
    }
}
