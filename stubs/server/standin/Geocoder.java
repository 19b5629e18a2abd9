/*
 * Plain stand-in for the geocoding service that app.velrora.com.util.LocationUtils asks (part of
 * StandInServer, at /maps/api/geocode/json). It answers its two request forms from a small table of
 * regions: "components=country:<name or code>" gives the country's location, "latlng=<lat>,<lng>"
 * gives the nearest region and its country. Names are English whatever "language" asks.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Geocoder {

    /**
     * Country code, country, first-level region, its latitude and longitude; a country's first row is
     * its capital's region.
     */
    private static final Object[][] REGIONS = {
            {"SA", "Saudi Arabia", "Riyadh Province", 24.71, 46.68},
            {"SA", "Saudi Arabia", "Makkah Province", 21.49, 39.19},
            {"SA", "Saudi Arabia", "Eastern Province", 26.43, 50.10},
            {"AE", "United Arab Emirates", "Abu Dhabi", 24.45, 54.38},
            {"AE", "United Arab Emirates", "Dubai", 25.20, 55.27},
            {"EG", "Egypt", "Cairo Governorate", 30.04, 31.24},
            {"EG", "Egypt", "Alexandria Governorate", 31.20, 29.92},
            {"JO", "Jordan", "Amman Governorate", 31.95, 35.93},
            {"KW", "Kuwait", "Al Asimah Governate", 29.38, 47.99},
            {"QA", "Qatar", "Doha", 25.29, 51.53},
            {"BH", "Bahrain", "Capital Governorate", 26.23, 50.59},
            {"OM", "Oman", "Muscat Governorate", 23.59, 58.41},
            {"LB", "Lebanon", "Beirut Governorate", 33.89, 35.50},
            {"MA", "Morocco", "Rabat-Sale-Kenitra", 34.02, -6.84},
            {"TN", "Tunisia", "Tunis Governorate", 36.81, 10.18},
            {"GB", "United Kingdom", "England", 51.51, -0.13},
            {"FR", "France", "Ile-de-France", 48.86, 2.35},
            {"DE", "Germany", "Berlin", 52.52, 13.40},
            {"US", "United States", "District of Columbia", 38.91, -77.04},
            {"US", "United States", "California", 36.78, -119.42},
            {"US", "United States", "New York", 40.71, -74.01},
            {"IN", "India", "Delhi", 28.61, 77.21},
    };

    Map<String, Object> geocode(String components, String latlng) {
        List<Map<String, Object>> results = new ArrayList<>();
        if (components != null && components.startsWith("country:")) {
            String country = components.substring("country:".length()).trim();
            for (Object[] r : REGIONS) {
                if (country.equalsIgnoreCase((String) r[0]) || country.equalsIgnoreCase((String) r[1])) {
                    results.add(result(r, false));
                    break;
                }
            }
        } else if (latlng != null) {
            try {
                String[] parts = latlng.split(",");
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                Object[] nearest = null;
                double best = Double.MAX_VALUE;
                for (Object[] r : REGIONS) {
                    double dLat = lat - (Double) r[3];
                    double dLng = (lng - (Double) r[4]) * Math.cos(Math.toRadians(lat));
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        nearest = r;
                    }
                }
                // Any parseable point, even one far out at sea, gets the closest table row.
                // Google's reverse geocoding answers ZERO_RESULTS where it finds nothing, and
                // otherwise returns finer results such as street addresses.
                results.add(result(nearest, true));
                for (Object[] r : REGIONS) {
                    if (r[0].equals(nearest[0])) {
                        results.add(result(r, false));
                        break;
                    }
                }
            } catch (RuntimeException e) {
                // A malformed point finds nothing.
            }
        }
        // Only a "results" list is returned, with no "status" field. Google's Geocoding API also
        // gives a status such as "OK" or "ZERO_RESULTS", so here an empty list is the only sign
        // that nothing matched.
        return Collections.singletonMap("results", results);
    }

    /**
     * A result for the region (with its country), or for the country alone.
     */
    private static Map<String, Object> result(Object[] r, boolean region) {
        List<Map<String, Object>> components = new ArrayList<>();
        if (region) {
            components.add(component((String) r[2], (String) r[2], "administrative_area_level_1"));
        }
        components.add(component((String) r[1], (String) r[0], "country"));
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", r[3]);
        location.put("lng", r[4]);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("address_components", components);
        result.put("formatted_address", region ? r[2] + ", " + r[1] : r[1]);
        result.put("geometry", Collections.singletonMap("location", location));
        return result;
    }

    private static Map<String, Object> component(String longName, String shortName, String type) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", longName);
        c.put("short_name", shortName);
        c.put("types", Arrays.asList(type, "political"));
        return c;
    }
}
