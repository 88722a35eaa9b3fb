/*
 * Shows a bottom-sheet list of the audio player's current playlist, where a tap skips to that
 * track and a header button flips the order. The adapter is filled from FxPlayerManager's
 * playlist, and reversing it pushes the reversed list back into the player, so adapter indices and
 * player indices stay the same. A listener is attached to the player only while the dialog is
 * showing, and each change refreshes the rows. When the manager has a page loader, pull-to-refresh
 * and load-more fetch earlier or later pages, and on success the whole list is reloaded from the
 * player. Download state per track is cached in the adapter.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.util.SimpleAlbumListener;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.item.MusicPlayerListItemView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.OrderItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 音乐播放器列表
 */

public class MusicPlayerListDialog extends Dialog implements OrderItem {
    public XRecyclerView recyclerView;
    public MusicAdapter musicAdapter;
    public FxPlayerManager playerManager;
    /**
     * Created in initListView, added to the player in onShow and removed in onDismiss, so only a
     * visible dialog receives play events.
     */
    public PlayerListener musicPlayerListener;//专辑的监听
    /**
     * Item views read this through the OrderItem interface, because the adapter hands them this
     * dialog with setOrderItem.
     */
    public boolean isInvertedOrder = false;//是否倒序
    public TextView tvListSort;

    public MusicPlayerListDialog(Context context) {
        super(context, R.style.jaltalor_bottom_dialog);
        // The view is inflated here in the constructor, so every field below is set before the
        // dialog can be shown.
        initBase(context);
    }

    private void initBase(Context context){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_music_player_list, null, false);
        recyclerView = dialogView.findViewById(R.id.recyclerView);

        setContentView(dialogView);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = CommonUtils.calcDialogShowHeight(getContext(), 0.618f);
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // Must run after setContentView, because initListView looks up tv_episode_count through
        // the dialog's own findViewById.
        initListView();//播放列表
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        tvListSort = dialogView.findViewById(R.id.tv_list_sort);
        tvListSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //倒序/正序
                tvListSort.setText(isInvertedOrder?"正序":"倒序");
                tvListSort.setCompoundDrawables(isInvertedOrder?shunxuDrawable:daoxuDrawable, null, null, null);
                //切换时播放当前集
                isInvertedOrder=!isInvertedOrder;
                Collections.reverse(musicAdapter.getData());
                musicAdapter.notifyDataSetChanged();

                // Maps the playing index to its place in the reversed list: with 10 items and
                // index 2 playing, the same track now sits at 10 - 2 - 1 = 7.
                int currentPlayposition = musicAdapter.getData().size()-FxPlayerManager.getPlayingPosition()-1;
                // Handing the reversed list to the player keeps its indices in line with the
                // adapter's, which the item click handler relies on.
                setPlaylist(musicAdapter.getData(), currentPlayposition);//当前位置和播放音频
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.v("MusicPlayerListDialog", "setOnDismissListener onShow()...");
                playerManager.addListener(musicPlayerListener);

                //初始状态
                notifySelectChange(FxPlayerManager.getPlayingPosition());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playerManager.removeListener(musicPlayerListener);
                Logger.v("MusicPlayerListDialog", "setOnDismissListener onDismiss()...");
            }
        });
    }

    private void initListView() {
        playerManager = FxPlayerManager.getInstance(getContext());
        //专辑的监听
        musicPlayerListener = new SimpleAlbumListener(new SimpleAlbumListener.PlayListListener() {
            @Override
            public void onListPositionChange() {
                if(musicAdapter!=null)
                    musicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPlayStateChange(boolean isPlaying) {
                if(musicAdapter!=null)
                    musicAdapter.notifyDataSetChanged();
            }
        });

        musicAdapter = new MusicAdapter(getContext(), this);
        musicAdapter.addAll(playerManager.getPlaylist());
        //设置分页加载
        final PlaylistLoader pageLoader = playerManager.getCurrentPageLoader();
        // With no page loader, paging is simply off: both pull gestures are disabled below.
        if (pageLoader != null)
            pageLoader.setCallback(new PlaylistLoader.PageCallback() {
                @Override
                public void onLoadSuccess(int page, List<Playable> data) {
                    recyclerView.refreshComplete();
                    // Once the first page has been reached, pull-to-refresh is turned off for
                    // good.
                    if (!pageLoader.hasPreviousPage())
                        recyclerView.setPullRefreshEnabled( false );
                    if (!pageLoader.hasNextPage())
                        recyclerView.noMoreLoading();

                    // Reloads the whole adapter from the player's playlist, which by now holds the
                    // newly merged page.
                    List<Playable> list = playerManager.getPlaylist();
                    musicAdapter.clear();
                    musicAdapter.addAll(list);
                    musicAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLoadFailure() {
                    recyclerView.refreshComplete();
                }
            });

        recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        recyclerView.setPullRefreshEnabled( pageLoader != null && pageLoader.hasPreviousPage() );
        recyclerView.setLoadingMoreEnabled( pageLoader != null && pageLoader.hasNextPage() );
        recyclerView.setAdapter(musicAdapter);

        //刷新监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageLoader.loadPreviousPage();
            }

            @Override
            public void onLoadMore() {
                pageLoader.loadNextPage();
            }
        });

        //点击listener
        musicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Playable>() {
            @Override
            public void onRecyclerViewItemClick(final int position, View view, Playable item) {
                // The adapter position is used as the player index, which holds because the
                // adapter mirrors the player's playlist order.
                playerManager.skipTo(position);
            }
        });

        TextView tvEpisodeCount = findViewById(R.id.tv_episode_count);
        // Shows the larger of the server total and the loaded count: a total of 100 with 20 loaded
        // shows 100, and no loader with 20 loaded shows 20.
        int playableCount = pageLoader!=null ? pageLoader.getTotalCount() : 0;
        playableCount = Math.max(playableCount, playerManager.getPlaylistSize());
        tvEpisodeCount.setText(String.format("（共%d首）", playableCount));
    }

    /**
     * Marks a track as downloaded without querying the database, for example once a download has
     * just finished.
     */
    public void addHasDownload(String trackId){
        musicAdapter.addHasDownload(trackId);
    }

    @Override
    public int getMaxIndex() {
        List<Playable> playables = playerManager.getPlaylist();
        return playables == null ? 0 : playables.size();
    }

    @Override
    public boolean isInvertedOrder() {
        return isInvertedOrder;
    }

    /**
     * The adapter is refilled only when its count differs from the player's; a list of the same
     * size is just redrawn.
     */
    public void notifySelectChange(int position) {
        if (musicAdapter != null) {
            if (musicAdapter.getItemCount() != playerManager.getPlaylistSize()){
                Logger.v("notifySelectChange() playlist change...",position, musicAdapter.getItemCount());
                musicAdapter.clear();
                musicAdapter.addAll(playerManager.getPlaylist());
            }
            musicAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position+1);
        }
    }

    public void setPlaylist(List<Playable> playableList, int startIndex){
        // Reads whether audio is playing before swapping the list, so the jump to startIndex keeps
        // the same play or pause state.
        FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
        boolean playing = playerManager.isPlaying();
        playerManager.setPlaylistOnly(playableList);
        playerManager.skipTo(startIndex, playing);
    }

    public void updatePlayList() {
        if (musicAdapter!=null) {
            musicAdapter.clear();
            musicAdapter.addAll(playerManager.getPlaylist());
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets each row ask for the playing index and state at the moment it draws, instead of storing
     * them.
     */
    public interface PlayingItem{
        int getPosition();
        boolean isPlaying();
    }

    public static class MusicAdapter extends BaseRecyclerAdapter<Playable> implements DownloadedItem {
        public final MusicPlayerListDialog musicPlayerListDialog;
        /**
         * A per-track cache of download state, keyed by track id alone, filled by database lookups
         * and by addHasDownload.
         */
        public Map<String, Boolean> downloadMap = new HashMap<>();

        public final int TYPE_ITEM_NORMAL = 1;
        public final int TYPE_ITEM_LOCK = 2;

        public MusicAdapter(Context context, MusicPlayerListDialog musicPlayerListDialog) {
            super(context);
            this.musicPlayerListDialog = musicPlayerListDialog;
        }

        public void addHasDownload(String trackId){
            downloadMap.put(trackId, true);
        }

        @Override
        public int getItemViewType(int position) {
            // 4097: locked (VIP) playable
            if ( getItem(position).getType() == 4097) {
                return TYPE_ITEM_LOCK;
            }
            return TYPE_ITEM_NORMAL;
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    MusicPlayerListItemView musicPlayerListItemView;
                    if (viewType == TYPE_ITEM_LOCK) {
                        musicPlayerListItemView = new LockItemView(context);
                    } else {
                        musicPlayerListItemView = new MusicPlayerListItemView(context);
                    }
                    // Every row, locked or normal, gets the same live playing state, download
                    // lookup, adapter and order source.
                    musicPlayerListItemView.setPlayingItem(new PlayingItem() {
                            @Override
                            public int getPosition() {
                                return FxPlayerManager.getPlayingPosition();
                            }
                            @Override
                            public boolean isPlaying() {
                                return FxPlayerManager.sIsPlaying();
                            }
                        });
                    musicPlayerListItemView.setDownloadedItem(MusicAdapter.this);
                    musicPlayerListItemView.setMusicAdapter(MusicAdapter.this);
                    musicPlayerListItemView.setOrderItem(musicPlayerListDialog);
                    return musicPlayerListItemView;
                }
            };
        }

        @Override
        public boolean hasDownload(final String albumId, final String trackId) {
            Boolean has = downloadMap.get(trackId);
            // Only the first lookup of a track id goes to the download database; the result is
            // cached, so later calls skip it.
            if (has==null) {
                has = DownloadManager.getInstance().getDbController().queryHasDownload(albumId, trackId);

                downloadMap.put(trackId, has);
            }
            return has;
        }

        class LockItemView extends MusicPlayerListItemView {

            public LockItemView(Context context) {
                super(context);
            }

            @Override
            public void initView() {
                super.initView();
                // Same row as the base view, with the lock icon made visible.
                findViewById(R.id.iv_lock).setVisibility(View.VISIBLE);
            }
        }
    }
}
