/*
 * A single-method callback; AddNewCommentActivity implements it to refresh its done control.
 */
package app.velrora.com.ui.activity;

public interface ActionbarInvalidateCallback {

    void invalidateActionbar();

}
