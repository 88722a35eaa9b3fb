/*
 * Empty marker interface with no members; AbsPlantFormHandler implements it.
 */
package datapoint.handler;

public interface PlantFormMarker {

}
