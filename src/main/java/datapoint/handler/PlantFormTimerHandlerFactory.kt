/*
 * Each invoke creates a new PlantFormTimerHandler bound to the main looper.
 */
package datapoint.handler

object PlantFormTimerHandlerFactory :()->PlantFormTimerHandler {
    override fun invoke(): PlantFormTimerHandler {
        return PlantFormTimerHandler()
    }
}
