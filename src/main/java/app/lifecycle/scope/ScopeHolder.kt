package app.lifecycle.scope

import kotlinx.coroutines.Job

/**
 * Holds the job that runs a live-data block, so it can be cancelled and cleared.
 */
open class ScopeHolder {
    var job: Job? = null

    companion object {
        @JvmStatic
        fun setJob(holder: ScopeHolder, job: Job?) {
            holder.job = job
        }
    }
}
