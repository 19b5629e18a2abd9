/*
 * Gathers identifiers of a user's contacts from three sources: email addresses from the device
 * contacts provider, ids of visible Google+ people, and Twitter follower ids, each returned as a
 * list of strings. The Google+ and Twitter methods page through remote results synchronously and
 * block the calling thread until the last page arrives. The contacts and Google+ methods print
 * their failures, while the Twitter one lets TwitterException reach the caller.
 */
package app.velrora.com.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ContactUtil {


    /**
     * Returns each distinct email address in the device contacts, in the query's sort order; the
     * caller needs contacts read permission.
     */
    public static List<String> getAllContactsEmailList(Context context) {
        List<String> emails = new ArrayList<String>();
        Set<String> lowerCaseEmails = new HashSet<String>();
        ContentResolver cr = context.getContentResolver();
        // The loop reads columns by index, so this order matters: index 3 is the email that feeds
        // the result.
        String[] PROJECTION = new String[]{
                ContactsContract.RawContacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Photo.CONTACT_ID};

        // Rows whose display name has no '@' sort first, then by name, then by email ignoring
        // case. For example, a contact named "Sam" comes before one whose name is "sam@host".
        String order = "CASE WHEN "
                + ContactsContract.Contacts.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.Contacts.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Drops rows whose email is the empty string.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);
        if (cur.moveToFirst()) {
            do {
                // names comes in hand sometimes
                String name = cur.getString(1);
                String email = cur.getString(3);

                // keep unique only
                if (lowerCaseEmails.add(email.toLowerCase())) {
                    emails.add(email);
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return emails;
    }

    public static List<String> getGooglePlusUserCirclesIds(GoogleApiClient googleApiClient) {
        final List<String> ids = new ArrayList<>();

        // A mutable holder is used because the anonymous callback can only capture effectively
        // final locals; an empty builder means "first page" before a call and "no more pages"
        // after it.
        final StringBuilder nextPageToken = new StringBuilder();
        try {
            // A client that is not connected skips paging and yields an empty list.
            if (googleApiClient.isConnected()) {
                do {
                    PendingResult<People.LoadPeopleResult> result = Plus.PeopleApi.loadVisible(googleApiClient,
                            nextPageToken.length() == 0 ? null : nextPageToken.toString());
                    ResultCallback<People.LoadPeopleResult> callback = new ResultCallback<People.LoadPeopleResult>() {
                        @Override
                        public void onResult(People.LoadPeopleResult people) {
                            PersonBuffer personBuffer = null;
                            try {
                                personBuffer = people.getPersonBuffer();
                                if (personBuffer != null) {
                                    int count = personBuffer.getCount();
                                    for (int i = 0; i < count; i++) {
                                        ids.add(personBuffer.get(i).getId());
                                    }
                                }
                                // The token is cleared before the next one is appended, so a page
                                // without a next token ends the loop.
                                nextPageToken.setLength(0);
                                if (people.getNextPageToken() != null) {
                                    nextPageToken.append(people.getNextPageToken());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure on one page clears the token, which stops paging and
                                // keeps the ids gathered so far.
                                nextPageToken.setLength(0);
                            } finally {
                                // Closing the buffer releases the page's data once its ids have
                                // been copied out.
                                if (personBuffer != null) {
                                    personBuffer.close();
                                }

                            }

                        }
                    };
                    // Waits for this page and reads it on this thread, before the loop checks for
                    // another token.
                    callback.onResult(result.await());

                } while (nextPageToken.length() > 0);
            }
        } catch (Exception e) {
            // Any failure outside a page, including in await, still returns whatever ids were
            // gathered.
            e.printStackTrace();
        }
        return ids;
    }


    /**
     * Returns follower ids as decimal strings by paging with twitter4j cursors. Cursor -1 asks for
     * the first page, and a next cursor of 0 means the last page has been read.
     */
    public static List<String> getTwitterFollowersIds(String consumerKey,
                                                      String consumerSecret,
                                                      String token,
                                                      String secret) throws TwitterException {

        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(consumerKey);
        cb.setOAuthConsumerSecret(consumerSecret);
        cb.setOAuthAccessToken(token);
        cb.setOAuthAccessTokenSecret(secret);

        Configuration conf = cb.build();
        Twitter twitter = new TwitterFactory(conf).getInstance();
        List<String> idList = new ArrayList<>();
        IDs followerIds ;
        long cursor = -1;
        do {
            followerIds = twitter.getFollowersIDs(cursor);
            if (followerIds != null) {
                for (long id : followerIds.getIDs()) {
                    idList.add(Long.toString(id));
                }
            }
            cursor = followerIds.getNextCursor();
        } while (cursor != 0);

        return idList;

    }
}
