package net.ellazo

import network.client.ServiceLocator

object ApiClientHolder {
    /**
     * Resolved once, on first access to the object, and shared by all callers.
     */
    val api: StatisticsApi2 = ServiceLocator.getService(
        StatisticsApi2::class.java,
        "https://api.statistics.example"
    )
}
