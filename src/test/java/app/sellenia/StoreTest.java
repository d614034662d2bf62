/*
 * Exercises the online store under Robolectric: choosing a product by category, ordering into the
 * store cart, editing cart items, and checking out with a shipping fee chosen by area. The cart is
 * reopened through cart(), which waits for tvSStatus ("items" or "noitems"), and area() changes
 * the area spinner and runs the main looper so the fee is applied. orderTwoShirts fills the cart
 * with two shirts, 130000 in all.
 */
package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Online store shopping, store cart and checkout, and their rules. */
public class StoreTest extends AppTest {

    private static Intent user() {
        // Unlike the delivery screens, the store screens get no "aff" area; the area comes from
        // the cart's spinner.
        return new Intent().putExtra("uname", "Budi Santoso").putExtra("uemail", EMAIL).putExtra("uphone", "081234567890");
    }

    /** Orders two "Kaos Polos Katun" (65000 after discount, 200 g) through the product screen. */
    private static void orderTwoShirts() throws Exception {
        ProductStDetailActivity detail = start(ProductStDetailActivity.class, user().putExtra("prodid", "1")
                .putExtra("name", "Kaos Polos Katun").putExtra("category", "Fashion").putExtra("price", "65000")
                .putExtra("weight", "200").putExtra("discount", "10000"));
        // One plus click raises the default quantity of 1 to 2.
        click(detail, R.id.btnPlus);
        click(detail, R.id.btnOrder);
        next(detail, StoreActivity.class);
    }

    private static CartStore cart() throws Exception {
        CartStore cart = start(CartStore.class, user());
        // tvSStatus stays empty until the cart has loaded.
        await(() -> !text(cart, R.id.tvSStatus).isEmpty());
        return cart;
    }

    private static void area(CartStore cart, int position) {
        ((Spinner) cart.findViewById(R.id.selectArea)).setSelection(position);
        // Idling the main looper lets the spinner's selection callback run before the totals are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productIsChosenByCategoryAndOrderedIntoTheCart() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btnStore);
        StoreActivity store = next(home, StoreActivity.class);
        ((Spinner) store.findViewById(R.id.selectKat)).setSelection(1);
        await(() -> "Elektronik".equals(text(row(store, R.id.grdProductStore, 0), R.id.txtProductCategoryStore)));
        tapItem(store, R.id.grdProductStore, 0);

        ProductStDetailActivity detail = next(store, ProductStDetailActivity.class);
        assertEquals("Earphone Bluetooth", text(detail, R.id.txtProductName));
        click(detail, R.id.btnPlus);
        // Two earphones cost 200000 and weigh 300, so one is 100000 and 150.
        assertEquals("200000", text(detail, R.id.txtResult));
        assertEquals("300", text(detail, R.id.txtTotalWeight));
        awaitList(detail, R.id.lvImage);
        click(detail, R.id.btnOrder);
        next(detail, StoreActivity.class);

        CartStore cart = cart();
        View item = row(cart, R.id.grdOrderCart, 0);
        assertEquals("Earphone Bluetooth", text(item, R.id.tvProductNameCart));
        assertEquals("2", text(item, R.id.tvQtyCart));
        assertEquals("200000", text(cart, R.id.tvSubTotal));
        assertEquals("300", text(cart, R.id.tvTotWeight));
    }

    @Test
    public void checkoutAddsShippingAndBecomesATransaction() throws Exception {
        orderTwoShirts();
        StoreActivity store = start(StoreActivity.class, user());
        click(store, R.id.btnCart);
        CartStore cart = next(store, CartStore.class);
        await(() -> "items".equals(text(cart, R.id.tvSStatus)));
        // Two shirts at 65000 make 130000; area 1 adds 10000 shipping, for 140000.
        assertEquals("130000", text(cart, R.id.tvSubTotal));
        area(cart, 1);
        assertEquals("10000", text(cart, R.id.tvOngkir));
        assertEquals("140000", text(cart, R.id.tvGtotal));
        pickPlace(cart, R.id.tvTujuan, "Universitas Sebelas April", "Jl. Angkrek Situ No. 19, Sumedang");
        ((EditText) cart.findViewById(R.id.etCity)).setText("Sumedang");
        click(cart, R.id.btnFinish);
        next(cart, HomeActivity.class);

        TransActivity trans = start(TransActivity.class, new Intent().putExtra("uemail", EMAIL));
        awaitList(trans, R.id.lstTrans);
        View invoice = row(trans, R.id.lstTrans, 0);
        // Row 0 is the new store invoice, with the status "sedang diproses".
        assertEquals("STR-0005", text(invoice, R.id.txtInvoice));
        assertEquals("140000", text(invoice, R.id.txtValue));
        assertEquals("sedang diproses", text(invoice, R.id.txtNote));
    }

    @Test
    public void shippingFeeByAreaAndAddressAndCityRequired() throws Exception {
        orderTwoShirts();
        CartStore cart = cart();
        area(cart, 2);
        // Area 2 adds 15000 and area 3 adds 25000 to the 130000 subtotal; area 0 hides the
        // grand-total block.
        assertEquals("145000", text(cart, R.id.tvGtotal));
        area(cart, 3);
        assertEquals("155000", text(cart, R.id.tvGtotal));
        area(cart, 0);
        assertEquals(View.GONE, cart.findViewById(R.id.lGlobalTotal).getVisibility());

        click(cart, R.id.btnFinish);
        // Checkout checks the address before the city.
        assertEquals("Alamat belum terisi!", ShadowToast.getTextOfLatestToast());
        pickPlace(cart, R.id.tvTujuan, "Universitas Sebelas April", "Jl. Angkrek Situ No. 19, Sumedang");
        click(cart, R.id.btnFinish);
        assertEquals("Kota belum terisi!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartItemCountsOnFromItsQuantityAndNeverBelowOne() throws Exception {
        orderTwoShirts();
        CartStore cart = cart();
        tapItem(cart, R.id.grdOrderCart, 0);
        CartStoreItem item = next(cart, CartStoreItem.class);
        // The item screen opens with the cart quantity, and one plus gives 3 × 65000 = 195000.
        assertEquals("2", text(item, R.id.txtQty));
        click(item, R.id.btnPlus);
        assertEquals("3", text(item, R.id.txtQty));
        assertEquals("195000", text(item, R.id.tvTotalProduk));
        click(item, R.id.btnUpdate);
        cart = next(item, CartStore.class);
        CartStore updated = cart;
        await(() -> "195000".equals(text(updated, R.id.tvSubTotal)));

        tapItem(cart, R.id.grdOrderCart, 0);
        item = next(cart, CartStoreItem.class);
        // From 3, minus reaches 1 on the second click, and the third is refused with a toast.
        for (int i = 0; i < 3; i++) click(item, R.id.btnMin);
        assertEquals("Kuantitas tidak boleh 0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(item, R.id.txtQty));
        click(item, R.id.btnPlus);
        assertEquals("2", text(item, R.id.txtQty));
        click(item, R.id.btnDelete);
        CartStore emptied = next(item, CartStore.class);
        // Deleting the only item leaves a cart that reports "noitems".
        await(() -> "noitems".equals(text(emptied, R.id.tvSStatus)));
    }
}
