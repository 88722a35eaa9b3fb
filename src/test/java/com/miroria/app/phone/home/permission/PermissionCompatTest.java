package com.miroria.app.phone.home.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.miroria.app.phone.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J1 permission requests: explanation dialog for a missing permission, the denied path, the granted path, and the phone permissions of the voice call skill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCompatTest {

    private final List<String> events = new ArrayList<>();

    /** The helper keeps its one dialog across screens; a dialog left by an earlier test would block the request. */
    @Before
    public void noDialogLeft() {
        com.miroria.app.phone.home.permission.dialog.DialogHelper.INSTANCE.setDialog(null);
    }

    private PermissionCallBack callback() {
        return new PermissionCallBack() {
            @Override public void onGranted(List<String> granted) { events.add("granted " + granted); }
            @Override public void onDenied() { events.add("denied"); }
            @Override public void onDenied(List<String> deniedForever, List<String> denied) { events.add("denied " + denied); }
        };
    }

    @Test
    public void missingPermissionIsExplainedAndDeclineEndsInOnDenied() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionCompat.Companion.init(activity).permission(Manifest.permission.RECORD_AUDIO).callback(callback()).request();

        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        LinearLayout items = explain.findViewById(R.id.permissionsLayout);
        assertEquals(1, items.getChildCount());
        assertEquals("麦克风", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        explain.findViewById(R.id.btn_negative).performClick();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied != explain && denied.isShowing());
        denied.findViewById(R.id.btn_negative).performClick();
        assertEquals(1, events.size());
        assertEquals("denied", events.get(0));
    }

    @Test
    public void grantedPermissionCallsBackAtOnce() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionCompat.Companion.init(activity).permission(Manifest.permission.RECORD_AUDIO).callback(callback()).request();
        assertEquals("granted [" + Manifest.permission.RECORD_AUDIO + "]", events.get(0));
    }

    @Test
    public void phonePermissionsOfTheCallSkillAreGranted() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // what the voice "call" skill asks before it calls
        PermissionUtilEx.INSTANCE.requestPhonePermissionGranted(callback());
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("granted "));
        assertTrue(events.get(0).contains(Manifest.permission.READ_CALL_LOG));
    }
}
