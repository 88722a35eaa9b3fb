/*
 * Passes this scope to b().a when b()'s registry state is at least INITIALIZED, and otherwise
 * cancels the given scope's context.
 */
package app.lifecycle.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal fun LifecycleCoroutineScopeImpl.registerWithLifecycle(scope: CoroutineScope) {
    if ((b() as LifecycleRegistry).currentState >= Lifecycle.State.INITIALIZED) {
        b().a(this)
    } else {
        scope.coroutineContext.cancel()
    }
}
