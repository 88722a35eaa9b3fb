package com.miroria.app.phone.home.modules.device.instructions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesFirstStepFragment;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesSecondStepFragment;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** J4 pairing guide: the first glasses step's next button moves to the second step, whose tip links to the Bluetooth settings. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    @Test
    public void nextButtonShowsSecondStepWithSettingsLink() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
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
