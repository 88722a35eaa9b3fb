package com.miroria.app.phone.home.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.main.MainActivity;
import com.miroria.app.phone.home.modules.mine.activity.AboutActivity;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;


/** J9 Mine tab: the fifth tab of MainActivity shows HomeMineFragment, whose about entry opens AboutActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void aboutEntryOpensAboutActivity() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // installed as on a phone; the servers the start reaches (after the consent) run on this machine
        com.miroria.app.phone.home.LocalHosts.start(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first-run privacy dialog: agree
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        main.getSupportFragmentManager().executePendingTransactions();


        main.findViewById(R.id.tv_mine_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }
}
