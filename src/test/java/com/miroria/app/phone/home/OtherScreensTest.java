package com.miroria.app.phone.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.miroria.app.phone.home.modules.mine.activity.ForgetPassWorldActivity;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;


/** J13 other screens: TestLoginActivity's password login begins (progress shown); ForgetPassWorldActivity's back icon closes it. */
@RunWith(RobolectricTestRunner.class)
// app singletons live for one class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.utils")
public class OtherScreensTest {

    @Test
    public void testLoginBeginsAndForgetPasswordCloses() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != null && progress.isShowing());

        ForgetPassWorldActivity forget = Robolectric.buildActivity(ForgetPassWorldActivity.class).setup().get();
        forget.findViewById(R.id.iv_tool_bar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.isFinishing());
    }
}
