/*
 * Builds a plain list in code and starts loader 0 with the stored user's access token. It fills
 * the adapter with the tags when the load succeeds and, on a tap, ends with the chosen tag.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.util.UIUtil;

import com.velrora.api.loader.UserHashTagListLoader;
import com.velrora.api.model.UserHashTagList;
import com.velrora.api.pref.UserPrefUtil;

/**
 * Lists the signed-in user's hash tags. A tapped tag is returned in the result's "tag" extra.
 */
public class UserHashTagListActivity extends BaseAuthenticatedActivity
        implements LoaderManager.LoaderCallbacks<UserHashTagList>, AdapterView.OnItemClickListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // initLoader reuses an existing loader with id 0 after a configuration change, so the last
        // result is delivered again without a new fetch.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<UserHashTagList> onCreateLoader(int id, Bundle args) {
        // The args bundle is not used; the loader takes the token of the stored user at the moment
        // the loader is created.
        return new UserHashTagListLoader(this, null, UserPrefUtil.getUser(this).getAccessToken());
    }

    @Override
    public void onLoadFinished(Loader<UserHashTagList> loader, UserHashTagList data) {
        // Cleared first, so a failed reload leaves an empty list rather than the previous tags.
        adapter.clear();
        // Counts as success only when the result exists, its status is true and it carries a tag
        // list; anything else goes to the error display.
        if (data != null && data.isStatus() && data.getHashTags() != null) {
            adapter.addAll(data.getHashTags());
        } else {
            UIUtil.showError(this, data);
        }
    }

    @Override
    public void onLoaderReset(Loader<UserHashTagList> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra holds the text of the tapped row; the caller reads it with getStringExtra
        // using the key "tag".
        setResult(RESULT_OK, new Intent().putExtra("tag", adapter.getItem(position)));
        finish();
    }
}
