/*
 * Holds one TokenApi instance obtained from ServiceLocator for ApiConfig.baseUrl.
 */
package evtaria.api

import network.client.ServiceLocator

object EvtariaManagerHolder {
    val manager: TokenApi = ServiceLocator.getService(
        TokenApi::class.java,
        ApiConfig.baseUrl
    )
}
