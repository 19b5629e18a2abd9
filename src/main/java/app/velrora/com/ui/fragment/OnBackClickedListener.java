/*
 * Single-method callback for back presses that returns a boolean.
 */
package app.velrora.com.ui.fragment;

public interface OnBackClickedListener {
    public boolean onBackClicked();
}
