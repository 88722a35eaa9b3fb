/*
 * Process-wide registry of DataChangeListener callbacks that callers register and unregister.
 */
package com.jaltalor.platform.utils.dataintercept

import java.util.concurrent.CopyOnWriteArrayList

object DataSourceInterceptManager{
    /**
     * CopyOnWriteArrayList iterators read a snapshot, so adding or removing listeners during a
     * notification loop does not disturb that loop.
     */
    val dataSourceListeners by lazy {
        CopyOnWriteArrayList<DataChangeListener>()
    }

    //监听变化，第三方做后续处理
    fun addDataChangeListener(dataChangeListener: DataChangeListener){
        if (!dataSourceListeners.contains(dataChangeListener)){
            dataSourceListeners.add(dataChangeListener);
        }
    }

    fun removeDataChangeListener(dataChangeListener: DataChangeListener){
        if (dataSourceListeners.contains(dataChangeListener)){
            dataSourceListeners.remove(dataChangeListener);
        }
    }
}
