/*
 * Turns push-message jumps into screen openings. openPage maps a push jump type to a link type and
 * passes it to openServicePage, which builds a jump helper bound to the given context and
 * dispatches on the link type. Depending on the link type it opens a page through the helper,
 * plays a track list loaded from the value, opens a web page or opens a custom page, and unknown
 * types are only logged. Activities are started with FLAG_ACTIVITY_NEW_TASK because the context
 * passed in need not be an activity.
 */
package com.jaltalor.platform.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.fragment.MusicChannelFragment;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicNavigator;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class PushHandler implements MessagePush.Handler {

    /**
     * Maps a push jump type to the link type handled by {@link #openServicePage}.
     *
     * @param jumpType push jump type
     * @return link type, 0 when unknown
     */
    private int parseJumpType(int jumpType) {
        // For example, jumpType 3 gives 7, which takes the URL branch, while jumpType 12 gives 0,
        // which falls to the default branch and is only logged.
        switch (jumpType) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 7;
            case 4:
                return 1;
            case 5:
                return 12;
            case 6:
                return 14;
            case 7:
                return 18;
            case 8:
                return 23;
            case 9:
                return 26;
            case 10:
                return 27;
            case 11:
                return 28;
            default:
                return 0;
        }
    }

    @Override
    public void openPage(Context context, int jumpType, String value, String flag) {
        // An unmapped jumpType arrives here as 0 and ends in the logging branch.
        openServicePage(context, parseJumpType(jumpType), value, flag);
    }

    /**
     * This method is public, so callers can pass link types directly. That is the only way to
     * reach 8 or 9, because parseJumpType never returns either value.
     */
    public void openServicePage(Context context, int linkType, String value, String flag) {
        // A new helper is built on every call and bound to this context, which it uses to start
        // activities.
        MusicChannelFragment.JumpPage jumpPage = new MyJumpPage(context);
        // The model carries the link type, value and flag to the helper's page methods.
        ItemClickModel dynamicModel = new ItemClickModel(linkType, value, flag);
        switch (linkType) {
            case 26://付费分类 列表
                jumpPage.startPayAlbumCategory(dynamicModel);
                break;
            case 1://播放音频
                startPlayMusic(context, dynamicModel.getValue());
                break;
            case 2://专辑详情
                jumpPage.startAlbumDetailFragment(dynamicModel);
                break;
            case 27://专辑榜单列表
                jumpPage.startAlbumListenList(dynamicModel);
                break;
            // Both types treat value as a URL and open it in the web view screen.
            case 7:
            case 8:
                openUrl(context, value);
                break;
            // Type 9 is accepted with no action, unlike unknown types, which are logged.
            case 9:
                break;
            case 23://付费专辑专辑详情
                jumpPage.startPayAlbumDetail(dynamicModel);
                break;
            case 12://专辑分类标签列表
                jumpPage.startAlbumCategory(dynamicModel);
                break;
            case 14:
                jumpPage.startSubjectCategoryFragment(dynamicModel);
                break;
            case 18://自定义页面
                startCustomPage(context, jumpPage, value);
                break;
            case 4://分类种类 列表页
                jumpPage.startSubjectLoadingFragment(dynamicModel);
                break;
            case 28://单曲排行榜
                jumpPage.startTrackListenList(dynamicModel);
                break;
            default:
                Logger.d("PushHandler", "openPage() linkType " + linkType + "   value " + value);
                break;
        }
    }

    private void startCustomPage(Context context, MusicChannelFragment.JumpPage jumpPage, String value) {
        // Only the exact value "allSubjectCategory" opens a page, and any other value does
        // nothing. Because equals is called on the literal, a null value simply fails to match.
        if ("allSubjectCategory".equals(value)) {
            jumpPage.startAllSubjectCategoryFragment(TemporaryProperty.getInstance(context).getIndustryId());
        }
    }

    private void startPlayMusic(Context context, String value) {
        // A fresh subscription holder is created for each playback request and is not kept
        // anywhere else.
        DyncMusicViewModel viewModel = new DyncMusicViewModel(new SimpleSubscriptionEnable(), new DyncMusicNavigator() {

            @Override
            public void startPlay(List<Playable> trackList) {
                FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(context);
                // The loaded tracks replace the current playlist, and skipTo(0) then starts
                // playback at the first track.
                fxPlayerManager.setPlaylist(trackList, new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO));
                fxPlayerManager.skipTo(0);
            }

            @Override
            public void showLoadFailedView() {
                ToastUtil.showToast("音频加载失败");
            }
        });
        viewModel.loadData(value);
    }


    @Override
    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mTitle", "");
        // Android requires this flag when an activity is started from a context that is not itself
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This jump helper passes null to the parent constructor and keeps its own context, which
     * jumpProxyActivity uses to start the proxy screen.
     */
    public static class MyJumpPage extends MusicChannelFragment.OuterJumpPage {

        public final Context context;

        public MyJumpPage(Context context) {
            super(null);
            this.context = context;
        }

        @Override
        public void jumpProxyActivity(JumpProxy jumpProxy) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            // The jump proxy travels as an intent extra, and the new-task flag is set for the same
            // reason as in openUrl.
            intent.putExtra("jumpProxy", jumpProxy);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
