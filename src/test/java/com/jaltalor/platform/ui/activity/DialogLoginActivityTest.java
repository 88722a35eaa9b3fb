package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.fragment.dialog.LoginEnterFragment;
import com.jaltalor.platform.ui.fragment.dialog.PhoneLoginFragment;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J22: the login dialog opens on the enter page, and the phone button swaps in the phone login. */
@RunWith(RobolectricTestRunner.class)
public class DialogLoginActivityTest {

    @Test
    public void phoneButtonOpensPhoneLogin() {
        AppInstance.sApplication = RuntimeEnvironment.getApplication();
        DialogLoginActivity activity = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_login_content);
        assertTrue(page instanceof LoginEnterFragment);

        page.getView().findViewById(R.id.btn_phone_login).performClick();
        ShadowLooper.idleMainLooper();
        page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_login_content);
        assertTrue(page instanceof PhoneLoginFragment);
    }
}
