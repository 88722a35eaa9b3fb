package com.miroria.app.phone.home.modules.device.instructions.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesFirstStepFragment;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesSecondStepFragment;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** J4 pairing guide: the first glasses step's next button moves to the second step. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    @Test
    public void nextButtonShowsSecondStep() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesFirstStepFragment);

        activity.findViewById(R.id.btn_first_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesSecondStepFragment);
    }
}
