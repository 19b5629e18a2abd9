/*
 * Wraps the contact email lookup as a request that the spice manager runs, so the list is read in
 * the request's own work step and not where it was built.
 */
package app.velrora.com.spice.friendslist;

import android.content.Context;

import app.velrora.com.util.ContactUtil;

import com.velrora.api.robospice.SowtRequest;

import java.util.List;

/**
 * The email addresses in the phone's contacts, to find those people on the server.
 */
public class AddressBookRequest extends SowtRequest<List<String>> {

    private final Context context;

    public AddressBookRequest(Context context) {
        super(List.class);
        // Keeps only the application context, so a pending request does not hold the calling
        // screen alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public List<String> loadDataFromNetwork() throws Exception {
        return ContactUtil.getAllContactsEmailList(context);
    }
}
