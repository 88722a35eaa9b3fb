/*
 * Callback with one method per answer, positive and negative, for a confirmation.
 */
package app.dialog;

public interface ConfirmCallback {

    void positive();
    void negative();
}
