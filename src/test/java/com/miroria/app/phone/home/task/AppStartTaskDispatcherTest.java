package com.miroria.app.phone.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.miroria.app.phone.home.task.appstartfaster.dispatcher.AppStartTaskDispatcher;
import com.miroria.app.phone.home.task.appstartfaster.task.AppStartTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J1 start tasks: a task runs only after the tasks it depends on; await waits for needWait tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTaskDispatcherTest {

    static final List<String> order = new CopyOnWriteArrayList<>();

    public static class First extends AppStartTask {
        @Override public boolean isRunOnMainThread() { return false; }
        @Override public boolean needWait() { return true; }
        @Override public void run() {
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            order.add("first");
        }
    }

    public static class Second extends AppStartTask {
        @Override public boolean isRunOnMainThread() { return false; }
        @Override public boolean needWait() { return true; }
        @Override public List<Class<? extends AppStartTask>> getDependsTaskList() {
            return Collections.<Class<? extends AppStartTask>>singletonList(First.class);
        }
        @Override public void run() { order.add("second"); }
    }

    @Test
    public void dependentTaskRunsAfterItsDependencyAndAwaitWaits() {
        order.clear();
        AppStartTaskDispatcher.getInstance()
                .setContext(ApplicationProvider.getApplicationContext())
                .setAllTaskWaitTimeOut(5000)
                .clearTaskList()
                .addAppStartTask(new Second())
                .addAppStartTask(new First())
                .start()
                .await();
        assertEquals(java.util.Arrays.asList("first", "second"), order);
    }

    @Test
    public void sameTaskTwiceIsRejected() {
        try {
            AppStartTaskDispatcher.getInstance()
                    .setContext(ApplicationProvider.getApplicationContext())
                    .clearTaskList()
                    .addAppStartTask(new First())
                    .addAppStartTask(new First())
                    .start();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("任务重复了: " + First.class, expected.getMessage());
        }
    }
}
