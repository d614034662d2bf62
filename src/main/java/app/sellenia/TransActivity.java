/*
 * Lists the transactions for one email and routes a tapped row to a detail screen. onCreate shows
 * the email from the intent extra uemail and calls getdata, which posts it to the server;
 * processFinish parses the JSON reply into transList, binds it to the list view, then registers
 * this activity as the click listener. onItemClick reads the tapped row from that same transList,
 * so positions match the adapter, and picks the target screen from the row's category and, for
 * store rows, its note. The refresh image repeats the request and rebinds the list.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.TransactionDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class TransActivity extends AppCompatActivity implements AsyncResponse, AdapterView.OnItemClickListener {

    final String LOG    = "TransActivity";
    TextView tvEmail,tvUser,tvPhone,tvBike;
    ListView lstTrans;
    ImageView imgRfsh,imgTrans;
    /**
     * Rows of the last successful response; onItemClick indexes it directly by list position.
     */
    private ArrayList<TransactionDataSerial> transList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);

        tvEmail         = (TextView) findViewById(R.id.tvEmailUser);
        tvUser          = (TextView) findViewById(R.id.tvNameUser);
        tvPhone         = (TextView) findViewById(R.id.tvPhonelUser);
        tvBike          = (TextView) findViewById(R.id.tvBike);
        imgRfsh         = (ImageView)findViewById(R.id.imgTransaction);

        // The email arrives as uemail and is later read back from tvEmail, so getdata must come
        // after this setText.
        String uemail   = getIntent().getStringExtra("uemail");
        tvEmail.setText(uemail);

        //init list
        getdata();


        //imageview refresh
        imgRfsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the POST; processFinish then sets a fresh adapter with the new rows.
                getdata();
            }
        });

        // back option menu
        getSupportActionBar().setTitle("Transaksi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }
    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the screen and returns true to report the up navigation as handled.
        finish();
        return true;
    }

    private void getdata() {
        HashMap<String,String> data = new HashMap<>();
        // The request sends one field, email, taken from the view rather than from the intent.
        data.put("email",tvEmail.getText().toString());
        // Passing the activity as AsyncResponse routes the reply to processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(TransActivity.this,data,TransActivity.this);
        task.execute("https://shop-backend.example/mobileapps/apps-user/transaction_data.php");
    }


    @Override
    public void processFinish(String s) {
        try{
            // Parses a JSON array into transaction rows; a body that is not such an array throws
            // and lands in the catch.
            transList = new JsonConverter<TransactionDataSerial>().toArrayList(s, TransactionDataSerial.class);
            // Binds date, invoice, category, value and note of each row to the text views of the
            // adapter_trans row layout.
            BindDictionary <TransactionDataSerial> dictionary = new BindDictionary<TransactionDataSerial>();
            dictionary.addStringField(R.id.txtDate, new StringExtractor<TransactionDataSerial>() {
                @Override
                public String getStringValue(TransactionDataSerial transactionDataSerial, int i) {
                    return transactionDataSerial.tanggal;
                }
            });
            dictionary.addStringField(R.id.txtInvoice, new StringExtractor<TransactionDataSerial>() {
                @Override
                public String getStringValue(TransactionDataSerial transactionDataSerial, int i) {
                    return transactionDataSerial.invoice;
                }
            });
            dictionary.addStringField(R.id.txtCategory, new StringExtractor<TransactionDataSerial>() {
                @Override
                public String getStringValue(TransactionDataSerial transactionDataSerial, int i) {
                    return transactionDataSerial.category;
                }
            });
            dictionary.addStringField(R.id.txtValue, new StringExtractor<TransactionDataSerial>() {
                @Override
                public String getStringValue(TransactionDataSerial transactionDataSerial, int i) {
                    return transactionDataSerial.value;
                }
            });
            dictionary.addStringField(R.id.txtNote, new StringExtractor<TransactionDataSerial>() {
                @Override
                public String getStringValue(TransactionDataSerial transactionDataSerial, int i) {
                    return transactionDataSerial.note;
                }
            });

            FunDapter <TransactionDataSerial> adapter = new FunDapter<TransactionDataSerial>(TransActivity.this,transList,R.layout.adapter_trans,dictionary);
            lstTrans = (ListView)findViewById(R.id.lstTrans);
            lstTrans.setAdapter(adapter);
            // The click listener is set only after an adapter exists, so a tapped position always
            // refers to a row of the current transList.
            lstTrans.setOnItemClickListener(TransActivity.this);

        }catch (Exception E){
            // Shows a long toast on any failure; the previous list and transList stay as they
            // were.
            Toast.makeText(TransActivity.this,"Data tidak ada",Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes transList directly because the adapter was built from this same list
        // in processFinish.
        TransactionDataSerial selected = transList.get(i);
        
        String category = selected.category;
        final String note     = selected.note;
        // The checks are separate ifs, but category can match only one literal and the store
        // checks differ by note, so at most one branch runs; any other pair, such as a store row
        // with an unlisted note, does nothing.
        if (category.equals("bike")){

            // Bike and delivery rows send the same twelve extras, including driver name and phone,
            // each to its own screen.
            Intent bike = new Intent(TransActivity.this, TransBike.class);
            bike.putExtra("transid", selected.id);
            bike.putExtra("date", selected.tanggal);
            bike.putExtra("email", selected.email);
            bike.putExtra("user", selected.user);
            bike.putExtra("phone", selected.phone);
            bike.putExtra("invoice", selected.invoice);
            bike.putExtra("category", selected.category);
            bike.putExtra("dName", selected.driver_name);
            bike.putExtra("dPhone", selected.driver_phone);
            bike.putExtra("value", selected.value);
            bike.putExtra("affiliate", selected.affiliate);
            bike.putExtra("note", selected.note);
            startActivity(bike);

        }
        if (category.equals("delivery")){
            Intent delivery = new Intent(TransActivity.this, TransDelivery.class);
            delivery.putExtra("transid", selected.id);
            delivery.putExtra("date", selected.tanggal);
            delivery.putExtra("email", selected.email);
            delivery.putExtra("user", selected.user);
            delivery.putExtra("phone", selected.phone);
            delivery.putExtra("invoice", selected.invoice);
            delivery.putExtra("category", selected.category);
            delivery.putExtra("dName", selected.driver_name);
            delivery.putExtra("dPhone", selected.driver_phone);
            delivery.putExtra("value", selected.value);
            delivery.putExtra("affiliate", selected.affiliate);
            delivery.putExtra("note", selected.note);
            startActivity(delivery);
        }
        if (category.equals("store") && note.equals("sedang diproses")){
            // Store rows with note "sedang diproses" only get a long toast and open no screen.
            Toast.makeText(TransActivity.this,"Data sedang diproses untuk perhitungan ongkos kirim, mohon tunggu sebentar",Toast.LENGTH_LONG).show();
        }
        if (category.equals("store") && note.equals("proses pembayaran")){
            // Note "proses pembayaran" opens StorePayment with just the id, invoice and value.
            Intent st  = new Intent(TransActivity.this, StorePayment.class);
            st.putExtra("transid", selected.id);
            st.putExtra("invoice", selected.invoice);
            st.putExtra("value", selected.value);
            startActivity(st);

        }
        if (category.equals("store") && note.equals("verifikasi pembayaran")){
            // Notes "verifikasi pembayaran" and "pengiriman" both open StoreVerificationActivity
            // with the same seven extras; for example a store row with note "pengiriman" passes
            // its note, which that screen shows in tvStatus, and its invoice, which it posts as
            // inv_id.
            Intent stb  = new Intent(TransActivity.this, StoreVerificationActivity.class);
            stb.putExtra("transid", selected.id);
            stb.putExtra("invoice", selected.invoice);
            stb.putExtra("value", selected.value);
            stb.putExtra("email",selected.email);
            stb.putExtra("user",selected.user);
            stb.putExtra("phone",selected.phone);
            stb.putExtra("note",selected.note);
            startActivity(stb);

        }
        if (category.equals("store") && note.equals("pengiriman")){
            // Identical to the previous branch; only the matched note differs.
            Intent stc  = new Intent(TransActivity.this, StoreVerificationActivity.class);
            stc.putExtra("transid", selected.id);
            stc.putExtra("invoice", selected.invoice);
            stc.putExtra("value", selected.value);
            stc.putExtra("email",selected.email);
            stc.putExtra("user",selected.user);
            stc.putExtra("phone",selected.phone);
            stc.putExtra("note",selected.note);
            startActivity(stc);

        }
    }

    }
