package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.module.ItemDragModule;

/**
 * J31: drag and swipe on a RecyclerView go through TouchCallback (attached with ItemTouchHelper)
 * into ItemDragModule, which reorders and removes the adapter's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchCallbackTest {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private TouchCallback callback;

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d"))) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        recyclerView.setAdapter(adapter);
        callback = new TouchCallback(new ItemDragModule(adapter));
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        layout();
    }

    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }

    private String shownAt(int position) {
        return ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void dragMovesItemAndSwipeRemovesIt() {
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder third = recyclerView.findViewHolderForAdapterPosition(2);

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(recyclerView, first, third));
        callback.onMoved(recyclerView, first, 0, third, 2, 0, third.itemView.getTop());
        callback.clearView(recyclerView, first);
        layout();
        assertEquals(Arrays.asList("b", "c", "a", "d"), adapter.getData());
        assertEquals("a", shownAt(2));

        RecyclerView.ViewHolder second = recyclerView.findViewHolderForAdapterPosition(1);
        callback.onSelectedChanged(second, ItemTouchHelper.ACTION_STATE_SWIPE);
        callback.onSwiped(second, ItemTouchHelper.RIGHT);
        callback.clearView(recyclerView, second);
        layout();
        assertEquals(Arrays.asList("b", "a", "d"), adapter.getData());
        assertEquals(3, adapter.getItemCount());
        assertEquals("a", shownAt(1));
    }

    @Test
    public void emptyViewRowCannotBeDraggedOrSwiped() {
        adapter.setList(new ArrayList<>());
        adapter.setEmptyView(new View(RuntimeEnvironment.getApplication()));
        layout();
        RecyclerView.ViewHolder empty = recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(0, callback.getMovementFlags(recyclerView, empty));
        adapter.setList(Arrays.asList("x"));
        layout();
        RecyclerView.ViewHolder item = recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(15, 32), callback.getMovementFlags(recyclerView, item));
    }
}
