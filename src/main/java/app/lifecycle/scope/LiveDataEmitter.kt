package app.lifecycle.scope

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The receiver of a live-data block: emit sets the value on the main thread, emitSource follows
 * another live data until the next emit.
 */
class LiveDataEmitter<T>(
    private val target: MediatorLiveData<T>,
    context: CoroutineContext
) : LiveDataScope<T> {
    private val coroutineContext = context + Dispatchers.Main.immediate
    private var source: LiveData<T>? = null

    override val latestValue: T?
        get() = target.value

    override suspend fun emit(value: T) = withContext(coroutineContext) {
        clearSource()
        target.value = value
    }

    override suspend fun emitSource(source: LiveData<T>): DisposableHandle = withContext(coroutineContext) {
        clearSource()
        this@LiveDataEmitter.source = source
        target.addSource(source) { target.value = it }
        object : DisposableHandle {
            override fun dispose() {
                target.removeSource(source)
            }
        }
    }

    private fun clearSource() {
        source?.let { target.removeSource(it) }
        source = null
    }
}
