/*
 * Contract for handlers that carry a settable plant id and can be started.
 */
package datapoint.handler;

public interface PlantFormHandler {

     String getPlantId();

     void setPlantId(String plantId);

    void start();
}
