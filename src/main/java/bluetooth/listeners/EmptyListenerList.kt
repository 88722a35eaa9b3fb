/*
 * Factory giving a new empty listener list, used as a lazy initializer.
 */
package bluetooth.listeners

import com.jalrino.lib.bluetooth.listeners.OnTWSHeartRateHeadset
import java.util.concurrent.CopyOnWriteArrayList

internal val EmptyListenerList = { CopyOnWriteArrayList<OnTWSHeartRateHeadset>() }
