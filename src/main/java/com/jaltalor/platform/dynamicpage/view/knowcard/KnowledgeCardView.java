/*
 * Shows a knowledge card as a list of audio rows plus one play-all button, and drives the shared
 * audio player from it. renderItem rebuilds one KnowledgeItemView per audio and gives each row the
 * PlayingItem from PlayingHelper. Tapping a row title plays that audio; the button either toggles
 * the player or starts the whole list from the first audio. PlayingHelper caches whether the
 * player's current playlist tag equals this card's tag, and both row highlighting and the button
 * read that cached flag. Player events reach the card through the listener registered by
 * setSubscriptionEnable.
 */
package com.jaltalor.platform.dynamicpage.view.knowcard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.dynamicpage.KnowledgeCard;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.util.SimpleAlbumListener;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.PlayerListenerSubscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 知识卡片
 */

public class KnowledgeCardView extends BaseView implements ItemRender<KnowledgeCard>, ItemClick.ItemInnerClickListener, BaseSourceSort {

    public LinearLayout layoutCardList;

    public TextView tvCardRight;

    public KnowledgeCard knowledgeCard;

    /**
     * Created in initData; onClick, renderItem and setSubscriptionEnable all dereference it, so
     * initData must have run first.
     */
    public PlayingHelper playingHelper;

    public int sourceSort;

    public KnowledgeCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_card_dynpage_know_card;
    }

    @Override
    public void initView() {
        layoutCardList = findViewById(R.id.layout_card_list);
        tvCardRight = findViewById(R.id.tv_card_right);

        tvCardRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Every card builds its helper with the same empty track id and knowledge-card source
        // type, so the tag it compares against comes only from these two values.
        playingHelper = new PlayingHelper(this, "", PlayerExtra.TYPE_KNOWLEDGE_CARD);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCardRight) {
            FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
            // checkPlayAlbum also refreshes the cached flag that updatePlayState reads next.
            if (playingHelper.checkPlayAlbum()) {
                // When this card's list is already loaded, the button only toggles, and the button
                // state is set from the negation of toggle's result.
                boolean isPlaying = playerManager.toggle();
                updatePlayState(!isPlaying);
            } else {
                playMusic(0);
                updatePlayState(true);
            }
        }
    }

    private boolean playMusic(int position) {
        boolean isPlayStart;

        FxPlayerManager playManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(null, "", PlayerExtra.TYPE_KNOWLEDGE_CARD);

        // Skips reloading when the player already plays this tag at the same position and is
        // playing. For example, tapping row 2 while row 2 plays changes nothing, while tapping it
        // while paused or while another row plays reloads the list and skips to 2.
        if (extra.getTag().equals(FxPlayerManager.getPlayingTag())
                && FxPlayerManager.getPlayingPosition() == position
                && playManager.isPlaying()) {

            isPlayStart = false;
            Logger.v("KnowledgeCardView playMusic() position ", position);
        } else {
            // The playlist is rebuilt from the current knowledgeCard each time, so it follows the
            // item last passed to renderItem.
            playManager.setPlaylist(getPlaylistFromTracks(), extra);
            playManager.skipTo(position);
            isPlayStart = true;
        }

        return isPlayStart;
    }

    private List<Playable> getPlaylistFromTracks() {
        // Each audio becomes a Playable with its id, title and link URL. The card's title and
        // image are used as artist and cover, and duration, size and play count are set to zero.
        Converter<KnowledgeCard.CardAudios, Playable> converter = new Converter<KnowledgeCard.CardAudios, Playable>() {
            @Override
            public Playable convert(KnowledgeCard.CardAudios origin) {
                Playable playable = new Playable();
                playable.setId(origin.getId());
                playable.setTitle(origin.getTitle());
                playable.setDuration(0);
                playable.setSize(0);
                playable.setArtist(knowledgeCard.getTitle());
                playable.setUrl(origin.getLinkAudioUrl());

                playable.setImgUrl(knowledgeCard.getImgPath());
                playable.setPlayCount(0L);

                return playable;
            }
        };

        return ConverterManager.parseToList(converter, knowledgeCard.getApiKnowledgeCardAudios());
    }

    @Override
    public void renderItem(int position, KnowledgeCard itemData) {
        this.knowledgeCard = itemData;

        // Old rows are dropped first because the view may be rebound to another card.
        layoutCardList.removeAllViews();
        int index = 0;
        // index follows the order of getApiKnowledgeCardAudios, the same list
        // getPlaylistFromTracks converts, so skipTo later receives the row's index in that list.
        for (KnowledgeCard.CardAudios item : itemData.getApiKnowledgeCardAudios()) {
            KnowledgeItemView itemView = new KnowledgeItemView(getContext());
            itemView.renderItem(index, item);
            itemView.setItemClick(this, index);
            // Every row gets the one PlayingItem owned by the helper, so all rows read the same
            // cached flag.
            itemView.setPlayingItem(playingHelper.getPlayingItem());

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of the
            // row's content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            itemView.setLayoutParams(layoutParams);

            layoutCardList.addView(itemView);
            index++;
        }
    }

    @Override
    public void onItemInnerClick(View v, int position) {
        if (v.getId() == R.id.tv_title) {
            onTitleItemClick(position);
        } else if (v.getId() == R.id.tv_go_detail) {
            // The detail model is read from the view tag under jaltalor_dynpage_click_item rather
            // than built here.
            ItemClickModel itemClickModel = (ItemClickModel) v.getTag(R.id.jaltalor_dynpage_click_item);
            callAdapterClick(v, itemClickModel);
        }
    }

    /**
     * 标题条目点击
     */
    public void onTitleItemClick(int position) {
        playMusic(position);
        // Passes true without asking the player, so the button shows pause whenever the cached
        // flag says this card's list is current.
        notifyDataSetChanged(true);
    }

    /**
     * 音频播放状态改变
     */
    public void notifyDataSetChanged(boolean isPlaying) {
        int childCount = layoutCardList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutCardList.getChildAt(i);
            if (child instanceof KnowledgeItemView) {
                KnowledgeItemView itemView = (KnowledgeItemView) child;
                itemView.notifyStateChange();
            }
        }


        updatePlayState(isPlaying);
    }

    public void updatePlayState(boolean isPlaying) {
        // Reads only the flag last stored by checkPlayAlbum and does not query the player; a card
        // whose list is not current always shows the play-all state.
        if (!playingHelper.isHasPlayCurrentAlbum()) {
            tvCardRight.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
            tvCardRight.setText("全部播放");
            return;
        }

        if (isPlaying) {
            tvCardRight.setBackgroundResource(R.drawable.jaltalor_btn_card_pause_nor);
            tvCardRight.setText("全部暂停");
        } else {
            tvCardRight.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
            tvCardRight.setText("全部播放");
        }
    }

    public void setSubscriptionEnable(SubscriptionEnable subscriptionEnable) {
        playingHelper.registerPlayListener(subscriptionEnable);
    }

    @Override
    public void setSourceSort(int position) {
        this.sourceSort = position;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    public static class PlayingHelper {
        public final KnowledgeCardView cardView;
        public final String mPlayListTag;

        public PlayingItem playingItem;
        public SimpleAlbumListener mPlayerListener;

        public boolean hasPlayCurrentAlbum = false;

        /**
         * checkPlayAlbum runs once here so the flag is set before the first render.
         */
        public PlayingHelper(KnowledgeCardView cardView, String trackId, byte sourceType) {
            this.cardView = cardView;
            mPlayListTag = PlayerExtra.getTag(trackId, sourceType);

            checkPlayAlbum();
        }

        private PlayingItem getPlayingItem() {
            if (playingItem == null) {
                playingItem = new PlayingItem() {
                    @Override
                    public String getPlayingId() {
                        // Returns null while another list is current, which leaves every row
                        // unhighlighted.
                        return hasPlayCurrentAlbum ? FxPlayerManager.getPlayingTrackId() : null;
                    }

                    @Override
                    public boolean isPlaying() {
                        return hasPlayCurrentAlbum && FxPlayerManager.sIsPlaying();
                    }
                };
            }
            return playingItem;
        }

        private void registerPlayListener(SubscriptionEnable subscriptionEnable) {
            // The listener is created once and reused, but each call adds a new subscription that
            // wraps it.
            if (mPlayerListener == null) {
                mPlayerListener = new SimpleAlbumListener(new SimpleAlbumListener.PlayListListener() {
                    @Override
                    public void onListPositionChange() {
                        // A list change may switch to or away from this card, so the flag is
                        // refreshed before rows and button are redrawn.
                        checkPlayAlbum();
                        cardView.notifyDataSetChanged(true);
                    }

                    @Override
                    public void onPlayStateChange(boolean isPlaying) {
                        cardView.notifyDataSetChanged(isPlaying);
                    }
                });
            }
            subscriptionEnable.addSubscription(new PlayerListenerSubscription(mPlayerListener));
        }

        public boolean checkPlayAlbum() {
            // Assigns and returns in one step; this is the only place the cached flag changes.
            return hasPlayCurrentAlbum = mPlayListTag.equals(FxPlayerManager.getPlayingTag());
        }

        public boolean isHasPlayCurrentAlbum() {
            return hasPlayCurrentAlbum;
        }

    }

    public interface PlayingItem {
        String getPlayingId();

        boolean isPlaying();
    }


}
