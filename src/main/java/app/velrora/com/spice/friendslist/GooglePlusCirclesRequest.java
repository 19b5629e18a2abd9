/*
 * The work is ContactUtil's circles lookup on the given client, run when the spice manager
 * executes this request. The client is held as the same reference that was passed in.
 */
package app.velrora.com.spice.friendslist;

import app.velrora.com.util.ContactUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.velrora.api.robospice.SowtRequest;

import java.util.List;

/**
 * The Google+ ids of the people in the user's circles.
 */
public class GooglePlusCirclesRequest extends SowtRequest<List<String>> {

    private final GoogleApiClient googleApiClient;

    public GooglePlusCirclesRequest(GoogleApiClient googleApiClient) {
        super(List.class);
        this.googleApiClient = googleApiClient;
    }

    @Override
    public List<String> loadDataFromNetwork() throws Exception {
        return ContactUtil.getGooglePlusUserCirclesIds(googleApiClient);
    }
}
