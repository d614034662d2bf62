/*
 * Lists the payments recorded for one invoice. onCreate copies email, name, phone and invoice from
 * the intent extras into text views and calls getData, which posts the invoice text to a server
 * script. processFinish turns the JSON reply into PaymentDataSerial rows. A FunDapter then shows,
 * for each row, the date, payment type, destination bank, source bank, account number, account
 * name, amount and a proof image in a grid cell. The image field holds a URL string, which
 * Universal Image Loader fetches into the cell's ImageView. No total is computed on this screen.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.PaymentDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The AsyncResponse interface lets PostResponseAsyncTask deliver the server's body to
 * processFinish.
 */
public class StoreDataPaymentActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = StoreDataPaymentActivity.class.getSimpleName();

    GridView grdStorePayment;
    TextView tvEmail, tvUser, tvPhone, tvInvoice;

    ProgressDialog pd;

    /**
     * Set from each successful response and used as the adapter's backing list.
     */
    private ArrayList<PaymentDataSerial> paymentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_data_payment);

        pd = new ProgressDialog(StoreDataPaymentActivity.this);

        tvInvoice   = (TextView)findViewById(R.id.tvInvoice);
        tvEmail     = (TextView)findViewById(R.id.tvEmailUser);
        tvUser      = (TextView)findViewById(R.id.tvNameUser);
        tvPhone     = (TextView)findViewById(R.id.tvPhonelUser);

        Intent p_intent =getIntent();
        final String uemail = p_intent.getExtras().getString("uemail");
        final String uname  = p_intent.getExtras().getString("uname");
        final String uphone = p_intent.getExtras().getString("uphone");
        final String inv_desc = p_intent.getExtras().getString("inv");

        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);
        tvInvoice.setText(inv_desc);

        // Must follow tvInvoice.setText, because getData sends the text currently in tvInvoice.
        getData();

        // Create Action BAr
        getSupportActionBar().setTitle("Data pembayaran invoice");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The form carries one field, keyed "invoice". The activity serves as both the context and the
     * response handler of the task.
     */
    private void getData(){

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("invoice", tvInvoice.getText().toString());
        PostResponseAsyncTask task = new PostResponseAsyncTask(StoreDataPaymentActivity.this, postData, this);
        String url = "https://shop-orders.example/mobileapps/apps-user/store_payment_data.php";
        task.execute(url);

    }

    @Override
    public void processFinish(String output) {

        // Any failure to convert the reply shows a long toast and leaves the grid unchanged.
        try {
            paymentData = new JsonConverter<PaymentDataSerial>().toArrayList(output, PaymentDataSerial.class);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
            return;
        }
        BindDictionary<PaymentDataSerial> dictionary = new BindDictionary<PaymentDataSerial>();

        // Each extractor returns one string field of the row for its target view. The position
        // argument is not used by any of them.
        dictionary.addStringField(R.id.tvTanggal, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.tanggal;
            }
        });

        dictionary.addStringField(R.id.tvPayment, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.type;
            }
        });

        dictionary.addStringField(R.id.tvToBank, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.to_bank;
            }
        });

        dictionary.addStringField(R.id.tvFromBank, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.from_bank;
            }
        });

        dictionary.addStringField(R.id.tvNoRek, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.from_bank_account_number;
            }
        });

        dictionary.addStringField(R.id.tvAtasNama, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.from_bank_account_name;
            }
        });

        dictionary.addStringField(R.id.tvAmount, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {

                return paymentDataSerial.amount;
            }
        });

        // The extractor supplies the row's image string, and FunDapter passes it, together with
        // the cell's ImageView, to the loader below. Universal Image Loader must have been
        // initialised with a configuration before displayImage is called; otherwise the library
        // throws.
        dictionary.addDynamicImageField(R.id.imgImage, new StringExtractor<PaymentDataSerial>() {
            @Override
            public String getStringValue(PaymentDataSerial paymentDataSerial, int position) {
                return paymentDataSerial.image;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
            }
        });

        // Each cell inflates adapter_store_payment and is filled through the dictionary's text and
        // image fields.
        FunDapter adapter = new FunDapter<PaymentDataSerial>(this, paymentData, R.layout.adapter_store_payment, dictionary);

        grdStorePayment = (GridView)findViewById(R.id.grdStorePayment);

        grdStorePayment.setAdapter(adapter);

    }
}
