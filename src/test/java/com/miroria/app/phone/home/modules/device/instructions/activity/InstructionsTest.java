package com.miroria.app.phone.home.modules.device.instructions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.miroria.app.phone.home.LocalHosts;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.main.MainActivity;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesFirstStepFragment;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesSecondStepFragment;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** J4 pairing guide: the first-use overlay over MainActivity opens it from its glasses entry; the first glasses step's next button moves to the second step, whose tip links to the Bluetooth settings. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    /** clickWithTrigger keeps one last-tap time for the process; a fresh start has none. */
    @Before
    public void freshStart() throws Exception {
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @Test
    public void firstUseOverlayShowsEntriesAndGlassesOpensGuide() throws Exception {
        // installed as on a phone; the servers the start reaches (after the consent) run on this machine
        LocalHosts.start(ApplicationProvider.getApplicationContext());
        // the system binds the player service FxPlayerManager asks for, as on a device
        PlayerServiceBinding.bind(ApplicationProvider.getApplicationContext());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        // no device yet: the overlay over the home tab offers glasses, TWS and 跳过
        View overlay = main.findViewById(R.id.fl_convenient_entrance);
        assertEquals("跳过", ((TextView) overlay.findViewById(R.id.tv_jump)).getText().toString());
        ImageView tws = overlay.findViewById(R.id.iv_convenient_entrance_tws);
        ImageView glasses = overlay.findViewById(R.id.iv_convenient_entrance_glasses);
        assertTrue(tws.isShown() && tws.getDrawable() != null && tws.getHeight() > 0);
        assertTrue(glasses.isShown() && glasses.getDrawable() != null && glasses.getHeight() > 0);
        glasses.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !InstructionsActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void nextButtonShowsSecondStepWithSettingsLink() throws Exception {
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesFirstStepFragment);

        TextView next = activity.findViewById(R.id.btn_first_next_step);
        assertTrue(next.getText().length() > 0);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesSecondStepFragment);

        // the tip carries the Bluetooth icon and the link to the system's Bluetooth settings
        TextView tips = activity.findViewById(R.id.tv_bluetooth_settings_tips);
        Spanned text = (Spanned) tips.getText();
        assertEquals(1, text.getSpans(2, 3, ImageSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tips);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
