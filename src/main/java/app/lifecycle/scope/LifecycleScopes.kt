package app.lifecycle.scope

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

object LifecycleScopes {
    @JvmStatic
    fun getOrCreateScope(owner: LifecycleOwner): LifecycleCoroutineScope {
        // androidx keeps one scope per lifecycle: the first caller stores it (SupervisorJob +
        // Dispatchers.Main.immediate) and registers it with the lifecycle; later callers get it.
        return owner.lifecycle.coroutineScope
    }
}
