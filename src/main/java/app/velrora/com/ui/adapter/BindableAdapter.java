/*
 * Subclasses supply the items, row creation and binding. getView creates a row only when no
 * recycled view is passed in, then always binds the current item to the view it returns.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter that splits getView into creating a row view (newView) and filling it with its item
 * (bindView), so recycled views are only bound again.
 *
 * @param <T> the type of the items.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
    /**
     * Created once from the constructor's context and handed to every newView call.
     */
    private final LayoutInflater inflater;

    public BindableAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redeclared as abstract with type T, so bindView receives typed items without casts.
     */
    @Override
    public abstract T getItem(int position);

    @Override
    public final View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = newView(inflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);
}
