package app.diff;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Sets a new list on a BaseQuickAdapter through an asynchronous diff; only the latest submitted
 * list is applied (generation check in {@link ApplyDiffRunnable}).
 */
public class DiffController<T> {
    public final BaseQuickAdapter<T, ?> adapter;
    public final DiffConfig<T> diffConfig;
    public final ListUpdateCallback listUpdateCallback;
    public final Executor mainThreadExecutor;
    public final List<DiffListener<T>> listeners = new CopyOnWriteArrayList<>();
    public int maxGeneration;

    public DiffController(final BaseQuickAdapter<T, ?> adapter, DiffConfig<T> diffConfig) {
        this.adapter = adapter;
        this.diffConfig = diffConfig;
        final Handler handler = new Handler(Looper.getMainLooper());
        this.mainThreadExecutor = handler::post;
        // 适配器位置包含头部, 列表位置不包含
        this.listUpdateCallback = new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                adapter.notifyItemRangeInserted(position + adapter.getHeaderLayoutCount(), count);
            }

            @Override
            public void onRemoved(int position, int count) {
                adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                adapter.notifyItemMoved(fromPosition + adapter.getHeaderLayoutCount(), toPosition + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
            }
        };
    }

    public void addDiffListener(DiffListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void submitList(List<T> newList, Runnable commitCallback) {
        int runGeneration = ++maxGeneration;
        List<T> oldList = adapter.getData();
        if (newList == oldList) {
            if (commitCallback != null) {
                commitCallback.run();
            }
            return;
        }
        if (newList == null) {
            int count = oldList.size();
            adapter.setData(new ArrayList<T>());
            listUpdateCallback.onRemoved(0, count);
            commitList(oldList, commitCallback);
            return;
        }
        if (oldList.isEmpty()) {
            adapter.setData(newList);
            listUpdateCallback.onInserted(0, newList.size());
            commitList(oldList, commitCallback);
            return;
        }
        diffConfig.getBackgroundThreadExecutor().execute(new DiffTask<>(this, runGeneration, oldList, newList, commitCallback));
    }

    public void commitList(List<T> previousList, Runnable onDone) {
        for (DiffListener<T> listener : listeners) {
            listener.onDataChanged(previousList, adapter.getData());
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
