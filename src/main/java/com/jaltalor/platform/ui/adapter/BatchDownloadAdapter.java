/*
 * Backs a batch-download list of wrapped playables, where the user ticks tracks that are not yet
 * downloaded and then takes the ticked ones. The selection is a set of playable ids kept apart
 * from the row data, and it is matched back to rows by id. Each row view is handed this adapter
 * when it is bound, and reads the shared selection and the three preloaded drawables from it.
 * Selection changes made through triggerSelect or triggerSelectAll redraw every row afterwards.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.adapter.view.download.BatchDownloadItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.entity.WrapPlayable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BatchDownloadAdapter extends BaseRecyclerAdapter<WrapPlayable> {
    /**
     * Loaded once in the constructor and shared by every row, rather than loaded on each bind.
     */
    public Drawable selectedDrawable, unselectedDrawable, unableDrawable;
    /**
     * Holds playable ids, not row positions, and nothing here removes an id when its row leaves
     * getData().
     */
    public Set<String> selectedPosition = new HashSet<>();

    public boolean hasSelected(String id) {
        return selectedPosition.contains(id);
    }

    public BatchDownloadAdapter(Context context) {
        super(context);
        selectedDrawable = context.getResources().getDrawable(R.mipmap.jaltalor_download_piliangxiazai_btn_xuanze_selected);
        unselectedDrawable = context.getResources().getDrawable(R.mipmap.jaltalor_download_piliangxiazai_btn_xuanze_normal);
        unableDrawable = context.getResources().getDrawable(R.mipmap.jaltalor_download_piliangxiazai_btn_xuanze_unable);
        // Bounds are set to each drawable's intrinsic size so a view that draws it without sizing
        // it first shows it at full size, since a drawable with empty bounds draws nothing.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight());
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getIntrinsicWidth(), unselectedDrawable.getIntrinsicHeight());
        unableDrawable.setBounds(0, 0, unableDrawable.getIntrinsicWidth(), unableDrawable.getIntrinsicHeight());
    }

    /**
     * All items that are not downloaded yet are selected.
     */
    public boolean isAllSelected() {
        // Counting undownloaded rows lets the result tell an all-selected list apart from one that
        // has nothing to select.
        int unDown = 0;
        for (WrapPlayable searchTrack : getData()) {
            if (!searchTrack.hasDownload()) {
                unDown++;
                if (!selectedPosition.contains(searchTrack.playable.getId())) {
                    return false;
                }
            }
        }
        // Every undownloaded track's id must be selected; extra ids of downloaded or removed tracks
        // are ignored. An empty or fully downloaded list is never all-selected.
        return unDown > 0;
    }

    public void triggerSelect(String id) {
        // Set.remove returns true only if the id was present, so one call toggles: a selected id
        // is dropped, otherwise it is added.
        if (!selectedPosition.remove(id)) {
            selectedPosition.add(id);
        }
        // Every row is redrawn, not just the toggled one, because each row reads the shared set.
        notifyDataSetChanged();
    }

    public void triggerSelectAll() {
        // Example: rows A (downloaded), B and C, with {B} selected, is not all-selected because C
        // is missing, so B and C are added to give {B, C}. A second call finds all selected and
        // empties the set.
        if (isAllSelected()) {
            // This clears the whole set, including ids of downloaded tracks that were added
            // through triggerSelect.
            selectedPosition.clear();
        } else {
            for (WrapPlayable searchTrack : getData()) {
                if (!searchTrack.hasDownload()) {
                    selectedPosition.add(searchTrack.playable.getId());
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Playable> getSelectedList() {
        // The result follows row order in getData(), not selection order, and skips ids that have
        // no matching row. The set size only sets the initial capacity.
        List<Playable> plays = new ArrayList<>(selectedPosition.size());
        for (WrapPlayable searchTrack : getData()) {
            if (selectedPosition.contains(searchTrack.playable.getId())) {
                plays.add(searchTrack.playable);
            }
        }
        return plays;
    }

    public int getSelectedSize() {
        // Counts every id in the set, so it can be larger than getSelectedList().size() when some
        // selected ids have no row.
        return selectedPosition.size();
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new BatchDownloadItemView(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BatchDownloadItemView)holder.itemView).setBatchDownloadAdapter(this);
        // Runs after the view has been given this adapter, so the view can already reach the
        // selection and the drawables during this bind.
        super.onBindViewHolder(holder, position);
    }
}
