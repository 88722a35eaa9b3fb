/*
 * Holds one shared heart-rate listener list, created on first access, that can be iterated while
 * listeners are added or removed.
 */
package bluetooth.listeners

import com.jalrino.lib.bluetooth.listeners.OnTWSHeartRateHeadset
import java.util.concurrent.CopyOnWriteArrayList

object HeartRateListenerRegistry {
    val characteristicListener: CopyOnWriteArrayList<OnTWSHeartRateHeadset> by lazy(EmptyListenerList)

    fun getListeners(): CopyOnWriteArrayList<OnTWSHeartRateHeadset> = characteristicListener
}
