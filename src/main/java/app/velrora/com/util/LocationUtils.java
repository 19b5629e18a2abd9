/*
 * Geocoding and device-location helpers. The geocoding methods build a URL from geocodeUrl(),
 * fetch it synchronously with executeGet, read the body into a UTF-8 string and pick fields out of
 * the JSON results. Every failure in them is caught and turned into a null return. The other
 * methods read the device's location providers, build the location-settings intent and show a
 * dialog offering to open it. getCityNameAppendWithCountryNameFromLastKnownLocation links the two
 * halves by falling back to the last known fix before geocoding it.
 */
package app.velrora.com.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.velrora.com.R;

import com.google.android.gms.maps.model.LatLng;
import com.caltebex.network.logger.Logger;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.common.HttpUtil;
import com.velrora.api.util.IOUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtils {

    /**
     * The geocoding server: the system property "velrora.geocode.url", by default Google's.
     */
    private static String geocodeUrl() {
        // The system property is read on every call, so setting it redirects all later geocode
        // requests, for example to a test server.
        return System.getProperty("velrora.geocode.url", "http://maps.googleapis.com/maps/api/geocode/json");
    }

    /**
     * Finds a country's center point by querying with a components=country filter and reading
     * results[0].geometry.location. An empty results array makes getJSONObject(0) throw, so the
     * method returns null.
     */
    public static LatLng getGeoPointForCountry(String countryName, final String lang) {
        LatLng result = null;
        try {
            // The country, the URL and the full response body are all logged at error level.
            Logger.logError("countryCode", countryName);
            // Both values are URL-encoded so spaces and non-ASCII letters survive; for example,
            // "Saudi Arabia" becomes "Saudi+Arabia".
            String encodedCountryName = URLEncoder.encode(countryName, "UTF-8");
            String encodedLang = URLEncoder.encode(lang, "UTF-8");
            String loc_url = geocodeUrl() + "?components=country:"
                    + encodedCountryName + "&language=" + encodedLang;

            Logger.logError("url", loc_url);
            String loc_data = convertInputStreamToString(executeGet(loc_url));

            Logger.logError("response", loc_data);
            JSONObject json_loc = new JSONObject(loc_data);
            JSONArray results_arr = json_loc.getJSONArray("results");
            JSONObject jsonLoc = results_arr.getJSONObject(0);
            JSONObject loc_obj = jsonLoc.getJSONObject("geometry").getJSONObject("location");
            result = new LatLng(loc_obj.getDouble("lat"), loc_obj.getDouble("lng"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns the formatted address for the given geo coordinates, or null on failure.
     *
     * @param locale the current locale
     */
    public static String getFormattedAddressForGeoPoint(final double lat, final double lng,
                                                        final Locale locale) {
        try {
            // Coordinates are appended using Java's double formatting, so lat 30.5 and lng 31.25
            // give "latlng=30.5,31.25". A null locale falls back to "en".
            final String loc_url = geocodeUrl() + "?latlng="
                    + lat + "," + lng + "&language=" + (locale == null ? "en" : locale.getLanguage());

            // obtain the string of data from a google geocoder request.
            String loc_data = convertInputStreamToString(executeGet(loc_url));

            if (loc_data != null) {
                // convert the string to a JSON object for easy parsing
                final JSONObject json_loc = new JSONObject(loc_data);
                final JSONArray results_arr = json_loc.getJSONArray("results");
                // Only the first result's formatted_address is used; an empty results array throws
                // and ends in null.
                final JSONObject jsonLoc = results_arr.getJSONObject(0);
                String formattedAddr = jsonLoc.getString("formatted_address");

                // return the formatted address
                return formattedAddr;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the short country code for the given geo coordinates, or null if none is found.
     */
    public static String getCountryCodeForGeoPoints(final double lat, final double lng) {
        try {
            // No language parameter is sent, so the server's default language applies to the names
            // returned.
            final String loc_url = geocodeUrl() + "?latlng="
                    + lat + "," + lng;

            // obtain the string of data from a google geocoder request.
            String loc_data = convertInputStreamToString(executeGet(loc_url));
            final JSONObject json_loc = new JSONObject(loc_data);
            final JSONArray resArr = json_loc.getJSONArray("results");
            final JSONObject addrComponent = resArr.getJSONObject(0);
            final JSONArray addrArr = addrComponent.getJSONArray("address_components");
            // Scans address_components from last to first and returns the short_name of the first
            // component whose types include "country", ignoring case. If no component matches, the
            // method returns null.
            for (int i = addrArr.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = addrArr.getJSONObject(i);
                JSONArray typesArr = jsonObject.getJSONArray("types");
                for (int j = 0; j < typesArr.length(); j++) {
                    // A bad entry in one types array is printed and skipped, so the scan
                    // continues.
                    try {
                        final String typeAsString = typesArr.getString(j);
                        if ("country".equalsIgnoreCase(typeAsString)) {
                            return jsonObject.getString("short_name");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the stream fully and decodes it as a UTF-8 string.
     */
    public static String convertInputStreamToString(InputStream is) throws IOException {
        // A 2500-byte body is read in chunks of 1024, 1024 and 452 bytes and then decoded in one
        // pass, so a multi-byte UTF-8 character split across chunks still decodes whole.
        String data = null;
        byte[] dataArr = readFully(is);
        if (dataArr != null) {
            data = new String(dataArr, "UTF-8");
        }
        return data;
    }

    /**
     * Buffers the whole stream in memory until read returns -1, so the body's size is bounded only
     * by the available heap.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return baos.toByteArray();
    }



    /**
     * Runs the request synchronously on the calling thread through the client from HttpUtil, so
     * callers must be off the Android main thread. The body stream is returned for the caller to
     * read.
     */
    private static InputStream executeGet(String url) throws Exception {
        OkHttpClient client = HttpUtil.getHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().byteStream();
    }

    public final static boolean isAnyLocationProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is switched on; no other provider is checked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    public final static Intent getLocationSettingsIntent() {
        // Opens the system screen where the user turns location sources on.
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }


    public static void showOpenLocationSettingsDialog(Context context, FragmentManager fm, Fragment fr, int requestCode) {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(context, fm)
                .setMessage(R.string.location_disabled)
                .setNegativeButtonText(R.string.cancel)
                .setPositiveButtonText(R.string.go_to_location_settings);
        // With a fragment, the dialog's result is routed to that fragment under requestCode;
        // otherwise the builder gets only the request code and no target fragment.
        if (fr != null) {
            builder.setTargetFragment(fr, requestCode);
        } else {
            builder.setRequestCode(requestCode);
        }
        builder.show();
    }


    @Nullable
    public static String getCityNameAppendWithCountryNameFromLastKnownLocation(Context context, String languageCode, @Nullable Location currentLocation) {
        // A location passed in takes priority, then the last known fix. With neither, the method
        // returns null without any network call.
        if (currentLocation == null) {
            currentLocation = getLastKnownLocation(context);
            if (currentLocation == null) {
                return null;
            }
        }
        return getCityNameAppendWithCountryNameFromGeoPoints(currentLocation.getLatitude(), currentLocation.getLongitude(), languageCode);
    }

    @Nullable
    public static Location getLastKnownLocation(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location currentLocation = null;
        // GPS is preferred. The network provider is asked only when GPS is disabled or has no
        // cached fix, and if both are disabled or empty the method returns null.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (currentLocation == null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return currentLocation;
    }


    public static String getCityNameAppendWithCountryNameFromGeoPoints(final double lat, final double lng, String languageCode) {
        try {

            String url = geocodeUrl() + "?latlng="
                    + lat + "," + lng + "&language=" + languageCode;

            Logger.logError("url ", "" + url);
            JSONObject jsonObject = new JSONObject(IOUtils.convertInputStreamToString(executeGet(url)));
            if (jsonObject.has("results")) {
                JSONArray addressArray = jsonObject.getJSONArray("results");
                int length = addressArray.length();
                // Results are searched in order. cityName and countryName start empty for each
                // result, so both halves of the answer always come from the same result.
                for (int i = 0; i < length; i++) {
                    JSONObject addressObject = addressArray.getJSONObject(i);
                    if (addressObject.has("address_components")) {
                        JSONArray detailAddressArray = addressObject.getJSONArray("address_components");

                        String cityName = null, countryName = null;
                        int detailsLength = detailAddressArray.length();
                        for (int j = 0; j < detailsLength; j++) {
                            JSONObject infoObject = detailAddressArray.getJSONObject(j);
                            if (infoObject.has("types") && infoObject.has("long_name")) {
                                JSONArray typesArray = infoObject.getJSONArray("types");

                                if (typesArray != null) {
                                    String typesStringInfo = typesArray.toString();

                                    // Matching runs on the JSON text of the types array, so a type
                                    // matches as a substring. The first-level administrative area,
                                    // such as a state or province, is taken as the city.
                                    if (typesStringInfo.contains("administrative_area_level_1")) {
                                        cityName = infoObject.getString("long_name");
                                    } else if (typesStringInfo.contains("country")) {
                                        countryName = infoObject.getString("long_name");
                                    }

                                    // Returns as soon as both parts are non-blank, joined as "city
                                    // , country", for example "Ontario , Canada".
                                    if (!StringUtils.isBlank(cityName) && !StringUtils.isBlank(countryName)) {
                                        StringBuilder infoStringBuilder = new StringBuilder();
                                        return infoStringBuilder
                                                .append(cityName)
                                                .append(" , ")
                                                .append(countryName)
                                                .toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no result holds both parts or when any step fails.
        return null;
    }
}
