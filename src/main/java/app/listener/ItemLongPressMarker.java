/*
 * Method-less marker interface, used only as a type to implement.
 */
package app.listener;

public interface ItemLongPressMarker {

}
