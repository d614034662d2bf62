/*
 * Exercises delivery ordering under Robolectric: ordering a store product or a custom item from
 * any place into the delivery cart, editing and deleting cart items, and checking out with a
 * distance-based delivery fee that ends up as a transaction. The cart is read back by opening
 * CartDelivery fresh through cart(), which waits until tvCStatus is filled; an empty cart reports
 * "noitem". orderAyamBakar fills the cart without going through the store list, so most cases
 * start from one item worth 28000.
 */
package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery shopping, custom delivery order, delivery cart and checkout, and their rules. */
public class DeliveryTest extends AppTest {

    /**
     * The user extras every delivery screen is opened with; "aff" fixes the area to SUMEDANG.
     */
    private static Intent user() {
        return new Intent().putExtra("uname", "Budi Santoso").putExtra("uemail", EMAIL)
                .putExtra("uphone", "081234567890").putExtra("aff", "SUMEDANG");
    }

    /** Orders "Ayam Bakar Madu" (30000, discount 2000) of the first store through its detail screen. */
    private static void orderAyamBakar() throws Exception {
        // Opens the detail screen directly with the product's extras and orders the default
        // quantity of one, so the cart then holds 30000 - 2000 = 28000.
        ProductDelDetailActivity detail = start(ProductDelDetailActivity.class, user().putExtra("prodid", "2")
                .putExtra("name", "Ayam Bakar Madu").putExtra("category", "Makanan").putExtra("price", "30000")
                .putExtra("discount", "2000").putExtra("affiliate", "SUMEDANG")
                .putExtra("storename", "Warung Nasi Ibu Imas").putExtra("storeid", "1")
                .putExtra("storeaddress", "Jl. Prabu Geusan Ulun No. 12, Sumedang"));
        click(detail, R.id.btnOrder);
        // Ordering returns to the store list, which is the sign that the order went through.
        next(detail, DeliveryActivity.class);
    }

    private static CartDelivery cart() throws Exception {
        CartDelivery cart = start(CartDelivery.class, user());
        // tvCStatus stays empty until the cart has loaded, so waiting on it keeps callers from
        // reading half-filled totals.
        await(() -> !text(cart, R.id.tvCStatus).isEmpty());
        return cart;
    }

    private static void deliverTo(CartDelivery cart, String address) throws Exception {
        pickPlace(cart, R.id.tvTujuan, "Tujuan", address);
        // Waits for the route dialog to close, so the distance, fee and grand total are set.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void productOfAStoreIsOrderedIntoTheCart() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btnDelivery);
        DeliveryActivity stores = next(home, DeliveryActivity.class);
        awaitList(stores, R.id.lvDelivery);
        assertEquals("Warung Nasi Ibu Imas", text(row(stores, R.id.lvDelivery, 0), R.id.txtStoreName));
        tapItem(stores, R.id.lvDelivery, 0);

        ProductDelActivity products = next(stores, ProductDelActivity.class);
        awaitList(products, R.id.grdProductDel);
        // Grid position 1 is Ayam Bakar Madu.
        tapItem(products, R.id.grdProductDel, 1);
        ProductDelDetailActivity detail = next(products, ProductDelDetailActivity.class);
        assertEquals("Ayam Bakar Madu", text(detail, R.id.txtProductName));
        // One unit costs 30000 - 2000 = 28000; after plus, two cost 2 × 30000 - 2000 = 58000, so
        // the discount is taken once per order line, not per unit.
        assertEquals("28000", text(detail, R.id.txtTotal));
        click(detail, R.id.btnPlus);
        assertEquals("58000", text(detail, R.id.txtTotal));
        awaitList(detail, R.id.lvImage);
        click(detail, R.id.btnOrder);
        next(detail, DeliveryActivity.class);

        CartDelivery cart = cart();
        View item = row(cart, R.id.grdOrderCart, 0);
        assertEquals("Ayam Bakar Madu", text(item, R.id.tvProductNameCart));
        assertEquals("2", text(item, R.id.tvQtyCart));
        // The cart subtotal equals the detail total of the ordered line.
        assertEquals("58000", text(cart, R.id.tvSubtotal));
    }

    @Test
    public void customOrderFromAnyPlaceGoesToTheCart() throws Exception {
        DeliveryActivity stores = start(DeliveryActivity.class, user());
        click(stores, R.id.btnCustomOrder);
        CustomDelActivity custom = next(stores, CustomDelActivity.class);
        ((EditText) custom.findViewById(R.id.atvNamaToko)).setText("Toko Kue Ibu Ani");
        // The store's address is picked through the same place picker as the delivery address.
        pickPlace(custom, R.id.tvAlamatToko, "Toko Kue Ibu Ani", "Jl. Alun-Alun Utara No. 3, Sumedang");
        click(custom, R.id.imgLanjut);

        CustomDelFinishActivity finish = next(custom, CustomDelFinishActivity.class);
        assertEquals("Toko Kue Ibu Ani", text(finish, R.id.txtNameStore));
        ((EditText) finish.findViewById(R.id.etNamaProduk)).setText("Bolu Pandan");
        ((EditText) finish.findViewById(R.id.etHarga)).setText("15000");
        click(finish, R.id.btnPlus);
        // Two units of 15000 give 30000.
        assertEquals("30000", text(finish, R.id.txtTotalAmount));
        click(finish, R.id.btnOrder);

        // Ordering reopens CustomDelFinishActivity, which now lists the ordered item.
        finish = next(finish, CustomDelFinishActivity.class);
        awaitList(finish, R.id.grdOrderCustom);
        View item = row(finish, R.id.grdOrderCustom, 0);
        assertEquals("Bolu Pandan", text(item, R.id.tvProductNameCart));
        assertEquals("Toko Kue Ibu Ani", text(item, R.id.tvStoreNameCart));
        assertEquals("30000", text(item, R.id.tvTotalCart));
        click(finish, R.id.btnFinish);
        CartDelivery cart = next(finish, CartDelivery.class);
        // Finishing hands over to the delivery cart, whose subtotal includes the custom item once
        // it has loaded.
        await(() -> "30000".equals(text(cart, R.id.tvSubtotal)));
    }

    @Test
    public void checkoutAddsTheDeliveryFeeAndBecomesATransaction() throws Exception {
        orderAyamBakar();
        CartDelivery cart = cart();
        assertEquals("28000", text(cart, R.id.tvSubtotal));
        RecyclerView costs = (RecyclerView) cart.findViewById(R.id.rcCostSetting);
        await(() -> costs.getAdapter() != null);
        // The cost adapter is set asynchronously, and the test builds and binds row 0 itself to
        // read its flat bike rate of 8000.
        RecyclerView.ViewHolder cost = costs.getAdapter().createViewHolder(costs, 0);
        costs.getAdapter().bindViewHolder(cost, 0);
        assertEquals("8000", text(cost.itemView, R.id.tvFlatBike));

        deliverTo(cart, BikeTest.TERMINAL);
        assertEquals("5.99", text(cart, R.id.tvDistTeks));
        // The 5.99 km delivery costs 17000, so the grand total is 28000 + 17000 = 45000.
        assertEquals("17000", text(cart, R.id.tvPrice));
        assertEquals("45000", text(cart, R.id.tvGtotal));
        click(cart, R.id.btnFinish);
        next(cart, HomeActivity.class);

        TransActivity trans = start(TransActivity.class, new Intent().putExtra("uemail", EMAIL));
        awaitList(trans, R.id.lstTrans);
        View invoice = row(trans, R.id.lstTrans, 0);
        // Row 0 is the new delivery invoice, carrying the grand total.
        assertEquals("DEL-0004", text(invoice, R.id.txtInvoice));
        assertEquals("45000", text(invoice, R.id.txtValue));
        // Checkout empties the cart, so a fresh cart reads "noitem".
        assertEquals("noitem", text(cart(), R.id.tvCStatus));
    }

    @Test
    public void deliveryFeeByDistanceUpTo20Km() throws Exception {
        orderAyamBakar();
        CartDelivery cart = cart();
        deliverTo(cart, "Jl. Alun-Alun Utara No. 3, Sumedang");
        // A short delivery within Sumedang costs 9000, giving 28000 + 9000 = 37000.
        assertEquals("9000", text(cart, R.id.tvPrice));
        assertEquals("37000", text(cart, R.id.tvGtotal));

        cart = cart();
        deliverTo(cart, "Jl. Stasiun Barat No. 1, Bandung");
        // Over 20 km the fee is refused with a toast and checkout is hidden.
        assertEquals("Jarak tempuh maksimal 20 km", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cart.findViewById(R.id.btnFinish).getVisibility());
    }

    @Test
    public void emptyCartAsksToShopFirst() throws Exception {
        CartDelivery cart = cart();
        assertEquals("noitem", text(cart, R.id.tvCStatus));
        // An empty cart shows a toast as it loads.
        assertEquals("Keranjang anda kosong", ShadowToast.getTextOfLatestToast());
        click(cart, R.id.tvTujuan);
        assertEquals("Tidak ada item produk, silakan berbelanja dulu.", ShadowToast.getTextOfLatestToast());
        // Tapping the destination with no items only shows a toast; no place picker is started.
        assertNull(shadowOf(cart).getNextStartedActivityForResult());

        answersBroken("delivery_order_cart.php");
        // After answersBroken for delivery_order_cart.php, a fresh cart still settles on "noitem",
        // so cart() does not wait forever on the status.
        assertEquals("noitem", text(cart(), R.id.tvCStatus));
    }

    @Test
    public void cartItemQuantityIsUpdatedThenTheItemDeleted() throws Exception {
        orderAyamBakar();
        CartDelivery cart = cart();
        tapItem(cart, R.id.grdOrderCart, 0);
        CartDeliveryItem item = next(cart, CartDeliveryItem.class);
        assertEquals("Warung Nasi Ibu Imas", text(item, R.id.tvNamaStore));
        click(item, R.id.btnPlus);
        click(item, R.id.btnPlus);
        // Starting from one unit, two plus clicks give 3, totalling 3 × 30000 - 2000 = 88000.
        assertEquals("3", text(item, R.id.txtQty));
        assertEquals("88000", text(item, R.id.tvTotalProduk));
        click(item, R.id.btnUpdate);
        // Update returns to a fresh cart, whose subtotal follows the new quantity once it has
        // loaded.
        cart = next(item, CartDelivery.class);
        CartDelivery updated = cart;
        await(() -> "88000".equals(text(updated, R.id.tvSubtotal)));

        tapItem(cart, R.id.grdOrderCart, 0);
        item = next(cart, CartDeliveryItem.class);
        // Deleting the only item returns to a cart that reports "noitem".
        click(item, R.id.btnDelete);
        CartDelivery emptied = next(item, CartDelivery.class);
        await(() -> "noitem".equals(text(emptied, R.id.tvCStatus)));
    }

    @Test
    public void customOrderChecksAndQuantitiesNeverBelowOne() throws Exception {
        CustomDelActivity custom = start(CustomDelActivity.class, user());
        click(custom, R.id.imgLanjut);
        // The place name is checked before the address.
        assertEquals("Nama tempat belum terisi!", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.atvNamaToko)).setText("Toko Kue Ibu Ani");
        click(custom, R.id.imgLanjut);
        assertEquals("Alamat belum terisi!", ShadowToast.getTextOfLatestToast());

        CustomDelFinishActivity finish = start(CustomDelFinishActivity.class, user().putExtra("namastore", "Toko Kue Ibu Ani"));
        EditText price = (EditText) finish.findViewById(R.id.etHarga);
        price.setText("");
        click(finish, R.id.btnOrder);
        // An empty price and a zero price are refused with different toasts.
        assertEquals("Harga tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        price.setText("0");
        click(finish, R.id.btnOrder);
        assertEquals("Harga tidak boleh nol", ShadowToast.getTextOfLatestToast());

        price.setText("15000");
        click(finish, R.id.btnMin);
        // Minus at quantity 1 is refused and the quantity stays 1.
        assertEquals("Kuantitas tidak boleh 0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(finish, R.id.txtQty));
        click(finish, R.id.btnPlus);
        assertEquals("2", text(finish, R.id.txtQty));
        price.setText("");
        click(finish, R.id.btnPlus);
        // With the price cleared, plus still raises the quantity but the total shows 0.
        assertEquals("0", text(finish, R.id.txtTotalAmount));

        ProductDelDetailActivity detail = start(ProductDelDetailActivity.class, user().putExtra("price", "30000").putExtra("discount", "0"));
        // The store product's detail screen keeps the same floor: minus at 1 leaves 1, plus makes
        // 2, and 2 × 30000 with no discount is 60000.
        click(detail, R.id.btnMin);
        click(detail, R.id.btnPlus);
        assertEquals("2", text(detail, R.id.txtQty));
        assertEquals("60000", text(detail, R.id.txtTotal));
    }
}
