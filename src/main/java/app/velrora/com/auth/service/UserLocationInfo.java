/*
 * Works out a display location for the sign-up form on an IntentService worker thread and always
 * posts one UserLocationServiceResult on the app bus. It tries the device's last known location
 * first. When that yields nothing, it takes a country code, geocodes the country to a point and
 * names that point. Any exception is caught and stored as the result's error instead.
 */
package app.velrora.com.auth.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.velrora.com.bus.BusUtil;
import app.velrora.com.service.beans.UserLocationServiceResult;
import app.velrora.com.util.LocationUtils;

import com.google.android.gms.maps.model.LatLng;
import com.velrora.api.util.StringUtils;

import java.util.Locale;

/**
 * Finds the user's place, "City , Country", for the sign-up form and posts it on the app bus as
 * UserLocationServiceResult. The last known location is looked up first; without one, the country
 * the phone network (or else the locale) names is geocoded.
 */
public class UserLocationInfo extends IntentService
{

    public UserLocationInfo()
    {
        super(UserLocationInfo.class.getSimpleName());
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        final UserLocationServiceResult result = new UserLocationServiceResult();
        try
        {
            // Place names are requested in the device's language.
            String language = Locale.getDefault().getLanguage();
            String location = LocationUtils.getCityNameAppendWithCountryNameFromLastKnownLocation(this, language, null);
            if (location == null)
            {
                // The network's country code can be blank, so the locale's country is the
                // fallback.
                String country = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                if (StringUtils.isBlank(country))
                    country = Locale.getDefault().getCountry();
                LatLng point = LocationUtils.getGeoPointForCountry(country, language);
                if (point != null)
                    location = LocationUtils.getCityNameAppendWithCountryNameFromGeoPoints(point.latitude, point.longitude, language);
            }
            // Can be null when neither lookup finds a place; the posted result then has neither a
            // location nor an error.
            result.setLocation(location);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result.setError(e);
        }
        BusUtil.getAppBus().post(result);
    }
}
