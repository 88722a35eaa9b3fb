/*
 * Each invoke returns a new, empty insertion-ordered map of handlers keyed by string.
 */
package datapoint.handler

object ListenerMapFactory : ()->LinkedHashMap<String, AbsPlantFormHandler> {
    override fun invoke(): LinkedHashMap<String, AbsPlantFormHandler> {
        return LinkedHashMap()
    }
}
