package com.jaltalor.platform.utils.pageloader;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.myfm.FMChannelViewModel;

import java.util.List;

/**
 * 我的FM 播放列表（类型 10）：列表值为频道 id，每翻一页都向频道取一批新的声音。
 */
public class MyFMPlaylistLoader extends BasePlaylistLoader {
    @Override
    public void loadData(final int pageIndex, final boolean head) {
        if (pageCallback == null) {
            return;
        }
        FMChannelViewModel viewModel = new FMChannelViewModel(singleSubscriptionEnable, new FMChannelViewModel.Navigator() {
            @Override
            public void onSuccess(List<Track> tracks) {
                List<Playable> playableList = ConverterManager.parseToList(new TrackToPlayableConverter(null), tracks);
                MyFMPlaylistLoader.this.callLoadSuccess(playableList, pageIndex, head);
            }

            @Override
            public void onFailure(String message) {
                MyFMPlaylistLoader.this.callLoadFailure(message);
            }
        });
        viewModel.setChannelId(playlistPage.getPlaylistValue());
        viewModel.loadData(null, null);
    }
}
