package com.miroria.app.phone.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.miroria.app.phone.home.iot.TuyaLoginActivity;
import com.miroria.app.phone.home.modules.mine.activity.ForgetPassWorldActivity;
import com.miroria.app.phone.home.utils.PassportInit;
import com.ximalaya.login.LocalPassport;
import com.ximalaya.login.PassportStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J13 other screens: TestLoginActivity's password login (passport set up as the app does after
 * consent) shows its progress, which goes once the passport refuses the password;
 * TuyaLoginActivity opens with its code and login buttons; ForgetPassWorldActivity's back icon
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
// clickWithTrigger keeps one last-tap time for the process and the passport SDK the address it was
// first given: this class gets its own class loader (LoginActivityTest's, with only utils, is another)
@Config(instrumentedPackages = {"com.miroria.app.phone.home.utils", "com.ximalaya.ting.android.loginservice"})
public class OtherScreensTest {

    @Test
    public void otherScreensOpenAndTheirButtonsAct() throws Exception {
        PassportStandInServer server = LocalPassport.start();
        try {
            server.addAccount("13800000000", "another1", "listener");
            Utils.init(RuntimeEnvironment.getApplication());
            PassportInit.init(RuntimeEnvironment.getApplication());

            TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
            // the user reads the screen a moment before tapping
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            login.findViewById(R.id.btn_login).performClick();
            login.getSupportFragmentManager().executePendingTransactions();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(progress(login).isAdded() && shown.isShowing());
            for (int i = 0; i < 400 && progress(login) != null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(progress(login) == null && !shown.isShowing());
            assertFalse(login.isFinishing());
        } finally {
            server.stop();
        }

        TuyaLoginActivity tuya = Robolectric.buildActivity(TuyaLoginActivity.class).setup().get();
        assertNotNull(tuya.findViewById(R.id.btn_get_code));
        assertNotNull(tuya.findViewById(R.id.btn_login));

        ForgetPassWorldActivity forget = Robolectric.buildActivity(ForgetPassWorldActivity.class).setup().get();
        forget.findViewById(R.id.iv_tool_bar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forget.isFinishing());
    }

    private static Fragment progress(TestLoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("progressDialogFragment");
    }
}
