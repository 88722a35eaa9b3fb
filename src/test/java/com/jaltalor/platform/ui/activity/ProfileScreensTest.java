package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.R;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The profile pages list their rows below the title (the list had height 0, so logout could not
 * be tapped), the VIP head holds the views its item view looks up, and the baby's name is typed in
 * place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ProfileScreensTest {

    @Before
    public void signIn() {
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        Profile profile = new Profile();
        profile.setId(77);
        profile.setNickname("Ann");
        UserManager.getInstance().setProfile(profile);
    }

    @Test
    public void vipProfileShowsHeadAndLogsOut() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserProfileActivity.class);
        intent.putExtra("supportVipShow", true);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView name = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Ann", name.getText().toString());
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(UserManager.getInstance().getProfile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void babyNameIsTypedInPlaceAndLogoutSignsOut() {
        BabyInfo baby = new BabyInfo();
        baby.setBabyName("Ray");
        UserManager.getInstance().setBabyInfo(baby);
        BabyProfileActivity activity = Robolectric.buildActivity(BabyProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        EditText babyName = activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_value);
        babyName.setText("Rae");
        assertEquals("Rae", activity.optChangeMap.get(BabyProfileActivity.TAG_NAME));
        activity.recyclerView.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertNull(UserManager.getInstance().getProfile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullLengthBabyNameIsReplacedByTypingOverIt() {
        BabyInfo baby = new BabyInfo();
        baby.setBabyName("Alexandria");
        UserManager.getInstance().setBabyInfo(baby);
        BabyProfileActivity activity = Robolectric.buildActivity(BabyProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        EditText babyName = activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_value);
        assertEquals("Alexandria", babyName.getText().toString());
        // the whole name selected and a new one typed over it
        babyName.getText().replace(0, babyName.length(), "Rae");
        assertEquals("Rae", babyName.getText().toString());
        assertEquals("Rae", activity.optChangeMap.get(BabyProfileActivity.TAG_NAME));
    }
}
