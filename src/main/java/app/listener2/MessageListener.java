/*
 * Callback pairing a boolean isActive query with onMessage for string payloads.
 */
package app.listener2;

public interface MessageListener {
    boolean isActive();
    void onMessage(String info);
}
