package com.jaltalor.platform.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.database.download.DownloadDBController;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J20: downloaded albums from the download database show as rows; a row's delete icon reports its position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadedAlbumAdapterTest {

    @Test
    public void downloadedAlbumsShowAndDeleteReportsRow() {
        AppInstance.sApplication = RuntimeEnvironment.getApplication();
        DownloadDBController db = new DownloadDBController();
        for (String title : new String[]{"First", "Second"}) {
            DownloadAlbumTable album = new DownloadAlbumTable();
            album.setAlbumId(title);
            album.setTitle(title);
            album.setTrackCount(3);
            db.insertAlbumTable(album);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadedAlbumAdapter adapter = new DownloadedAlbumAdapter(activity);
        final int[] deleted = {-1};
        adapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                deleted[0] = position;
            }
        });
        adapter.addAll(db.getDownloadedAlbum());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Second", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已下载：3", ((TextView) second.findViewById(R.id.tv_track_count)).getText().toString());
        second.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, deleted[0]);
    }
}
