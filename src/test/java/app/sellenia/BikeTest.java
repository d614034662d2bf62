/*
 * Drives the bike screens end to end under Robolectric: picking pickup and destination, reading
 * the computed distance, time and fare, ordering, and reading the ride back from the transaction
 * list. The fare cases change the "aff" extra given to BikeActivity and the places picked, and
 * they check the 20 km limit and the refusals for an unknown area or place. The my-position cases
 * fake the last known GPS fix and answer its reverse lookup through DeviceGeocoder, which the
 * Config annotation installs for the whole class.
 */
package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bike ride order and its fare rules, my position. */
@Config(shadows = BikeTest.DeviceGeocoder.class)
public class BikeTest extends AppTest {
    /**
     * Address the geocoder shadow returns for the faked fix; it is also the pickup for most routes
     * and the text expected in tvAddress.
     */
    static final String OFFICE_1 = "Jl. Contoh Raya No. 1, Kota Contoh";
    /**
     * Destination that gives a 5.99 km route from OFFICE_1; DeliveryTest reuses it as a delivery
     * address.
     */
    static final String TERMINAL = "Jl. Raya Ciakar No. 211, Sumedang";

    /** The device's geocoder (a host service): it knows the street of office 1. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Written on whichever thread runs the lookup and read by the test thread, hence volatile;
         * the my-position test asserts it ends false, so the lookup must run off the main looper.
         */
        static volatile boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            askedOnMainThread = Looper.getMainLooper().isCurrentThread();
            List<Address> found = new ArrayList<>();
            // Only a point within 0.001 degrees of the faked fix (-6.8577, 107.9206) resolves to
            // OFFICE_1; any other point gets an empty list, and max is ignored.
            if (Math.abs(lat + 6.8577) < 0.001 && Math.abs(lng - 107.9206) < 0.001) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, OFFICE_1);
                found.add(address);
            }
            return found;
        }
    }

    /**
     * Opens BikeActivity directly, without signing in, with the user extras and the area under
     * "aff", which the fare depends on.
     */
    private static BikeActivity bike(String area) {
        return start(BikeActivity.class, new Intent().putExtra("uname", "Budi Santoso")
                .putExtra("uemail", EMAIL).putExtra("uphone", "081234567890").putExtra("aff", area));
    }

    /** Picks office 1 and a destination, and waits for the route. */
    private static void route(BikeActivity bike, String from, String to) throws Exception {
        pickPlace(bike, R.id.atvJemput, "Jemput", from);
        pickPlace(bike, R.id.atvTujuan, "Tujuan", to);
        click(bike, R.id.imgFindPath);
        // Waits until the latest dialog shown during the route search is dismissed, so the
        // distance, time and fare fields are filled before the caller reads them.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rideIsRoutedPricedOrderedAndReadBack() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btnBike);
        BikeActivity bike = next(home, BikeActivity.class);
        route(bike, OFFICE_1, TERMINAL);
        // The signed-in user's area gives 14000 for this 5.99 km, 14-minute route; the same route
        // in JATINANGOR gives 16000 below.
        assertEquals("5.99", text(bike, R.id.textViewDistance));
        assertEquals("14 mins", text(bike, R.id.textViewTime));
        assertEquals("14000", text(bike, R.id.txtPriceValue));
        assertEquals(View.VISIBLE, bike.findViewById(R.id.btnOrder).getVisibility());

        click(bike, R.id.btnOrder);
        BikeOrderActivity order = next(bike, BikeOrderActivity.class);
        // The order screen repeats the distance with a "km" suffix.
        assertEquals("5.99km", text(order, R.id.txtJarak));
        click(order, R.id.btnTunai);
        next(order, HomeActivity.class);

        TransActivity trans = start(TransActivity.class, new Intent().putExtra("uemail", EMAIL));
        awaitList(trans, R.id.lstTrans);
        // Row 0 is expected to be the ride just ordered, with status "menunggu" and its fare.
        View ride = row(trans, R.id.lstTrans, 0);
        assertEquals("BIKE-0004", text(ride, R.id.txtInvoice));
        assertEquals("14000", text(ride, R.id.txtValue));
        assertEquals("menunggu", text(ride, R.id.txtNote));
        tapItem(trans, R.id.lstTrans, 0);
        TransBike detail = next(trans, TransBike.class);
        awaitList(detail, R.id.lstTransBike);
        // Tapping the row opens TransBike, whose list shows the same distance.
        assertEquals("5.99", text(row(detail, R.id.lstTransBike, 0), R.id.txtJarak));
    }

    @Test
    public void fareFollowsDistanceAndAreaUpTo20Km() throws Exception {
        BikeActivity bike = bike("SUMEDANG");
        route(bike, OFFICE_1, "Jl. Alun-Alun Utara No. 3, Sumedang");
        // A route within the same town shows 0 km and still costs 8000, and a 1 km route in
        // JATINANGOR also costs 8000, so short rides pay a base fare.
        assertEquals("0", text(bike, R.id.txtKilometer));
        assertEquals("8000", text(bike, R.id.txtPriceValue));

        bike = bike("JATINANGOR");
        route(bike, "Jl. Contoh Raya No. 2, Kota Contoh", "Jl. Raya Bandung Sumedang KM 21, Jatinangor");
        assertEquals("1", text(bike, R.id.txtKilometer));
        assertEquals("8000", text(bike, R.id.txtPriceValue));

        bike = bike("JATINANGOR");
        route(bike, OFFICE_1, TERMINAL);
        assertEquals("16000", text(bike, R.id.txtPriceValue));

        bike = bike("SUMEDANG");
        route(bike, OFFICE_1, "Jl. Stasiun Barat No. 1, Bandung");
        // A route over 20 km is refused with this toast, and the order button stays hidden.
        assertEquals("Jarak tempuh maksimal 20 km", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bike.findViewById(R.id.btnOrder).getVisibility());
    }

    @Test
    public void unknownAreaOrPlaceGivesNoFare() throws Exception {
        // An area not in the fare table raises a toast as soon as the screen opens, and a later
        // route search ends in a database-error toast instead of a fare.
        BikeActivity bike = bike("BANDUNG");
        assertEquals("Area tidak ditemukan", ShadowToast.getTextOfLatestToast());
        route(bike, OFFICE_1, TERMINAL);
        assertEquals("Maaf terjadi gangguan olah database", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bike.findViewById(R.id.btnOrder).getVisibility());

        bike = bike("SUMEDANG");
        // A destination the route search cannot place leaves the fare empty and offers no order.
        route(bike, OFFICE_1, "Qwxz Vbnm");
        assertEquals("", text(bike, R.id.txtValue));
        assertEquals(View.GONE, bike.findViewById(R.id.btnOrder).getVisibility());
    }

    @Test
    public void myPositionShowsTheAddressOfTheLastKnownLocation() throws Exception {
        // Permission is granted and the GPS last-known fix is set to the exact point
        // DeviceGeocoder recognises, so the address can only come from that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.8577);
        here.setLongitude(107.9206);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btnRide);
        RideBikeActivity ride = next(home, RideBikeActivity.class);
        // Lets the screen's delayed work run before waiting for the address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> OFFICE_1.equals(text(ride, R.id.tvAddress)));
        assertFalse(DeviceGeocoder.askedOnMainThread);
        // A one-element array lets the lambda store the map it receives; the idle below delivers
        // it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ride.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one marker is expected, placed at the faked fix.
        assertEquals(1, map[0].markers.size());
        assertEquals(-6.8577, map[0].markers.get(0).position.latitude, 1e-9);
        assertEquals(107.9206, map[0].markers.get(0).position.longitude, 1e-9);

        // leaving the screen before its timer fires, then coming back
        ActivityController<RideBikeActivity> left = Robolectric.buildActivity(RideBikeActivity.class).setup();
        left.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After resume the address must appear again, so coming back to the screen has to start
        // its lookup again.
        left.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> OFFICE_1.equals(text(left.get(), R.id.tvAddress)));
    }

    @Test
    public void myPositionWithoutLocationOrPermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RideBikeActivity ride = start(RideBikeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With permission but no last known fix, the address field shows "DISLOKASI".
        assertEquals("DISLOKASI", text(ride, R.id.tvAddress));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ride = start(RideBikeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With permission denied, opening the screen asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(ride).getLastRequestedPermission().requestedPermissions[0]);
    }
}
