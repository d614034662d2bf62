/*
 * Shows a map and, once the location client connects, marks the device's last known position and
 * writes the matching street address into a text view. onStart connects the client and onStop
 * disconnects it. Each connection calls onConnected, which schedules fetchLatitudeLongitude one
 * second later through timer. The map arrives separately through onMapReady, so the marker step is
 * skipped while mMap is still null. A denied permission leads to a request, and a grant retries
 * the fetch from onRequestPermissionsResult.
 */
package app.sellenia;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RideBikeActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    final String LOG = RideBikeActivity.class.getSimpleName();

    TextView  tvAddress;

    //Map
    private GoogleMap mMap;
    /**
     * Marker for the user's position, kept so the next fetch can remove it before adding a new
     * one; at most one such marker is on the map.
     */
    private Marker posisiMarker;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this
     * permission dialog.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1000;
    private static final String DEBUG_LOGGING = "debuglogging";
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Delay in milliseconds before timer runs the fetch.
     */
    private  static int splashinterval = 1000;
    private static final String TAG = RideBikeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_bike);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered asynchronously; onMapReady stores it in mMap.
        mapFragment.getMapAsync(this);

        tvAddress = (TextView) findViewById(R.id.tvAddress);

        // Only builds the client; connecting happens in onStart, which runs after onCreate.
        buildGoogleApiClient();
    }

    /**
     * The null check makes repeated calls keep the first client.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Posts the fetch after splashinterval on a Handler bound to the looper of the thread that
     * calls timer.
     */
    private void timer(){
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                fetchLatitudeLongitude();
            }

            private void finish() {
            }

        }, splashinterval);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera. In this case,
     * the marker of the user's position is added once the last location is known (fetchLatitudeLongitude).
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.w(DEBUG_LOGGING, TAG + " : onConnected() : connection success");
        //lokasi dicari setelah client tersambung, juga setiap kali layar kembali dibuka
        timer();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(DEBUG_LOGGING, TAG + " : onConnectionSuspended() : connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w(DEBUG_LOGGING, TAG + " : onConnectionFailed() : connection failed");
    }

    /**
     * Connects each time the activity becomes visible, which reruns onConnected and the delayed
     * fetch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }




    private void fetchLatitudeLongitude() {
        // The request is made only when both fine and coarse are denied; with coarse alone granted
        // the fetch goes ahead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);

            return;
        }
        //lokasi hanya bisa diminta saat client terhubung; onConnected() menjalankan timer lagi setelah tersambung
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        // May return null when no fix is cached, which leads to the placeholder text in the else
        // branch.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
                  final double latitude = mLastLocation.getLatitude();
                  final double longitude = mLastLocation.getLongitude();
            String AddressLocation = "latitude : " + latitude + ", longitude : " + longitude + "\n\n";

            LatLng posisi = new LatLng(latitude, longitude);
            // Only the marker and camera depend on the map; the address lookup below runs even
            // when mMap is still null.
            if (mMap != null) {
                if (posisiMarker != null) {
                    posisiMarker.remove();
                }
                posisiMarker = mMap.addMarker(new MarkerOptions().position(posisi).title("Posisi Anda"));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(posisi));
            }

            //geocoder memakai jaringan, jadi alamat dicari di luar thread UI
            new Thread(new Runnable() {
                @Override
                public void run() {
            // Uses the final latitude and longitude captured from the enclosing method.
            Geocoder geocoder = new Geocoder(RideBikeActivity.this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                Log.w(DEBUG_LOGGING, TAG + " : fetchLatitudeLongitude() : fetching address using geocoder");
                // Asks for at most one result; an empty list leaves the address view unchanged,
                // and an IOException is only printed.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    Log.w(DEBUG_LOGGING, TAG + " : fetchLatitudeLongitude() : address : " + address);

                    final String addressString = address.getAddressLine(0);

                    // Views may be changed only on the main thread, so the address text is handed
                    // back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAddress.setText(addressString);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
                }
            }).start();

        } else {
            tvAddress.setText("DISLOKASI");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                // Retries the fetch only when the first result is a grant; a denial or an empty
                // result leaves the screen without a location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLatitudeLongitude();
                }
                break;
        }
    }


    /**
     * Disconnects only an open client; the next onStart connects again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
