/*
 * Shows the details of one store invoice: the buyer fields and invoice text come from the
 * launching intent, and a list of billing rows comes from a POST keyed by that invoice. onCreate
 * fills the text views first, then calls getData, whose task reports back through processFinish,
 * where the JSON reply is turned into a list and bound to the list view row by row. The text views
 * are the shared state: getData and both buttons read the invoice and buyer values from them
 * rather than from the intent, so the invoice must be shown before any request is sent. Tapping
 * the refresh image repeats the request.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.OlstoreBillDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreVerificationActivity extends AppCompatActivity implements AsyncResponse{

    /**
     * These views hold the buyer and invoice values for the whole screen; later requests and the
     * forwarded intents read back whatever text they show.
     */
    TextView tvUser,tvEmail,tvPhone,tvInvoice,tvStatus;
    ImageView imgRef;
    Button btnDataOrder,btnDataPayment;
    ProgressDialog pd;
    ListView lvStoreVerification;
    /**
     * Rows parsed from the latest response; replaced on each successful parse.
     */
    private ArrayList<OlstoreBillDataSerial> olstoreOrderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_verification);

        pd                      = new ProgressDialog(this);
        imgRef                  = (ImageView)findViewById(R.id.imgRefresh);
        btnDataOrder            = (Button)findViewById(R.id.btnDataOrder);
        btnDataPayment          = (Button)findViewById(R.id.btnDataPayment);
        tvUser                  = (TextView)findViewById(R.id.tvNameUser);
        tvEmail                 = (TextView)findViewById(R.id.tvEmailUser);
        tvPhone                 = (TextView)findViewById(R.id.tvPhoneUser);
        tvInvoice               = (TextView)findViewById(R.id.tvInvoice);
        tvStatus                = (TextView)findViewById(R.id.tvStatus);

        // Extras are read under the keys the caller used; a missing key yields null from
        // getStringExtra.
        String invoice          = getIntent().getStringExtra("invoice");
        String price            = getIntent().getStringExtra("value");
        String uemail           = getIntent().getStringExtra("email");
        String uname            = getIntent().getStringExtra("user");
        String uphone           = getIntent().getStringExtra("phone");
        String note             = getIntent().getStringExtra("note");

        tvInvoice.setText(invoice);
        tvStatus.setText(note);
        tvUser.setText(uname);
        tvEmail.setText(uemail);
        tvPhone.setText(uphone);

        // Must run after tvInvoice is set, because getData sends the invoice text shown in that
        // view.
        getData();

        //data order
        btnDataOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the buyer and invoice as currently shown, under the keys uemail, uname,
                // uphone and inv, which differ from the keys this screen was started with.
                Intent x = new Intent(getApplicationContext(), StoreDataOrderActivity.class);
                x.putExtra("uemail",tvEmail.getText().toString());
                x.putExtra("uname",tvUser.getText().toString());
                x.putExtra("uphone",tvPhone.getText().toString());
                x.putExtra("inv",tvInvoice.getText().toString());
                startActivity(x);
            }
        });

        //data payment
        btnDataPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same four values and keys as the order button, sent to the payment screen
                // instead.
                Intent xb = new Intent(getApplicationContext(), StoreDataPaymentActivity.class);
                xb.putExtra("uemail",tvEmail.getText().toString());
                xb.putExtra("uname",tvUser.getText().toString());
                xb.putExtra("uphone",tvPhone.getText().toString());
                xb.putExtra("inv",tvInvoice.getText().toString());
                startActivity(xb);
            }
        });

        //OnRefresh Picture
        imgRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-sends the request; the new response replaces the adapter in processFinish.
                getData();
            }
        });

        // back option menu
        getSupportActionBar().setTitle("Data Invoice");
        // The up arrow this enables is handled by onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns true to mark the up navigation as handled, so the user
        // goes back to the screen that started it.
        finish();
        return true;
    }

    /**
     * Posts a single field, inv_id, set to the shown invoice text; the activity is passed both as
     * context and as the AsyncResponse, so the reply arrives in processFinish.
     */
    private void getData() {
        HashMap<String,String> data = new HashMap<>();
        data.put("inv_id",tvInvoice.getText().toString());
        PostResponseAsyncTask task = new PostResponseAsyncTask(StoreVerificationActivity.this,data,StoreVerificationActivity.this);
        task.execute("https://shop-backend.example/mobileapps/apps-user/trans_store_detail.php");

    }

    @Override
    public void processFinish(String s) {
        try{
            //init json converter
            olstoreOrderList = new JsonConverter<OlstoreBillDataSerial>().toArrayList(s, OlstoreBillDataSerial.class);
            // Each entry ties a text view id in the row layout to one string field of a row, so
            // every row shows payment, amount, address, city, weight, courier, sending type,
            // shipping amount, resi number and total.
            BindDictionary<OlstoreBillDataSerial> dictionary = new BindDictionary<OlstoreBillDataSerial>();
            dictionary.addStringField(R.id.tvPayment, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.payment;
                }
            });
            dictionary.addStringField(R.id.tvAmount, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.amount;
                }
            });
            dictionary.addStringField(R.id.tvSendingAddress, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.sending_address;
                }
            });
            dictionary.addStringField(R.id.tvCity, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.city;
                }
            });
            dictionary.addStringField(R.id.tvWeight, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.total_weight;
                }
            });
            dictionary.addStringField(R.id.tvCouruier, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.courier;
                }
            });
            dictionary.addStringField(R.id.tvSendingType, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.sending_type;
                }
            });
            dictionary.addStringField(R.id.tvSendingAmount, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.shipping_amount;
                }
            });

            dictionary.addStringField(R.id.tvResiNumber, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.resi_number;
                }
            });
            dictionary.addStringField(R.id.tvTotalAmount, new StringExtractor<OlstoreBillDataSerial>() {
                @Override
                public String getStringValue(OlstoreBillDataSerial olstoreBillDataSerial, int i) {
                    return olstoreBillDataSerial.total_amount;
                }
            });

            // A new adapter is built on every response, so a refresh replaces the old rows instead
            // of appending to them.
            FunDapter<OlstoreBillDataSerial> adapter = new FunDapter<>(StoreVerificationActivity.this, olstoreOrderList, R.layout.adapter_store_verification, dictionary);
            // The list view is looked up here, not in onCreate, so the field stays null until the
            // first response is bound.
            lvStoreVerification = (ListView)findViewById(R.id.lvStVerivication);
            lvStoreVerification.setAdapter(adapter);
        }catch (Exception E){
            // Any exception, including an unparsable or empty body, only shows this long toast;
            // the list keeps whatever adapter it had before.
            Toast.makeText(StoreVerificationActivity.this,"Data tidak ada",Toast.LENGTH_LONG).show();
        }
    }
}
