/*
 * Shows one audio of a knowledge card as a title row with a detail link, and bolds the title while
 * that audio is the player's current track. Both views report clicks through callAdapterClick. The
 * owning card registers itself with setItemClick and handles these same two ids in
 * onItemInnerClick. Playing state comes from the PlayingItem the card passes in, and
 * notifyStateChange re-reads it whenever the card asks.
 */
package com.jaltalor.platform.dynamicpage.view.knowcard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.dynamicpage.KnowledgeCard;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.CommonUtils;

/**
 * 知识卡片条目
 */

public class KnowledgeItemView extends BaseView implements ItemRender<KnowledgeCard.CardAudios> {

    public TextView tvTitle;

    public KnowledgeCard.CardAudios cardAudios;
    public int position;

    public KnowledgeCardView.PlayingItem playingItem;

    public KnowledgeItemView(Context context) {
        super(context);
    }

    public KnowledgeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnowledgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_know_item;
    }


    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
        findViewById(R.id.tv_go_detail).setOnClickListener(this);
    }


    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        ItemClickModel itemClickModel;

        if (v == tvTitle) {
            // A title tap carries only the row position; the other fields stay null.
            itemClickModel = new ItemClickModel(position, null, null);
        } else if (v.getId() == R.id.tv_go_detail) {
            // The converted link type is used twice: as the model's first argument, and as the
            // type given to parseLocalLink together with the link value, supplier id and origin
            // id.
            int tpye = CommonUtils.getSafeInteger(cardAudios.getMoreLinkType());
            itemClickModel = new ItemClickModel(tpye, cardAudios.getMoreLinkValue(), "");
            ServiceJumpType.parseLocalLink(itemClickModel, "",
                    tpye, cardAudios.getMoreLinkValue(),
                    cardAudios.getMoreLinkSupplierId(),
                    cardAudios.getMoreLinkOriginId(), 0);
        } else {
            return;
        }

        callAdapterClick(v, itemClickModel);
    }

    public void setPlayingItem(KnowledgeCardView.PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void notifyStateChange() {
        int typeface;
        // The null checks cover a row not yet given a PlayingItem or data, and the null id that
        // PlayingItem returns while another list is current. For example, a playing id equal to
        // this row's id gives bold and selected, and anything else gives normal.
        if (playingItem != null
                && playingItem.getPlayingId() != null
                && cardAudios != null
                && playingItem.getPlayingId().equals(cardAudios.getId())) {
            typeface = Typeface.BOLD;
        } else {
            typeface = Typeface.NORMAL;
        }

        // Selected is set exactly when the title is bold.
        tvTitle.setSelected(typeface != Typeface.NORMAL);
        tvTitle.setTypeface(Typeface.defaultFromStyle(typeface));
    }

    @Override
    public void renderItem(int position, KnowledgeCard.CardAudios itemData) {
        this.position = position;
        // Data is stored before notifyStateChange, which compares against this row's id.
        this.cardAudios = itemData;

        tvTitle.setText(itemData.getTitle());
        notifyStateChange();
    }

}
