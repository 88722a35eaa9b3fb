/*
 * Shows mixed search results as title, track and album rows, chosen by each entry's style type. It
 * binds these rows itself rather than through the base binding. Track rows get this adapter to ask
 * whether a track is downloaded; the answer comes from a cache keyed by track id and falls back to
 * the download database on a miss. Each bound view also carries a tag holding its position and
 * rendered data, and gets the item and row click listeners when these are set.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.ui.adapter.entity.search.SearchAlbum;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTrack;
import com.jaltalor.platform.ui.adapter.view.album.AlbumItemView;
import com.jaltalor.platform.ui.adapter.view.album.TrackItemView;
import com.jaltalor.platform.ui.adapter.view.search.SearchTitleItemView;
import com.jaltalor.platform.ui.adapter.view.search.SearchTrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.base.adapter.MultiRecyclerAdapter;
import com.jaltalor.platform.utils.playing.DownloadedItem;

import java.util.HashMap;
import java.util.Map;

public class SearchResultAdapter extends MultiRecyclerAdapter implements DownloadedItem {

    /**
     * These are the values returned by BaseStyle.getStyleType(). They are used both as view types
     * and to choose what each row renders.
     */
    public static final int STYLE_ITEM_TITLE = 1;
    public static final int STYLE_ITEM_TRACK = 2;
    public static final int STYLE_ITEM_ALBUM = 3;
    /**
     * Caches download state by track id. It is filled by hasDownload and addHasDownload and
     * emptied by clearDownload.
     */
    public Map<String, Boolean> downloadMap = new HashMap<>();

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                switch (viewType) {
                    case STYLE_ITEM_TITLE:
                        return new SearchTitleItemView(context);
                    case STYLE_ITEM_TRACK:
                        return getSearchTrackItemView();
                    case STYLE_ITEM_ALBUM:
                        return new AlbumItemView(context).setItemRootBackground(R.drawable.jaltalor_list_view_search_item_bg);
                    // An unknown view type gets a bare View. That View is not an ItemRender, so
                    // onBindViewHolder only tags it and wires the row click.
                    default:
                        return new View(context);
                }
            }
        };
    }

    /**
     * Public and non-final, so a subclass can return a different track row view.
     */
    public View getSearchTrackItemView() {
        return new SearchTrackItemView(context);
    }

    /**
     * The base onBindViewHolder is never called here: this method runs the callback's bind step,
     * renders by style type, tags the view and wires clicks itself.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolderCallback.onRecyclerBindViewHolder(holder, position);
        BaseStyle data = mData.get(position);

        //        保存View中，RenderData中
        // tag key 1: position, tag key 2: render data
        SparseArray<Object> tag = new SparseArray<>(2);
        // The position is always stored, but the data goes under key 2 only when the view is an
        // ItemRender.
        tag.put(1, position);
        if (holder.itemView instanceof ItemRender) {
            ItemRender render = (ItemRender) holder.itemView;
            switch (data.getStyleType()) {
                case STYLE_ITEM_ALBUM:
                    render.renderItem(position, ((SearchAlbum) data).album);
                    break;

                case STYLE_ITEM_TRACK:
                    // The download lookup is attached before renderItem so the view can query it
                    // while it renders.
                    onBindSearchTrackItem(holder.itemView);
                    render.renderItem(position, ((SearchTrack) data).track);
                    break;

                default:
                    render.renderItem(position, data);
                    break;
            }
            tag.put(2, data);
        }

        /*
        回调
        */
        if (this.mItemClickListener != null) {
            // The item listener is reattached with the current position on each bind, so a
            // recycled view reports its new position.
            if (holder.itemView instanceof ItemClick) {
                ItemClick itemClick = (ItemClick) holder.itemView;
                itemClick.setItemClick(mItemClickListener, position);
            }
        }
        holder.itemView.setTag(tag);
        // The row listener is set only when the view has no click listener yet, so a listener the
        // view set itself, or one from an earlier bind of a recycled view, is kept.
        if (mOnItemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(mRowClickListener);
        }
    }

    public void add(int position, BaseStyle object) {
        // Inserts without notifying the RecyclerView, so the caller must send the matching notify
        // call.
        mData.add(position, object);
    }

    public void onBindSearchTrackItem(View itemView) {
        if (itemView instanceof SearchTrackItemView) {
            SearchTrackItemView trackItem = (SearchTrackItemView) itemView;
            trackItem.setDownloadedItem(this);
        }
    }

    @Override
    public boolean hasDownload(String albumId, String trackId) {
        // The cache is keyed by track id alone, so once a value is cached the albumId argument is
        // ignored. Example: hasDownload(a1, t7) queries the database and stores the answer under
        // t7, and a later call with t7 reads it from the map.
        Boolean down = downloadMap.get(trackId);
        if (down == null) {
            down = DownloadManager.getInstance().getDbController().queryHasDownload(albumId, trackId);
            downloadMap.put(trackId, down);
        }
        return down;
    }

    public void addHasDownload(String trackId) {
        // Marks the track as downloaded without querying the database, so later lookups report
        // true.
        downloadMap.put(trackId, true);
    }

    public void clearDownload() {
        // Makes the next lookup for each track go back to the database.
        downloadMap.clear();
    }

    public static class SearchItemView extends TrackItemView {

        public SearchItemView(Context context) {
            super(context);
        }
    }
}
