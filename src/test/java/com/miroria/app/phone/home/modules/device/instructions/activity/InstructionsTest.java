package com.miroria.app.phone.home.modules.device.instructions.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesFirstStepFragment;
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesSecondStepFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4 pairing guide: the first glasses step's next button moves to the second step. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    @Test
    public void nextButtonShowsSecondStep() {
        InstructionsActivity activity = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesFirstStepFragment);

        activity.findViewById(R.id.btn_first_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GlassesSecondStepFragment);
    }
}
