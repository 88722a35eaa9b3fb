package datapoint.handler

object PlantFormHandlerFactory :()->PlantFormHandler2 {
    /**
     * Each call returns a new handler. No instance is shared.
     */
    override fun invoke(): PlantFormHandler2 {
        return PlantFormHandler2()
    }
}
