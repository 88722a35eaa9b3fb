package com.miroria.app.phone.home.task.appstartfaster.util;

import com.miroria.app.phone.home.task.appstartfaster.task.AppStartTask;
import com.miroria.app.phone.home.task.appstartfaster.util.model.TaskSortModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

/**
 * 将任务的列表转换成图，然后进行拓扑排序
 */
public class AppStartTaskSortUtil {

    /**
     * 获取拓扑排序后的结果
     * @param originTaskList 原始任务列表
     * @param taskMap 任务类到任务实例的映射
     * @param dependedMap 任务类到依赖于它的任务类列表的映射
     * @return List<AppStartTask> 拓扑排序后的结果
     */
    public static List<AppStartTask> getSortResult(List<AppStartTask> originTaskList, HashMap<Class<? extends AppStartTask>, AppStartTask> taskMap, HashMap<Class<? extends AppStartTask>,
            List<Class<? extends AppStartTask>>> dependedMap) {
        // 使用了拓扑排序的Kahn算法
        List<AppStartTask> sortResult = new ArrayList<>();
        // 入度数储存
        HashMap<Class<? extends AppStartTask>, TaskSortModel> taskSortModelMap = new HashMap<>();
        // 入度为零的任务列表，也就是没有依赖的任务列表
        Deque<Class<? extends AppStartTask>> taskQueue = new ArrayDeque<>();
        // The caller owns taskMap and dependedMap, and this fills them. Tasks are keyed by class,
        // so a second instance of the same class throws.
        for (AppStartTask task : originTaskList) {
            if (taskSortModelMap.containsKey(task.getClass())) {
                throw new RuntimeException("任务重复了: " + task.getClass());
            } else {
                // 构建任务对应的实体类
                taskMap.put(task.getClass(), task);
                taskSortModelMap.put(task.getClass(),
                        new TaskSortModel(task.getDependsTaskList() == null ? 0 : task.getDependsTaskList().size()));
                dependedMap.put(task.getClass(), new ArrayList<>());
                // 假如这个任务不存在依赖的其他任务,将任务放入无依赖任务列表
                // 这个队列记录的是没有依赖关系的任务
                if (taskSortModelMap.get(task.getClass()).getIn() == 0) {
                    // The queue is FIFO, so tasks with no dependencies come out in their list
                    // order.
                    taskQueue.offer(task.getClass());
                }
            }
        }
        //建立依赖于当前任务的其他任务列表
        // 遍历所有的任务依赖关系
        for (AppStartTask task : originTaskList) {
            if (task.getDependsTaskList() != null) {
                // Every dependency class must itself be in originTaskList. Otherwise dependedMap
                // has no entry for it, and add throws NullPointerException.
                for (Class<? extends AppStartTask> cls : task.getDependsTaskList()) {
                    // 将被依赖的任务添加到依赖列表中
                    dependedMap.get(cls).add(task.getClass());
                }
            }
        }
        // 获取没有依赖任务列表的任务，开始根据依赖关系进行排序
        while (!taskQueue.isEmpty()) {
            // 不断地获取需要执行的任务
            Class<? extends AppStartTask> task = taskQueue.poll();
            // 将当前没有依赖关系的任务，放入已经排序好的任务列表当中
            sortResult.add(taskMap.get(task));
            // 获取其他依赖于当前任务的其他任务列表
            List<Class<? extends AppStartTask>> nowList = dependedMap.get(task);
            // 遍历这些其他任务列表
            for (Class<? extends AppStartTask> cls : nowList) {
                // 将这些依赖于当前任务的其他任务，依赖当前任务的下一级任务的入度计数减一
                taskSortModelMap.get(cls).setIn(taskSortModelMap.get(cls).getIn() - 1);
                // 当前任务完成之后，下一级的任务入度数减一
                // 在上层任务执行完成之后，就将入度数为零的任务的任务加到队列当中，直接执行这些任务
                if (taskSortModelMap.get(cls).getIn() == 0) {
                    taskQueue.offer(cls);
                }
            }
        }
        // Tasks in a cycle never reach in-degree zero and are never queued. For example, if A and
        // B depend on each other, 0 of 2 tasks are sorted.
        if (sortResult.size() != originTaskList.size()) {
            throw new RuntimeException("出现环了");
        }
        // For example, A, then B needing A, then C needing B sorts to A, B, C.
        return sortResult;
    }
}
