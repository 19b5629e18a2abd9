/*
 * Inflates the shared empty-list text layout and puts the search empty-state string on it, with no
 * arguments and no state.
 */
package app.velrora.com.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velrora.com.R;

/**
 * Shown by the search screen while there is no query.
 */
public class EmptyStateSearchFragment extends Fragment {

    public static final String TAG = EmptyStateSearchFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a TextView, and attachToRoot is false because
        // the fragment manager adds the view itself.
        TextView textView = (TextView) inflater.inflate(R.layout.list_empty_text, container, false);
        textView.setText(R.string.search_empty_state);
        return textView;
    }
}
