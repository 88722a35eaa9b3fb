/*
 * Runs the releaser's block on an emitter for its live data, then calls onDone.
 */
package app.lifecycle.scope

import kotlinx.coroutines.CoroutineScope

internal suspend fun emitAndNotify(releaser: LiveDataReleaser, scope: CoroutineScope) {
    val emitter = LiveDataEmitter(releaser.liveData, scope.coroutineContext)
    releaser.block(emitter)
    releaser.onDone()
}
