/*
 * An empty event type whose instances carry no data.
 */
package app.velrora.com.ui;

public class UpdateUserInfoEvent {
}
