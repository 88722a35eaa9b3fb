/*
 * Defines the navigation and page-creation hooks the SDK calls, such as opening search, album,
 * subscription, purchase, recent-play, player and login pages, building channel fragments, and
 * jumping by key. Instance holds one public static PageEntrance that defaults to PageEntranceImp.
 * Outside code may assign its own implementation to customise these pages.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.push.MessagePush;

/**
 * Title： jaltalor_android
 * <p>
 * Description： 页面接入
 */
public interface PageEntrance {
    
    /**
     * The static initializer installs the default on first access to Instance. Any later
     * assignment replaces it for every subsequent caller.
     */
    class Instance {
        //页面入口，提供页面入口接口给外部实现，达到自定义聆听页效果
        public static PageEntrance pageEntrance;
        
        static {
            pageEntrance = new PageEntranceImp();
        }
    }
    
    //跳转至搜索页
    void startSearchActivity(Activity activity, String str);
    
    /**
     * 专辑页入口
     *
     * @param activity  跳转源页面
     * @param albumCore 专辑
     */
    void startAlbumActivity(Activity activity, AlbumCore albumCore);
    
    //订阅页
    void startSubscribeActivity(Activity context);
    
    //已购页
    void startHasPayAlbumListActivity(Activity context);
    
    //支付弹窗
    void startPayDialogActivity(Context context);
    
    //最近播放
    void startRecentlyPlayActivity(Activity context);
    
    //播放页
    void startMusicPlayerActivity(Activity context);
    
    //登录页
    void startLoginActivity(Activity activity);
    
    /**
     * The default implementation returns a new handler on each call.
     */
    MessagePush.Handler createPushHandler();
    
    /**
     * ChannelListImpl passes position as the channel's index in the original channel list, not its
     * slot in the returned array.
     */
    Fragment getMusicChannelFragment(Channel channel, boolean mainChannel, int position);
    
    /**
     * The default implementation forwards all three values unchanged to a reused push handler.
     */
    void jumpPage(Context context, int keyType, String key, String paramString);
}
