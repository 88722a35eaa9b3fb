package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.player.audio.entity.Playable;
import java.util.List;

/**
 * Plays what a card's audio request returns.
 */
public interface DyncMusicNavigator {
    void startPlay(List<Playable> playables);

    void showLoadFailedView();
}
