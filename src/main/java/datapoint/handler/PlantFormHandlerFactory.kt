package datapoint.handler

object PlantFormHandlerFactory :()->PlantFormTimerHandler {
    /**
     * Each call returns a new handler. No instance is shared.
     */
    override fun invoke(): PlantFormTimerHandler {
        return PlantFormTimerHandler()
    }
}
