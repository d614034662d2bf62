/*
 * Lists the line items of one delivery order in a grid and shows their grand total. The invoice id
 * arrives as the "invId" extra, is shown in tvInvID and read back from there to build the POST to
 * trans_del_item.php. processFinish receives the response, binds it to the grid through FunDapter,
 * then adds up the per-item totals into tvTotal.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.DeliveryOrderDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class TransDeliveryItem extends AppCompatActivity implements AsyncResponse {
    final String LOG = "TransDeliveryItem";
    TextView tvInvID, tvTotal;
    ProgressDialog pd;
    GridView grdTransDelItem;

    private ArrayList<DeliveryOrderDataSerial> transOrderCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_delivery_item);

        tvInvID = (TextView) findViewById(R.id.invID);
        tvTotal = (TextView) findViewById(R.id.tvGtotal);


        // Expects the "invId" extra that TransDelivery's item button sets.
        Bundle bundle = getIntent().getExtras();
        String transID = bundle.getString("invId");
        tvInvID.setText(transID);

        // Runs after tvInvID is set, since getData reads the id from that view.
        getData();

        getSupportActionBar().setTitle("Delivery");
        getSupportActionBar().setSubtitle("Item");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getData() {
        HashMap postData = new HashMap();
        postData.put("inv_id", tvInvID.getText().toString());

        PostResponseAsyncTask task = new PostResponseAsyncTask(TransDeliveryItem.this, postData, TransDeliveryItem.this);
        task.execute("https://shop-backend.example/mobileapps/apps-user/trans_del_item.php");
    }

    /**
     * Parse and bind happen in one try block. If any step throws, the toast is shown and
     * grdTransDelItem stays unset, so the summing loop below is skipped.
     */
    @Override
    public void processFinish(String s) {
        try {
            JsonConverter<DeliveryOrderDataSerial> converter = new JsonConverter<>();
            transOrderCart = converter.toArrayList(s, DeliveryOrderDataSerial.class);
            BindDictionary<DeliveryOrderDataSerial> dictionary = new BindDictionary<>();
            dictionary.addStringField(R.id.tvProductNameCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial deliveryOrderDataSerial, int i) {
                    return deliveryOrderDataSerial.product;
                }
            });
            dictionary.addStringField(R.id.tvStoreNameCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial deliveryOrderDataSerial, int i) {
                    return deliveryOrderDataSerial.store_name;
                }
            });
            dictionary.addStringField(R.id.tvQtyCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial deliveryOrderDataSerial, int i) {
                    return deliveryOrderDataSerial.qty;
                }
            });
            dictionary.addStringField(R.id.tvTotalCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial deliveryOrderDataSerial, int i) {
                    return deliveryOrderDataSerial.total_amount;
                }
            });
            FunDapter adapter = new FunDapter(this, transOrderCart, R.layout.adapter_cart_delivery, dictionary);
            grdTransDelItem = (GridView) findViewById(R.id.grdOrderCart);
            grdTransDelItem.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(TransDeliveryItem.this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }

        // Sum the per-item totals shown in the grid into the grand total
        int total = 0;
        // Each row view is built again through getView with no parent, and its tvTotalCart text is
        // parsed as an int, so total_amount has to be a plain integer string. For example, rows
        // showing "15000" and "2500" give a total of 17500.
        if (grdTransDelItem != null) {
            for (int i = 0; i < grdTransDelItem.getCount(); i++) {
                View vi = grdTransDelItem.getAdapter().getView(i, null, null);
                TextView tvGrandtotal = (TextView) vi.findViewById(R.id.tvTotalCart);
                int hasil = Integer.parseInt(tvGrandtotal.getText().toString());
                total += hasil;
                // This runs on every pass, so after the last row the view holds the final sum.
                tvTotal.setText(String.valueOf(total));
            }
        }

        // The grand total is read back from tvTotal's text. A value of zero or less is treated as
        // an empty cart and triggers the toast.
        double cek_total = Integer.parseInt(tvTotal.getText().toString());
        if (cek_total <= 0) {
            Toast.makeText(TransDeliveryItem.this, "Keranjang anda kosong", Toast.LENGTH_LONG).show();
        }
    }
}
