/*
 * Supplies the search screen's track list adapter and handles its download button. A tap on the
 * download icon reads the Track stored in the view's tag and converts it to a Playable. It queues
 * the track with DownloadManager only if the adapter has no record of it as downloaded. On success
 * it records the id in the adapter, redraws the list and shows a toast.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;

public class SearchTrackChildTask implements SearchTrackFragment.ChildTask {

    public final SearchTrackFragment fragment;

    public SearchTrackChildTask(SearchTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public TrackListAdapter getAdapter(String key) {
        return new TrackListAdapter(fragment.getContext(), key);
    }

    @Override
    public void initAdapter(TrackListAdapter adapter) {
        adapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int adapterPosition) {
                if (view.getId() == R.id.iv_download) {
                    Track entity = (Track) view.getTag();
                    // A download icon with no Track in its tag is ignored.
                    if(entity == null) return;
                    Playable playable = new TrackToPlayableConverter(null).convert(entity);
                    // The adapter keeps the downloaded ids, so a second tap on the same track
                    // queues nothing.
                    if(!adapter.hasDownload(playable.getAlbumId(), playable.getId())) {
                        boolean success = DownloadManager.getInstance().download(playable, entity.getAlbum());
                        if(success){
                            adapter.addHasDownload(playable.getId());
                            // The whole list is redrawn so the row's download state reflects the
                            // newly added id.
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(R.string.jaltalor_tip_download_list_added);
                        }
                    }
                }
            }
        });
    }
}
