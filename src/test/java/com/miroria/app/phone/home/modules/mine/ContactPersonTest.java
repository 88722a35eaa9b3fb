package com.miroria.app.phone.home.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.common.bean.AddPhoneBean;
import com.miroria.app.phone.home.modules.mine.activity.ContactPersonActivity;
import com.miroria.app.phone.home.modules.mine.activity.EdContactPersonActivity;
import com.miroria.app.phone.home.utils.LocalContactUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** J9 contacts: add a contact in the editor, it is stored with its pinyin and listed; a contact opened in the editor is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPersonTest {

    @Test
    public void addedContactIsStoredWithPinyinAndListed() {
        EdContactPersonActivity editor = Robolectric.buildActivity(EdContactPersonActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) editor.findViewById(R.id.ed_phone_num)).setText("13800000000");
        editor.findViewById(R.id.tv_determine).performClick();
        assertTrue(editor.isFinishing());

        List<AddPhoneBean> contacts = LocalContactUtil.INSTANCE.getContactList();
        assertEquals(1, contacts.size());
        assertEquals("ZHANG,SAN", contacts.get(0).getNamePinYin());
        assertEquals("Z,S", contacts.get(0).getMatchPin());

        ActivityController<ContactPersonActivity> list = Robolectric.buildActivity(ContactPersonActivity.class).setup();
        RecyclerView recycler = list.get().findViewById(R.id.rcy_phone_list);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView name = recycler.getChildAt(0).findViewById(com.miroria.app.home.R.id.tv_name);
        assertEquals("张三", name.getText().toString());

        // tapping the row opens the editor with the contact
        recycler.getChildAt(0).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(EdContactPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", ((AddPhoneBean) next.getSerializableExtra(EdContactPersonActivity.CONTACT_EXTRA)).getNumber());
    }

    @Test
    public void contactOpenedInTheEditorIsDeleted() {
        EdContactPersonActivity editor = Robolectric.buildActivity(EdContactPersonActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.ed_name)).setText("李四");
        ((EditText) editor.findViewById(R.id.ed_phone_num)).setText("13900000001");
        editor.findViewById(R.id.tv_determine).performClick();
        AddPhoneBean stored = null;
        for (AddPhoneBean contact : LocalContactUtil.INSTANCE.getContactList()) {
            if ("李四".equals(contact.getName())) stored = contact;
        }
        int before = LocalContactUtil.INSTANCE.getContactList().size();

        // the list opens the editor with the stored contact; the title bar's delete
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), EdContactPersonActivity.class)
                .putExtra(EdContactPersonActivity.CONTACT_EXTRA, stored);
        EdContactPersonActivity opened = Robolectric.buildActivity(EdContactPersonActivity.class, open).setup().get();
        opened.findViewById(com.miroria.app.home.R.id.tvRight).performClick();
        assertTrue(opened.isFinishing());
        assertEquals(before - 1, LocalContactUtil.INSTANCE.getContactList().size());
        for (AddPhoneBean contact : LocalContactUtil.INSTANCE.getContactList()) {
            assertTrue(!"李四".equals(contact.getName()));
        }
    }
}
