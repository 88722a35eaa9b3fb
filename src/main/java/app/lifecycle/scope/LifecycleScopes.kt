package app.lifecycle.scope

import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object LifecycleScopes {
    @JvmStatic
    fun getOrCreateScope(owner: LifecycleOwner): LifecycleScope {
        val lifecycle = owner.lifecycle
        // Loops until a scope is read or stored; a lost compareAndSet retries and returns the
        // winner's scope.
        while (true) {
            val existing = lifecycle.a.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                lifecycle,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // only the scope that wins the race is stored and registered
            if (lifecycle.a.compareAndSet(null, newScope)) {
                newScope.c()
                return newScope
            }
        }
    }
}
