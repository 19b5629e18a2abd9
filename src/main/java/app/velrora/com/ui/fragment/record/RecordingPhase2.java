/*
 * Declares one no-argument operation, executeRequest, for implementing classes to provide.
 */
package app.velrora.com.ui.fragment.record;

public interface RecordingPhase2 {
    void executeRequest();
}
