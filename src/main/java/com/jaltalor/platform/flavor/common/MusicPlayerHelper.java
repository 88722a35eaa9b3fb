/*
 * Player-screen helper tied to one Activity. It shows the playlist dialog and opens the album of
 * the current playable. openAlbum chooses a JumpProxy kind from the player's current type, fills
 * it with the playable's album id, title and image, and launches JumpProxyActivity with it.
 */
package com.jaltalor.platform.flavor.common;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.widget.dialog.MusicPlayerListDialog;

@Keep
public class MusicPlayerHelper {
    public static final Object TAG = MusicPlayerHelper.class.getSimpleName();
    public final Activity activity;
    public JaltalorAudioPlayer playerManager;
    public MusicPlayerListDialog musicPlayerListDialog;//播放列表

    public MusicPlayerHelper(Activity activity) {
        this.activity = activity;
        playerManager = JaltalorAudioPlayer.getInstance(this.activity);
    }

    /**
     * 播放列表
     */
    public void onPlaylistClick() {
        // The dialog is built on first use and then reused for later clicks on this helper.
        if (musicPlayerListDialog == null) {
            musicPlayerListDialog = new MusicPlayerListDialog(activity);
        }
        musicPlayerListDialog.show();
    }

    /**
     * 查看专辑
     */
    public void openAlbum() {
        Playable playable = playerManager.getCurrentPlayable();
        // Nothing happens when no track is loaded or the playable reports an invalid album.
        if (playable == null || playable.invalidAlbum()) {
            return;
        }
        // TYPE_ALBUM and TYPE_SEARCH both map to JumpProxy(1), and type 6 maps to 18. Any other
        // type leaves this null and no activity is started.
        JumpProxy jumpProxy = null;
        //专辑
        if (playerManager.getCurrentType() == PlayerExtra.TYPE_ALBUM) {
            jumpProxy = new JumpProxy(1);
        } else if (playerManager.getCurrentType() == 6) {
            jumpProxy = new JumpProxy(18);
        }
        else if (playerManager.getCurrentType() == PlayerExtra.TYPE_SEARCH) {
            jumpProxy = new JumpProxy(1);
        }
        if (jumpProxy != null) {
            jumpProxy.value = playable.getAlbumId();
            jumpProxy.title = playable.getAlbumTitle();
            // The cover image URL travels in text1.
            jumpProxy.text1 = playable.getImgUrl();
            // 直接生成Intent
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            // JumpProxyActivity reads the proxy back under the key "jumpProxy".
            intent.putExtra("jumpProxy", jumpProxy);
            activity.startActivity(intent);
        }
    }


}
