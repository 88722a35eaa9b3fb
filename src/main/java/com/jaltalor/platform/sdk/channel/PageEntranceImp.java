/*
 * Default PageEntrance. Most navigation builds a JumpProxy whose integer code selects the
 * destination and launches JumpProxyActivity with it under the "jumpProxy" extra. Album entry is
 * chosen by two things. In main-page mode it routes through FragmentRouter and returns early.
 * Otherwise it maps the album's type code to a JumpProxy code. jumpPage lazily creates one
 * PushHandler and reuses it, while createPushHandler returns a fresh handler each time.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.sdk.push.MessagePush;
import com.jaltalor.platform.sdk.push.PushHandler;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.PayDialogActivity;
import com.jaltalor.platform.ui.fragment.MusicChannelFragment;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.router.FragmentRouter;

/**
 * 页面跳转实现
 */
public class PageEntranceImp implements PageEntrance {
    /**
     * Null until the first jumpPage call, which creates it and then reuses it for later calls.
     */
    public PushHandler pushHandler;
    
    @Override
    public void startSearchActivity(Activity activity, String str) {
        // Search carries the stored hot-word category id in num1 and the query text in text1. It
        // builds the intent itself, using the same extra key as jumpProxyActivity.
        int hotWordCategoryId = TemporaryProperty.getInstance(activity).getHotWordCategoryId();
        JumpProxy jumpProxy = new JumpProxy(13);
        jumpProxy.num1 = hotWordCategoryId;
        jumpProxy.text1 = str;
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        activity.startActivity(intent);
    }
    
    @Override
    public void startAlbumActivity(Activity activity, AlbumCore albumCore) {
        // Both branches switch on the same four type codes. A new type must be added to both
        // switches, or it falls to the default detail route in one of them.
        if (MainUIManager.isMainPageMode()) {
            switch (albumCore.getType()) {
                case 4098:
                    FragmentRouter.SingletonHolder.instance.getPayAlbumDetailFragment(activity, albumCore.getAlbumId(), null, null);
                    break;
                case 16385:
                    FragmentRouter.SingletonHolder.instance.getTrackListenListFragment(activity, albumCore.getAlbumId(), null);
                    break;
                case 8193:
                    FragmentRouter.SingletonHolder.instance.getSubjectAudioFragment(activity, albumCore.getAlbumId(), null, false);
                    break;
                case 12289:
                    // Unlike the default branch, this route passes the album id twice along with a
                    // fixed string argument.
                    FragmentRouter.SingletonHolder.instance.getAlbumDetailFragment(activity, albumCore.getAlbumId(), "100009", albumCore.getAlbumId(), null);
                    break;
                default:
                    FragmentRouter.SingletonHolder.instance.getAlbumDetailFragment(activity, albumCore.getAlbumId(), null);
                    break;
            }
            return;
        }
        JumpProxy jumpProxy;
        switch (albumCore.getType()) {
            case 4098:
                jumpProxy = new JumpProxy(18);
                break;
            case 16385:
                jumpProxy = new JumpProxy(21);
                break;
            case 8193:
                jumpProxy = new JumpProxy(7);
                break;
            case 12289:
                jumpProxy = new JumpProxy(22);
                break;
            default:
                jumpProxy = new JumpProxy(1);
        }
        // Every branch carries the album id in value, whichever code was chosen.
        jumpProxy.value = albumCore.getAlbumId();
        jumpProxyActivity(activity, jumpProxy);
    }
    
    @Override
    public void startSubscribeActivity(Activity context) {
        jumpProxyActivity(context, new JumpProxy(3));
    }
    
    @Override
    public void startHasPayAlbumListActivity(Activity context) {
        jumpProxyActivity(context, new JumpProxy(4));
    }
    
    @Override
    public void startPayDialogActivity(Context context) {
        PayDialogActivity.show(context);
    }
    
    @Override
    public void startRecentlyPlayActivity(Activity context) {
        jumpProxyActivity(context, new JumpProxy(5));
    }
    
    @Override
    public void startMusicPlayerActivity(Activity context) {
        NavigationHelper.startMusicPlayerActivity(context, false);
    }
    
    @Override
    public void startLoginActivity(Activity activity) {
        NavigationHelper navigationHelper = new NavigationHelper(activity);
        navigationHelper.startLoginActivity();
    }
    
    /**
     * Requires an Activity because the intent is started from it directly.
     */
    private void jumpProxyActivity(Activity activity, JumpProxy jumpProxy) {
        Intent intent = new Intent(activity, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        activity.startActivity(intent);
    }
    
    @Override
    public MessagePush.Handler createPushHandler() {
        return new PushHandler();
    }
    
    @Override
    public Fragment getMusicChannelFragment(Channel channel, boolean mainChannel, int position) {
        // The second argument is always null and the fourth always true, so only channel, main
        // flag and position vary.
        return MusicChannelFragment.newInstance(channel, null, mainChannel, true, position);
    }
    
    @Override
    public void jumpPage(Context context, int keyType, String key, String paramString) {
        // Created lazily so the handler exists only once a jump is requested.
        if (pushHandler == null) {
            pushHandler = new PushHandler();
        }
        pushHandler.openServicePage(context, keyType, key, paramString);
    }
}
