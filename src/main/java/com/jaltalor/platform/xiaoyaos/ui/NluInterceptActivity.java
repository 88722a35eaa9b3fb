/*
 * Routes a launch URI to a playback or language-understanding action, then finishes with a result.
 * start puts the URI in the intent's data, and onCreate and onNewIntent both pass the intent to
 * startNlu. startNlu tries, in order, the interceptIntent hook, the holder's keyword interception,
 * the /recognize path (module page, fixed playback phrases, else NLU with this activity as
 * callback), an albumId and then a track id; otherwise it toasts and cancels. The result carries
 * mIntent, which holds the last message from showToast, and onDestroy stops the loading animation
 * and closes every registered Closeable.
 */
package com.jaltalor.platform.xiaoyaos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltalor.platform.R;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.platform.xiaoyaos.action.audio.NextAction;
import com.jaltalor.platform.xiaoyaos.action.audio.PreviousAction;
import com.jaltalor.platform.xiaoyaos.action.audio.StartAction;
import com.jaltalor.platform.xiaoyaos.action.audio.StopAction;
import com.jaltalor.platform.xiaoyaos.utils.CloseCollector;
import com.jaltalor.platform.xiaoyaos.utils.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NluInterceptActivity extends Activity implements NluCallback, CloseCollector {
    public static final String TAG = "NluInterceptTAG";
    public static final String MODULE = "module";
    public static final String KEYWORD = "keyword";
    public static final String ALBUM_ID = "albumId";
    public static final String TRACK_ID = "trackId";
    public static final String COMPAT_AUDIO_ID = "id";
    /**
     * Result data for setResult; showToast writes each message into its "message" extra, so the
     * caller gets the last one even when the toast was suppressed.
     */
    public Intent mIntent = new Intent();
    public AnimationDrawable mAnimationDrawable;
    /**
     * Filled by addCloseable and closed one by one in onDestroy.
     */
    public List<Closeable> closeableList = new ArrayList<>();

    private void destroyCloseable() {
        // An IOException from one entry is swallowed so the remaining entries still get closed.
        for (Closeable closeable : closeableList) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * @return 是否要处理Action
     */
    private boolean interceptAction(String word) {
        // Precondition: word is non-null, since a switch on a null String throws; startNlu only
        // passes a non-empty keyword. Known previous, next, stop and play phrases run the matching
        // audio action with this activity as callback and close with RESULT_OK; any other word
        // returns false and leaves the page open.
        switch (word) {
            case "上一首":
            case "上一曲":
                new PreviousAction().execNlu(null, null, this);
                break;
            case "下一首":
            case "下一曲":
                new NextAction().execNlu(null, null, this);
                break;
            case "暂停":
            case "停止":
            case "停止播放":
                new StopAction().execNlu(null, null, this);
                break;
            case "播放":
            case "开始播放":
                new StartAction().execNlu(null, null, this);
                break;
            default:
                return false;
        }
        closePage(true);
        return true;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NluInterceptActivity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private void startNlu(Intent intent) {
        if (intent == null || intent.getData() == null) {
            showToast("没有识别到意图");
            closePage(false);
            return;
        }
        String path = intent.getData().getPath();
        String keyword = intent.getData().getQueryParameter(KEYWORD);
        String albumId = intent.getData().getQueryParameter(ALBUM_ID);
        String trackId = intent.getData().getQueryParameter(TRACK_ID);
        String compatId = intent.getData().getQueryParameter(COMPAT_AUDIO_ID);
        String module = intent.getData().getQueryParameter(MODULE);
        // The id parameter wins over trackId: for id=5&trackId=7 audioId is "5", and with neither
        // present it is null.
        String audioId = compatId != null ? compatId : trackId;

        Logger.d(TAG, path, keyword, albumId, audioId, intent.getDataString());

        // If an override returns true, nothing below runs and closePage is not called here.
        if (interceptIntent(intent)) {
            return;
        }

        if (NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().interceptKeyword(this, intent.getDataString())) {
            closePage(true);
            return;
        }

        // For example, a URI with path /recognize, no module and keyword=下一首 matches in
        // interceptAction and finishes with RESULT_OK without reaching NLU.
        if ("/recognize".equals(path)) {
            if (!TextUtils.isEmpty(module) && NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().interceptModulePage(this, module)) {
                closePage(true);
                return;
            }
            // A keyword that is not a fixed phrase goes to the dispatcher, and the page stays open
            // until a callback such as onCompleted or onError closes it.
            if (!TextUtils.isEmpty(keyword)) {
                if (interceptAction(keyword)) {
                    return;
                }
                //进入NLU流程
                NluDispatcher.Holder.INSTANCE.startNlu(this, keyword, this);
            } else {
                Log.w(TAG, "/recognize is dismiss " + intent.getDataString());
                showToast("没有识别到意图");
                closePage(false);
            }

            return;
        }
        // Album id is checked before the track id, so a URI carrying both plays the album; the
        // callbacks map success and failure to RESULT_OK and RESULT_CANCELED.
        if (!TextUtils.isEmpty(albumId)) {
            NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().playMusicByAlbumId(albumId, this, this, new EvtariaOSHolder.StateCallback() {
                @Override
                public void onSuccess() {
                    closePage(true);
                }

                @Override
                public void onFailure() {
                    closePage(false);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(audioId)) {
            NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().playMusicByTrackId(audioId, this, this, new EvtariaOSHolder.StateCallback() {
                @Override
                public void onSuccess() {
                    closePage(true);
                }

                @Override
                public void onFailure() {
                    closePage(false);
                }
            });
            return;
        }

        showToast("没有识别到意图");
        closePage(false);
    }

    public boolean interceptIntent(Intent intent) {
        return false;
    }

    public int getLayoutId() {
        return R.layout.jaltalor_activity_nlu_intercept;
    }

    /**
     * Every finish in this class goes through here, with the result code taken from success and
     * mIntent attached.
     */
    public void closePage(boolean success) {
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, mIntent);
        finish();
    }

    @Override
    public void onCompleted() {
        closePage(true);
    }

    @Override
    public void onSpeech(String speech, int type) {
        // Only speech of type 1 is shown; other types are ignored.
        if (type == 1) {
            showToast(speech);
        }
    }

    @Override
    public void onActionStart() {

    }

    @Override
    public void onActionSuccess() {

    }

    @Override
    public void onActionFailure(String error) {
        showToast(error);
    }

    @Override
    public void onNoResult(String word, String text) {
        // Unlike onError, this does not close the page.
        showToast("不太理解，换个说法吧~");
    }

    @Override
    public void onError(String error) {
        showToast("啊哦，连接出错了~");
        closePage(false);
    }

    @Override
    public boolean onIntent(String intent, String text) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initNluLoading looks up iv_loading, and both come before
        // routing, which may finish the activity at once.
        setContentView(getLayoutId());
        initNluLoading();
        startNlu(getIntent());
    }

    @Override
    public void onDestroy() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        destroyCloseable();
        super.onDestroy();
    }

    public void initNluLoading() {
        ImageView imageView = findViewById(R.id.iv_loading);
        Drawable drawable = imageView != null ? imageView.getDrawable() : null;
        // instanceof also rejects a null drawable, so a layout without iv_loading or without an
        // animation just skips the animation.
        if (drawable instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) drawable;
            mAnimationDrawable.start();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs routing for the new intent; getIntent is not replaced here, so showToast still
        // reads showTip from the original launch URI.
        startNlu(intent);
    }

    public void showToast(String msg) {
        // The message is stored before the showTip check, so it reaches the result even when no
        // toast appears; a missing intent or URI counts as showing.
        mIntent.putExtra("message", msg);
        //url showTip=false 就不吐司提示了
        if (getIntent() == null || getIntent().getData() == null || getIntent().getData().getBooleanQueryParameter("showTip", true))
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addCloseable(Closeable closeable) {
        closeableList.add(closeable);
    }
}
