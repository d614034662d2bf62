/*
 * Shows the ordered items of one invoice and their grand total. onCreate copies the customer's
 * email, name, phone and invoice text from the intent extras into text views. getData then posts
 * that invoice text to a server script through PostResponseAsyncTask. processFinish receives the
 * reply, turns the JSON array into OlstoreOrderDataSerial rows, binds product, weight, quantity
 * and amount to each grid cell through a FunDapter, and adds the amounts into tvGTotal. The
 * invoice view must be filled before getData runs, because the request reads the id back from that
 * view.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.OlstoreOrderDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AsyncResponse so that PostResponseAsyncTask can hand the response body to
 * processFinish.
 */
public class StoreDataOrderActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = StoreDataOrderActivity.class.getSimpleName();

    GridView grdStoreData;
    TextView tvGTotal, tvEmail, tvUser, tvPhone, tvInvoice;

    ProgressDialog pd;

    /**
     * Replaced on each successful response; the grid adapter reads its rows from this list.
     */
    private  ArrayList<OlstoreOrderDataSerial> olstOrderData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_data_order);

        pd = new ProgressDialog(StoreDataOrderActivity.this);

        tvInvoice   = (TextView)findViewById(R.id.tvInvoice);
        tvEmail     = (TextView)findViewById(R.id.tvEmailUser);
        tvUser      = (TextView)findViewById(R.id.tvNameUser);
        tvPhone     = (TextView)findViewById(R.id.tvPhonelUser);
        tvGTotal    = (TextView)findViewById(R.id.tvGtotal);

        Intent inv_intent =getIntent();
        final String uemail = inv_intent.getExtras().getString("uemail");
        final String uname  = inv_intent.getExtras().getString("uname");
        final String uphone = inv_intent.getExtras().getString("uphone");
        final String inv_desc = inv_intent.getExtras().getString("inv");

        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);
        tvInvoice.setText(inv_desc);

        // Must stay after tvInvoice.setText, since getData reads the invoice id from that view
        // rather than from the extras.
        getData();

        // Create Action BAr
        getSupportActionBar().setTitle("Store data order");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Sends a form with the single key "inv_id". The activity is passed twice, as the context and
     * as the AsyncResponse, so the reply arrives in processFinish.
     */
    private void getData(){

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("inv_id", tvInvoice.getText().toString());
        PostResponseAsyncTask task = new PostResponseAsyncTask(StoreDataOrderActivity.this, postData, this);
        String url = "https://shop-orders.example/mobileapps/apps-user/store_order_data.php";
        task.execute(url);

    }

    @Override
    public void processFinish(String output) {

        try {
            // If the reply cannot be converted, the catch shows a long toast and returns, so the
            // grid and the grand total keep whatever they showed before.
            olstOrderData = new JsonConverter<OlstoreOrderDataSerial>().toArrayList(output, OlstoreOrderDataSerial.class);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
            return;
        }
        BindDictionary<OlstoreOrderDataSerial> dictionary = new BindDictionary<OlstoreOrderDataSerial>();

        dictionary.addStringField(R.id.tvProductNameCart, new StringExtractor<OlstoreOrderDataSerial>() {
            @Override
            public String getStringValue(OlstoreOrderDataSerial olstOrderData, int position) {

                return olstOrderData.product;
            }
        });

        dictionary.addStringField(R.id.tvWeightProductCart, new StringExtractor<OlstoreOrderDataSerial>() {
            @Override
            public String getStringValue(OlstoreOrderDataSerial olstOrderData, int position) {

                return olstOrderData.weight;
            }
        });

        dictionary.addStringField(R.id.tvQtyCart, new StringExtractor<OlstoreOrderDataSerial>() {
            @Override
            public String getStringValue(OlstoreOrderDataSerial olstOrderData, int position) {

                return olstOrderData.qty;
            }
        });

        dictionary.addStringField(R.id.tvTotalCart, new StringExtractor<OlstoreOrderDataSerial>() {
            @Override
            public String getStringValue(OlstoreOrderDataSerial olstOrderData, int position) {

                return olstOrderData.amount;
            }
        });

        // Each grid cell inflates adapter_cart_store, and the four extractors above fill its text
        // views from the row at that position.
        FunDapter adapter = new FunDapter<OlstoreOrderDataSerial>(this, olstOrderData, R.layout.adapter_cart_store, dictionary);

        grdStoreData = (GridView)findViewById(R.id.grdStoreData);

        grdStoreData.setAdapter(adapter);

        // Sum the totals of all items into the grand total
        int  totalaccum = 0;

        // Builds each row's view again through getView with no recycled view, reads the amount
        // text from tvTotalCart and parses it as an int. For amounts "15000" and "2500", tvGTotal
        // shows 15000 and then 17500. With an empty list the loop body never runs, so tvGTotal
        // keeps its earlier text. Text that is not a whole number, such as "1500.00", makes
        // parseInt throw NumberFormatException, and nothing in this loop catches it.
        for (int x = 0; x < grdStoreData.getCount(); x++){
            //access the view
            View listitem = grdStoreData.getAdapter().getView(x, null, null);
            //retrieve the item total
            TextView val1 = (TextView)listitem.findViewById(R.id.tvTotalCart);

            totalaccum = totalaccum + Integer.parseInt( val1.getText().toString());
            tvGTotal.setText(String.valueOf(totalaccum));
        }

    }
}
