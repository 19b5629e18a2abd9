/*
 * Wires an EndlessNetworkLoader to a list. onActivityCreated wraps the subclass's
 * MainNetworkAdapter in an EndlessAdapter, installs a scroll listener and starts the loader under
 * the subclass's id. Each delivered result replaces the main adapter's data, or clears it on null,
 * and the loader's state goes to LoaderErrorAwareHelper. Reaching the last row forces the next
 * page only while the loader has data, more pages, no error and no running load, and the footer
 * reads the same flags when bound to show either progress or a retry. A swipe refresh resets the
 * loader to its first page.
 */
package com.caltebex.network.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.caltebex.network.R;
import com.caltebex.network.loader.EndlessNetworkLoader;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;

/**
 * Shows the pages of an {@link EndlessNetworkLoader} in a list. When the list is scrolled to its
 * end, the next page is loaded; a footer row shows that loading, or a failed page to retry.
 *
 * @param <T> the type of data contained in the loader.
 */
public abstract class EndlessMultiStateAbsListFragment<T> extends MultiStateAbsFragmentWithLoader implements LoaderManager.LoaderCallbacks<T> {

    /**
     * Created in onActivityCreated and null before that.
     */
    private EndlessAdapter adapter;

    /**
     * @return the id of the loader that loads the pages; it is created by onCreateLoader.
     */
    protected abstract int getEndlessNetworkLoaderId();

    /**
     * @return the adapter that shows the loaded data.
     */
    protected abstract MainNetworkAdapter<T> getMainAdapter(Context context);

    /**
     * @return false to show the first page only.
     */
    protected boolean supportEndless() {
        // When this is false, the footer is never added and scrolling never loads more.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getMainAdapter is called only here, once per view creation, with the activity as its
        // context.
        adapter = new EndlessAdapter(getMainAdapter(getActivity()));
        setListAdapter(adapter);
        getAbsListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: with 10 rows in total, a first visible row
                // of 6 and 4 rows visible, 6 + 4 >= 10. It can fire on every scroll callback, so
                // loadNextPage guards against repeated loads, and an empty list never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        // The loading state shows until the first result reaches onLoadFinished.
        showLoadingUI(true);
        // initLoader reuses an existing loader with this id, so a recreated fragment gets back the
        // pages already loaded.
        getLoaderManager().initLoader(getEndlessNetworkLoaderId(), null, this);
    }

    public EndlessAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private EndlessNetworkLoader<T> getEndlessLoader() {
        Loader<T> loader = getLoaderManager().getLoader(getEndlessNetworkLoaderId());
        // Null when no loader exists yet or when the loader under this id is of another type.
        return loader instanceof EndlessNetworkLoader ? (EndlessNetworkLoader<T>) loader : null;
    }

    /**
     * @return true while a page is being loaded.
     */
    public boolean isLoading() {
        EndlessNetworkLoader<T> loader = getEndlessLoader();
        return loader != null && loader.isLoading();
    }

    private void loadNextPage() {
        EndlessNetworkLoader<T> loader = getEndlessLoader();
        // Null data means the first page has not arrived, so paging waits for it; the error check
        // leaves a failed page to the footer's retry.
        if (supportEndless() && loader != null && loader.getData() != null
                && loader.hasMore() && !loader.isLoading() && !loader.hasError()) {
            loader.forceLoad();
            // Rebuilds the list so the footer is recomputed with loading now set.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        // A null result empties the main adapter; otherwise the adapter gets what the loader
        // delivered, which is the merged data rather than a single page.
        if (data == null) {
            adapter.getMainAdapter().clearData();
        } else {
            adapter.getMainAdapter().deliverNewResult(data);
        }
        adapter.notifyDataSetChanged();
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader, true);
        // The options menu follows the loaded data and the loading state.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Loads the first page again.
     */
    @Override
    protected void onSwipeRefresh() {
        EndlessNetworkLoader<T> loader = getEndlessLoader();
        if (loader != null) {
            // init clears the data and the flags before forceLoad, so the subclass merges the new
            // first page into empty data.
            loader.init();
            loader.forceLoad();
        } else {
            // With no loader there is nothing to refresh, so the refresh indicator is stopped at
            // once.
            setRefreshForSwipeRefreshLayout(false);
        }
    }

    /**
     * Shows the data of the fragment.
     *
     * @param <T> the type of data it is given.
     */
    public static abstract class MainNetworkAdapter<T> extends BaseAdapter {
        protected final LayoutInflater inflater;

        public MainNetworkAdapter(Context context, boolean wrapped) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Takes the data the loader delivered.
         */
        public abstract void deliverNewResult(T data);

        public abstract void clearData();
    }

    /**
     * The main adapter's rows followed, while pages may follow, by a footer row that shows
     * loading or, when a page failed, a retry.
     */
    public class EndlessAdapter extends BaseAdapter {
        private final MainNetworkAdapter<T> mainAdapter;

        EndlessAdapter(MainNetworkAdapter<T> mainAdapter) {
            this.mainAdapter = mainAdapter;
            // Forwards the main adapter's own change notices, so the list redraws when a subclass
            // changes its data directly.
            mainAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        public MainNetworkAdapter<T> getMainAdapter() {
            return mainAdapter;
        }

        private boolean hasFooter() {
            // An empty list gets no footer, which also keeps the scroll listener's total at zero,
            // so no page is requested.
            if (!supportEndless() || mainAdapter.getCount() == 0) {
                return false;
            }
            EndlessNetworkLoader<T> loader = getEndlessLoader();
            // The footer stays while a load runs, after a failure, or while more pages may come,
            // and it goes once the last page reports no more.
            return loader != null && (loader.isLoading() || loader.hasError() || loader.hasMore());
        }

        private boolean isFooter(int position) {
            // Any position past the main rows is the footer, and there is at most one footer.
            return position >= mainAdapter.getCount();
        }

        @Override
        public int getCount() {
            return mainAdapter.getCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return isFooter(position) ? null : mainAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? -1 : mainAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type is numbered after all the main types: a main adapter with types 0 and
            // 1 leaves type 2 for the footer.
            return mainAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? mainAdapter.getViewTypeCount() : mainAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // The footer row cannot be selected as a list item; its retry click listener is set on
            // the view itself.
            return !isFooter(position) && mainAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the footer position is disabled.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!isFooter(position)) {
                return mainAdapter.getView(position, convertView, parent);
            }
            // A recycled view can be reused here because the footer has its own view type, so the
            // list only passes back a footer view.
            View footer = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.network_list_footer, parent, false);
            final EndlessNetworkLoader<T> loader = getEndlessLoader();
            // A running load takes priority over an old error, so after a retry the footer shows
            // progress at once.
            boolean failed = loader != null && loader.hasError() && !loader.isLoading();
            footer.findViewById(R.id.network_footer_progress).setVisibility(failed ? View.GONE : View.VISIBLE);
            footer.findViewById(R.id.network_footer_retry).setVisibility(failed ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled footer never keeps an old
            // retry, and loader is non-null whenever failed is true.
            footer.setOnClickListener(!failed ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loader.retryTask();
                    // Rebinds the footer so that it switches from retry to progress.
                    notifyDataSetChanged();
                }
            });
            return footer;
        }
    }

    /**
     * An Endless MultiStateFragment shown as a list view.
     *
     * @param <T> the type of data contained in the loader.
     */
    public static abstract class ListEndlessMultiStateFragment<T> extends EndlessMultiStateAbsListFragment<T> {
        protected ListEndlessMultiStateFragment() {
        }

        @Override
        protected LIST_TYPE getListType() {
            return LIST_TYPE.LIST_VIEW;
        }
    }
}
