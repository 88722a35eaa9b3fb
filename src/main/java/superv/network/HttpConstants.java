/*
 * Declares no constants or members and has no behavior.
 */
package superv.network;

public class HttpConstants {

}
