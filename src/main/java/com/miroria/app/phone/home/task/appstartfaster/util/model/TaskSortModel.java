package com.miroria.app.phone.home.task.appstartfaster.util.model;

/**
 * 存放任务列表的入度数
 */
public class TaskSortModel {

    // 入度数，主要是用于存储当前任务的依赖数目
    public int inDegree;

    /**
     * This starts at the number of listed dependencies. It reaches zero once all of them have been
     * placed.
     */
    public TaskSortModel(int inDegree) {
        this.inDegree = inDegree;
    }

    public int getIn() {
        return inDegree;
    }

    public void setIn(int inDegree) {
        this.inDegree = inDegree;
    }

}
