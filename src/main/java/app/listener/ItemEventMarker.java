/*
 * Marker interface with no methods, carrying no behavior of its own.
 */
package app.listener;

public interface ItemEventMarker {

}
