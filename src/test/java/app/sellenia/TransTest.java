/*
 * Drives the app's transaction screens end to end against seeded data, starting each scenario from
 * Home through its transactions button and tapping one row by its position constant. Row positions
 * decide which detail screen opens, and the tests check that the detail reflects that
 * transaction's status. Actions that change a transaction (cancel, pay) are checked by rebuilding
 * the list and reading the row's note. Call permission is granted or denied on the application
 * before a phone button is clicked, because that state decides whether the dialer opens or a
 * permission request is made.
 */
package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Transactions, bike and delivery transaction detail, store payment, store invoice. */
public class TransTest extends AppTest {
    // the seeded transactions, newest first
    static final int STORE_PROCESSING = 0, DEL_WAITING = 1, BIKE_WAITING = 2, BIKE_DRIVER = 3, DEL_DRIVER = 4,
            STORE_TO_PAY = 5, STORE_VERIFYING = 6, DEL_DONE = 7, STORE_SENT = 9;

    /** Home, as the app starts, then its transactions button. */
    private static TransActivity transactions() throws Exception {
        // Each call signs in and starts a fresh Home, so a list built after a cancel or payment
        // shows the updated state.
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btnTrans);
        TransActivity trans = next(home, TransActivity.class);
        // Waits for the list so later row taps and counts do not see an empty adapter.
        awaitList(trans, R.id.lstTrans);
        return trans;
    }

    /**
     * Builds a new transactions list for every call, so several opens in one test each begin from
     * Home.
     */
    private static <T extends Activity> T open(int position, Class<T> cls) throws Exception {
        TransActivity trans = transactions();
        tapItem(trans, R.id.lstTrans, position);
        return next(trans, cls);
    }

    private static void assertDials(Activity detail, String phone) throws Exception {
        // The grant must come before the click: with the permission held, the click starts the
        // dial Intent right away instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.btPhone);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void transactionsAreListedAndATapOpensTheirScreen() throws Exception {
        TransActivity trans = transactions();
        // Ten rows are seeded, so this also checks that row position 9 (STORE_SENT) exists.
        assertEquals(10, ((android.widget.ListView) trans.findViewById(R.id.lstTrans)).getCount());

        tapItem(trans, R.id.lstTrans, STORE_PROCESSING);
        assertEquals("Data sedang diproses untuk perhitungan ongkos kirim, mohon tunggu sebentar",
                ShadowToast.getTextOfLatestToast());
        // A processing store order only shows the toast and starts no screen.
        assertNull(shadowOf(trans).getNextStartedActivity());
        // Each status opens its own screen: waiting delivery and bike show their order id, a
        // to-pay store order opens payment, a verifying or sent one opens the invoice.
        assertEquals("DEL-0003", text(open(DEL_WAITING, TransDelivery.class), R.id.txtOrderId));
        assertEquals("BIKE-0003", text(open(BIKE_WAITING, TransBike.class), R.id.txtOrderId));
        assertEquals("STR-0003", text(open(STORE_TO_PAY, StorePayment.class), R.id.tvInvoice));
        assertEquals("STR-0002", text(open(STORE_VERIFYING, StoreVerificationActivity.class), R.id.tvInvoice));
        assertEquals("pengiriman", text(open(STORE_SENT, StoreVerificationActivity.class), R.id.tvStatus));
    }

    @Test
    public void bikeRideDetailCallsTheDriverAndCancels() throws Exception {
        TransBike bike = open(BIKE_DRIVER, TransBike.class);
        awaitList(bike, R.id.lstTransBike);
        View ride = row(bike, R.id.lstTransBike, 0);
        assertEquals("Dedi Kurniawan", text(ride, R.id.txtDriver));
        assertEquals(View.VISIBLE, bike.findViewById(R.id.btnBatal).getVisibility());
        // the dialer needs no permission: refusing the call permission still lets the user dial
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(bike, R.id.btPhone);
        // The denied result is passed back by hand, as the shadow only records the request; after
        // it the dial Intent must still have been started.
        bike.onRequestPermissionsResult(shadowOf(bike).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("tel:081322223333", shadowOf(bike).getNextStartedActivity().getDataString());
        // The same number is dialed again, this time with the permission granted.
        assertDials(bike, "081322223333");

        click(bike, R.id.btnBatal);
        // Cancelling returns to Home.
        next(bike, HomeActivity.class);
        // The row's note reads "batal" afterwards.
        assertEquals("batal", text(row(transactions(), R.id.lstTrans, BIKE_DRIVER), R.id.txtNote));
        bike = open(BIKE_DRIVER, TransBike.class);
        // Once cancelled, the cancel and phone buttons are hidden.
        assertEquals(View.GONE, bike.findViewById(R.id.btnBatal).getVisibility());
        assertEquals(View.GONE, bike.findViewById(R.id.btPhone).getVisibility());
    }

    @Test
    public void deliveryDetailShowsTheBillAndItsItemsCallsAndCancels() throws Exception {
        TransDelivery delivery = open(DEL_DRIVER, TransDelivery.class);
        awaitList(delivery, R.id.lstTransDel);
        View bill = row(delivery, R.id.lstTransDel, 0);
        assertEquals("Ujang Suherman", text(bill, R.id.txtDriver));
        // The bill total is read from the bill row's txtTotalAmount view.
        assertEquals("44000", text(bill, R.id.txtTotalAmount));
        assertDials(delivery, "081344445555");

        click(delivery, R.id.btnItem);
        TransDeliveryItem items = next(delivery, TransDeliveryItem.class);
        awaitList(items, R.id.grdOrderCart);
        // The grand total shown equals the first cart row's total.
        assertEquals(text(row(items, R.id.grdOrderCart, 0), R.id.tvTotalCart), text(items, R.id.tvGtotal));

        // The delivery screen is still usable after the item screen was started from it.
        click(delivery, R.id.btnBatal);
        next(delivery, HomeActivity.class);
        assertEquals("batal", text(row(transactions(), R.id.lstTrans, DEL_DRIVER), R.id.txtNote));
    }

    @Test
    public void deliveryButtonsFollowTheStatus() throws Exception {
        TransDelivery waiting = open(DEL_WAITING, TransDelivery.class);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.btnBatal).getVisibility());
        // While waiting there is no driver yet, so only cancel is offered.
        assertEquals(View.GONE, waiting.findViewById(R.id.btPhone).getVisibility());
        TransDelivery done = open(DEL_DONE, TransDelivery.class);
        assertEquals(View.GONE, done.findViewById(R.id.btnBatal).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.btPhone).getVisibility());

        // Denied before opening, so the phone click must ask for CALL_PHONE instead of dialing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        TransDelivery driving = open(DEL_DRIVER, TransDelivery.class);
        click(driving, R.id.btPhone);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(driving).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void paymentWithItsProofMovesTheInvoiceToVerification() throws Exception {
        StorePayment payment = open(STORE_TO_PAY, StorePayment.class);
        // The amount owed for the STORE_TO_PAY order is shown on the payment screen.
        assertEquals("65000", text(payment, R.id.tvAmount));
        click(payment, R.id.buttonPayment);
        // Paying with empty bank fields and no proof only toasts.
        assertEquals("Data tidak boleh kosong", ShadowToast.getTextOfLatestToast());

        ((EditText) payment.findViewById(R.id.etRekBank)).setText("9876543210");
        ((EditText) payment.findViewById(R.id.etAkunBank)).setText("Budi Santoso");
        // Choosing a proof starts an activity for a result, answered below.
        click(payment, R.id.buttonChoose);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is encoded so reading the proof from the content resolver yields
        // decodable image bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri proof = Uri.parse("content://media/external/images/media/7");
        // The stream is registered under the Uri the picker result will carry.
        shadowOf(payment.getContentResolver()).registerInputStream(proof, new ByteArrayInputStream(png.toByteArray()));
        // The pick result is delivered with RESULT_OK and the proof Uri as its data.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(proof));
        click(payment, R.id.buttonPayment);
        next(payment, HomeActivity.class);

        // After paying, the same row reads "verifikasi pembayaran" and now opens the invoice
        // screen instead of payment.
        assertEquals("verifikasi pembayaran", text(row(transactions(), R.id.lstTrans, STORE_TO_PAY), R.id.txtNote));
        StoreVerificationActivity invoice = open(STORE_TO_PAY, StoreVerificationActivity.class);
        click(invoice, R.id.btnDataPayment);
        StoreDataPaymentActivity paid = next(invoice, StoreDataPaymentActivity.class);
        awaitList(paid, R.id.grdStorePayment);
        // The payment data list shows the account number entered above.
        assertEquals("9876543210", text(row(paid, R.id.grdStorePayment, 0), R.id.tvNoRek));
    }

    @Test
    public void storeInvoiceShowsItsBillItemsAndPayments() throws Exception {
        StoreVerificationActivity invoice = open(STORE_SENT, StoreVerificationActivity.class);
        awaitList(invoice, R.id.lvStVerivication);
        // The sent order's invoice lists its shipping receipt number.
        assertEquals("JNE0123456789", text(row(invoice, R.id.lvStVerivication, 0), R.id.tvResiNumber));

        click(invoice, R.id.btnDataOrder);
        StoreDataOrderActivity order = next(invoice, StoreDataOrderActivity.class);
        awaitList(order, R.id.grdStoreData);
        assertEquals("Kemeja Batik Sumedang", text(row(order, R.id.grdStoreData, 0), R.id.tvProductNameCart));
        // The order's grand total is shown beside its item list.
        assertEquals("150000", text(order, R.id.tvGtotal));

        click(invoice, R.id.btnDataPayment);
        StoreDataPaymentActivity payments = next(invoice, StoreDataPaymentActivity.class);
        awaitList(payments, R.id.grdStorePayment);
        assertEquals("BRI", text(row(payments, R.id.grdStorePayment, 0), R.id.tvFromBank));

        // a server error page instead of the lists is told, not a crash
        answersBroken("store_order_data.php");
        answersBroken("store_payment_data.php");
        // Reset so awaitToast can only match a toast raised by this load, not an earlier one.
        ShadowToast.reset();
        click(invoice, R.id.btnDataOrder);
        next(invoice, StoreDataOrderActivity.class);
        awaitToast("Data tidak ada");
        ShadowToast.reset();
        click(invoice, R.id.btnDataPayment);
        next(invoice, StoreDataPaymentActivity.class);
        awaitToast("Data tidak ada");
    }
}
