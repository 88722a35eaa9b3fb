package com.miroria.app.phone.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.Constants;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the program under Robolectric as a phone would (LocalHosts: install-time permissions, every
 * server the start reaches as a stand-in on this machine): the App from the manifest, then WelcomeActivity, following
 * every activity it starts (WelcomeActivity forwards to MainActivity). Prints what the front
 * screen shows (tab titles, visible texts, an open dialog) and writes screenshots to
 * target/screenshots/.
 *
 *   mvn -B -ntp test -Dtest=AppScreenRun                      (from the start)
 *   mvn -B -ntp test -Dtest=AppScreenRun -Dagree=true         (accept the first-run privacy dialog)
 *   mvn -B -ntp test -Dtest=AppScreenRun -Dactivity=com.miroria.app.phone.home.modules.mine.activity.AboutActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppScreenRun {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "com.miroria.app.phone.home.WelcomeActivity");
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // installed as on a phone (install-time permissions), every server the start reaches runs
        // on this machine (stand-ins, stubs/) with its setting pointed at it
        LocalHosts hosts = LocalHosts.start(app);
        hosts.update.release(LocalHosts.APP_IDENTIFY_NAME, com.jaltalor.updater.apk.utils.AppInfoUtil.getAppVersionCode(app),
                "installed version", "", false, 1, new byte[0]);
        // the platform holds a little content, as the real one does
        hosts.platform.addChannel("c1", "推荐");
        hosts.platform.addChannel("c2", "儿童");
        hosts.platform.addCategory(3, "故事");
        hosts.platform.addAlbum("海的故事", 3, false, 3);
        hosts.platform.addAlbum("河的故事", 3, true, 2);
        // and the headlines album that MyFM's 听头条 tab asks for by its fixed id
        hosts.platform.addCategory(4, "资讯");
        hosts.platform.addAlbum(Long.parseLong(Constants.TOP_NEWS_ALBUM_ID), "今日头条", 4, false, 3);
        // the system binds the player service FxPlayerManager asks for, as on a device
        PlayerServiceBinding.bind(app);
        Activity activity = start(Class.forName(name).asSubclass(Activity.class), null);
        // follow the activities the screen starts, as the system would
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && Boolean.getBoolean("agree")) {
            View positive = dialog.findViewById(R.id.btn_positive);
            if (positive != null) {
                positive.performClick();
                // the start tasks run after the consent; their first answers come back
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        System.out.println("=== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        File dir = new File("target/screenshots");
        dir.mkdirs();
        String base = activity.getClass().getSimpleName();
        System.out.println("screenshot: " + shot(activity.getWindow().getDecorView(), new File(dir, base + ".png")));
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            print(dialog.getWindow().getDecorView());
            System.out.println("screenshot: " + shot(dialog.getWindow().getDecorView(), new File(dir, base + "-dialog.png")));
        }
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started " + cls.getName() + (controller.get().isFinishing() ? " (finished)" : ""));
        return controller.get();
    }

    /** Tab titles of every TabLayout, then every visible text. */
    static void print(View root) {
        for (TabLayout tabs : find(root, TabLayout.class)) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                View custom = tab.getCustomView();
                List<TextView> texts = custom == null ? new ArrayList<>() : find(custom, TextView.class);
                String title = texts.isEmpty() ? String.valueOf(tab.getText()) : texts.get(0).getText().toString();
                titles.add(title.isEmpty() ? "(" + (custom == null ? "tab" : custom.getClass().getSimpleName()) + ")" : title);
            }
            System.out.println("tabs: " + titles + (tabs.getSelectedTabPosition() >= 0 ? ", selected " + tabs.getSelectedTabPosition() : ""));
        }
        for (TextView text : find(root, TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println("text: " + text.getText());
            }
        }
    }

    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(find(group.getChildAt(i), type));
        }
        return out;
    }

    static String shot(View view, File file) throws Exception {
        // the window as it was laid out (a phone's size, see @Config)
        int width = view.getWidth(), height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
