/*
 * Fetches a driving route between two place strings and hands the parsed routes to a listener.
 * execute notifies the listener, builds the request URL with both places URL-encoded and a key
 * from resources, and starts a background download whose body is parsed back on the main thread.
 * Each route keeps only its first leg's distance, duration and endpoints, plus the overview
 * polyline decoded into points. Once the download task runs, the listener gets
 * onDirectionFinderSuccess, with an empty list when downloading or parsing fails.
 */
package app.sellenia.modules;

import android.content.Context;
import android.os.AsyncTask;

import app.sellenia.R;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Menarik rute dari titik jemput ke titik tujuan lewat Google Directions API
 * */

public class DirectionFinder {
    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
    private DirectionFinderListener listener;
    /**
     * Free text handed unchanged to the URL encoder when the URL is built.
     */
    private String origin;
    private String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
    }

    public void execute() throws UnsupportedEncodingException {
        // The start callback fires before the URL is built and the download begins.
        listener.onDirectionFinderStart();
        new DownloadRawData().execute(createUrl());
    }

    /**
     * Requires the listener to be a Context, since the key is read through it; any other listener
     * makes the cast throw ClassCastException.
     */
    private String createUrl() throws UnsupportedEncodingException {
        // Spaces become + and commas are escaped, so Jl. Raya 1, Sumedang is sent as
        // Jl.+Raya+1%2C+Sumedang and stays one parameter.
        String urlOrigin = URLEncoder.encode(origin, "utf-8");
        String urlDestination = URLEncoder.encode(destination, "utf-8");
        //listener adalah activity pemanggil, kunci API diambil dari resource string
        String key = ((Context) listener).getString(R.string.google_maps_key);

        return DIRECTION_URL_API + "origin=" + urlOrigin + "&destination=" + urlDestination + "&key=" + key;
    }

    /**
     * Runs the HTTP GET off the main thread and hands the body to onPostExecute on the main
     * thread.
     */
    private class DownloadRawData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            try {
                is = new URL(params[0]).openConnection().getInputStream();
                StringBuilder buffer = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines, which the JSON parser treats as
                    // whitespace.
                    buffer.append(line).append("\n");
                }
                reader.close();
                return buffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after an IOException, so onPostExecute then receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                // A null or non-JSON body, or any missing field, throws inside parseJSon.
                parseJSon(res);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are reported as success with no routes, so the listener has to read an
                // empty list as no result.
                listener.onDirectionFinderSuccess(new ArrayList<Route>());
            }
        }
    }

    private void parseJSon(String data) throws JSONException {
        List<Route> routes = new ArrayList<Route>();
        JSONObject jsonData = new JSONObject(data);
        // An empty routes array yields an empty list; an absent routes key throws.
        JSONArray jsonRoutes = jsonData.getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            Route route = new Route();

            JSONObject overview_polylineJson = jsonRoute.getJSONObject("overview_polyline");
            JSONArray jsonLegs = jsonRoute.getJSONArray("legs");
            // Only the first leg is read, so any later legs are ignored; a route with no legs
            // throws here.
            JSONObject jsonLeg = jsonLegs.getJSONObject(0);
            JSONObject jsonDistance = jsonLeg.getJSONObject("distance");
            JSONObject jsonDuration = jsonLeg.getJSONObject("duration");
            JSONObject jsonEndLocation = jsonLeg.getJSONObject("end_location");
            JSONObject jsonStartLocation = jsonLeg.getJSONObject("start_location");

            //jarak dibaca pemanggil sebagai meter, jadi teksnya berisi angka meter
            int meter = jsonDistance.getInt("value");
            route.distance = new Distance(String.valueOf(meter), meter);
            // Keeps the API's display text together with the seconds value.
            route.duration = new Duration(jsonDuration.getString("text"), jsonDuration.getInt("value"));
            route.endAddress = jsonLeg.getString("end_address");
            route.startAddress = jsonLeg.getString("start_address");
            route.startLocation = new LatLng(jsonStartLocation.getDouble("lat"), jsonStartLocation.getDouble("lng"));
            route.endLocation = new LatLng(jsonEndLocation.getDouble("lat"), jsonEndLocation.getDouble("lng"));
            route.points = decodePolyLine(overview_polylineJson.getString("points"));

            routes.add(route);
        }

        // Called only after every route parsed, so one bad route fails the whole reply.
        listener.onDirectionFinderSuccess(routes);
    }

    /**
     * Each coordinate is a delta stored in 5-bit groups offset by 63, lowest group first, with bit
     * 0x20 marking that another group follows. The sign sits in bit 0: a result of 3 becomes ~1,
     * which is -2, and 2 becomes 1. Latitude and longitude alternate, each added to a running
     * total, and totals are divided by 100000, so a total of 3850000 is 38.5 degrees.
     */
    private List<LatLng> decodePolyLine(final String poly) {
        int len = poly.length();
        int index = 0;
        List<LatLng> decoded = new ArrayList<LatLng>();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // A string cut mid-number makes charAt run past the end and throw
                // StringIndexOutOfBoundsException.
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            decoded.add(new LatLng(lat / 100000d, lng / 100000d));
        }

        return decoded;
    }
}
