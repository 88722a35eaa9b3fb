package com.miroria.app.phone.home.modules.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.skill.activity.SkillActivity;
import com.miroria.app.phone.home.modules.skill.activity.SkillDetailsActivity;
import com.miroria.app.phone.home.modules.skill.bean.SkillListBean;
import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** J7 skills: the skills list shows its rows and a tapped skill opens its cards; the details screen stacks the skill cards, the chosen one in front. */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailsTest {

    @Test
    public void showsTheChosenCardInFront() {
        ArrayList<SkillListBean> skills = new ArrayList<>();
        for (String name : Arrays.asList("天气", "导航", "音乐")) {
            skills.add(new SkillListBean(2, "生活服务", name + "技能", 0, name, Arrays.asList("今天天气怎么样")));
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SkillDetailsActivity.class);
        intent.putExtra("list", skills);
        intent.putExtra("index", 1);
        SkillDetailsActivity activity = Robolectric.buildActivity(SkillDetailsActivity.class, intent).setup().get();

        RecyclerView recycler = activity.findViewById(R.id.recycler_skill_details);
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1600);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // the card at index 1 and the one behind it are laid out; the front card is drawn last
        assertEquals(2, recycler.getChildCount());
        TextView front = recycler.getChildAt(recycler.getChildCount() - 1).findViewById(R.id.tv_skill_name);
        assertEquals("导航", front.getText().toString());
        TextView behind = recycler.getChildAt(0).findViewById(R.id.tv_skill_name);
        assertEquals("音乐", behind.getText().toString());
        assertTrue(recycler.getChildAt(0).getScaleX() < 1f);
    }

    @Test
    public void skillListRowOpensItsCards() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        SkillActivity skills = Robolectric.buildActivity(SkillActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        layOut(skills);
        RecyclerView list = skills.findViewById(R.id.rsv_skill_list);
        assertEquals(51, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 1);
        // the first row is the section title, the second its first skill
        TextView skill = list.getChildAt(1).findViewById(R.id.tv_info);
        assertEquals("亲戚计算器", skill.getText().toString());
        list.getChildAt(1).performClick();

        Intent details = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        assertEquals(SkillDetailsActivity.class.getName(), details.getComponent().getClassName());
        SkillDetailsActivity cards = Robolectric.buildActivity(SkillDetailsActivity.class, details).setup().get();
        layOut(cards);
        RecyclerView stack = cards.findViewById(R.id.recycler_skill_details);
        assertTrue(stack.getChildCount() > 0);
        TextView front = stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.tv_skill_name);
        assertEquals("亲戚计算器", front.getText().toString());
    }

    /** The window's layout pass, on a phone-sized screen. */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
