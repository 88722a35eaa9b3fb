package app.lifecycle.scope

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData

/**
 * A live-data block with what runs it: the live data it emits into, the block, how long it keeps
 * running without observers, and what runs once the block is done.
 */
class LiveDataReleaser(
    val liveData: MediatorLiveData<Any?>,
    val block: suspend LiveDataScope<Any?>.() -> Unit,
    val timeoutMillis: Long,
    val onDone: () -> Unit
) : ScopeHolder()
