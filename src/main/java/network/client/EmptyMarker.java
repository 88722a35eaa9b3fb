/*
 * Class with no members, so it carries no state or behavior.
 */
package network.client;

public class EmptyMarker {
}
