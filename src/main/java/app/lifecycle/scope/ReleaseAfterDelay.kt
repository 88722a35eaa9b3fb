package app.lifecycle.scope

import kotlinx.coroutines.delay

internal suspend fun releaseAfterDelay(releaser: LiveDataReleaser) {
    // Waiting out the timeout lets an observer that comes back quickly keep the job running.
    delay(releaser.timeoutMillis)
    if (!releaser.liveData.hasActiveObservers()) {
        // nobody observes the live data any more: cancel the running job
        releaser.job?.cancel()
        releaser.job = null
    }
}
