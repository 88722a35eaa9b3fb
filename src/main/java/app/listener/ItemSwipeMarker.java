/*
 * Empty marker interface that declares no methods to implement.
 */
package app.listener;

public interface ItemSwipeMarker {

}
