/*
 * Shows the detail of one delivery order: the header fields are copied from the launching Intent's
 * extras, and the address, distance, amount and driver rows come from a POST to
 * delivery_detail.php keyed by the invoice id. The order id shown in tvOrderId is the shared
 * state: getData, the item button and the cancel request all read it back from that TextView, so
 * it has to be set before any of them runs. The status text decides which buttons stay visible.
 * The call button opens the dialer for the driver's phone after a CALL_PHONE permission check, and
 * the cancel button posts to cancel_delivery.php through the app-wide Volley queue and then opens
 * HomeActivity.
 */
package app.sellenia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.DeliveryBillDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransDelivery extends AppCompatActivity implements AsyncResponse {
    TextView tvName, tvEmail, tvPhone, tvArea, tvOrderId, tvTanggal, tvStatus, tvTempatTujuan, tvAlamatTujuan, tvClue, tvJarak, tvProductAmount, tvDeliveryAmount, tvTotal_amount,
             tvDriver, tvDname, tvDphone;
    ListView lvTransDel;
    ProgressDialog pd;
    Button btnBatal,btnItem, btnPhone;

    private ArrayList<DeliveryBillDataSerial> transDelList;

    /**
     * Request code for the CALL_PHONE permission request; onRequestPermissionsResult compares
     * against it to recognise the answer to the request made in makePhoneCall.
     */
    private static int REQUEST_CALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_delivery);

        pd = new ProgressDialog(this);
        tvName = (TextView) findViewById(R.id.tvNameUser);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvOrderId = (TextView) findViewById(R.id.txtOrderId);
        tvTanggal = (TextView) findViewById(R.id.txtTanggal);
        tvStatus = (TextView) findViewById(R.id.txtStatus);
        tvTempatTujuan = (TextView) findViewById(R.id.txtTempatTujuan);
        tvAlamatTujuan = (TextView) findViewById(R.id.txtAlamatTujuan);
        tvClue = (TextView) findViewById(R.id.txtClue);
        tvJarak = (TextView) findViewById(R.id.txtJarak);
        tvProductAmount = (TextView) findViewById(R.id.txtProductAmount);
        tvDeliveryAmount = (TextView) findViewById(R.id.txtDeliveryAmount);
        tvTotal_amount = (TextView) findViewById(R.id.txtTotalAmount);
        tvDriver = (TextView) findViewById(R.id.txtDriver);
        tvDname = (TextView) findViewById(R.id.tvDname);
        tvDphone = (TextView) findViewById(R.id.tvDphone);

        btnBatal = (Button) findViewById(R.id.btnBatal);
        btnItem = (Button) findViewById(R.id.btnItem);
        btnPhone = (Button) findViewById(R.id.btPhone);

        // The "invoice" extra is stored only in tvOrderId; every later use of the order id reads
        // this view's text, not the extra. A missing extra leaves the view empty.
        String order_id = getIntent().getStringExtra("invoice") ;
        tvOrderId.setText(order_id);

        String tanggal = getIntent().getStringExtra("date");
        tvTanggal.setText(tanggal);

        String status = getIntent().getStringExtra("note");
        tvStatus.setText(status);

        String email = getIntent().getStringExtra("email");
        tvEmail.setText(email);

        String name = getIntent().getStringExtra("user");
        tvName.setText(name);

        String area = getIntent().getStringExtra("affiliate");
        tvArea.setText(area);

        String drvName = getIntent().getStringExtra("dName");
        tvDname.setText(drvName);

        String drvPhone = getIntent().getStringExtra("dPhone");
        tvDphone.setText(drvPhone);

        // The status is read back from the view, so a missing "note" extra gives an empty string
        // that matches none of the cases below, and both buttons stay visible.
        String stats = tvStatus.getText().toString();
        // The comparisons are exact and case-sensitive. "batal" and "selesai" hide both the cancel
        // and call buttons, while "menunggu" hides only the call button, so cancelling stays
        // possible.
        if(stats.equals("batal")){
            btnBatal.setVisibility(View.GONE);
            btnPhone.setVisibility(View.GONE);
        }
        if(stats.equals("selesai")){
            btnBatal.setVisibility(View.GONE);
            btnPhone.setVisibility(View.GONE);
        }
        if(stats.equals("menunggu")){
            btnPhone.setVisibility(View.GONE);
        }

        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePhoneCall();
            }
        });

        btnBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batal();
            }
        });

        // Passes the current order id under the key "invId", which TransDeliveryItem reads from
        // its extras to load the items.
        btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),TransDeliveryItem.class);
                i.putExtra("invId",tvOrderId.getText().toString());
                startActivity(i);
            }
        });

        // This has to come after tvOrderId is filled, because the POST body is built from that
        // view's text.
        getData();

        getSupportActionBar().setTitle("Detil Transaksi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * The Up arrow just finishes this activity, returning to whichever screen launched it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Reads the number from tvDphone, so a blank or whitespace-only number only shows a toast.
     * Without the permission it only asks for it, and the dial happens later in
     * onRequestPermissionsResult. With the permission it opens the dialer prefilled with "tel:"
     * plus the number.
     */
    private void makePhoneCall() {
        String number = tvDphone.getText().toString();
        if (number.trim().length() > 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            } else {
                String dial = "tel:" + number;
                // ACTION_DIAL only fills in the number in the dialer. The user still has to press
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dial)));
            }
        } else {
            Toast.makeText(TransDelivery.this, "Nomor telepon tidak valid", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult (int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults){
        if (requestCode == REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makePhoneCall();
            } else {
                Toast.makeText(this, "Permintaan panggilan ditolak", Toast.LENGTH_SHORT).show();
                //membuka dialer tidak memerlukan izin, nomor tetap bisa dihubungi dari sana
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvDphone.getText().toString())));
            }
        }
    }

    /**
     * Posts inv_id through PostResponseAsyncTask. Because this activity is passed as the
     * AsyncResponse, the response body arrives in processFinish.
     */
    private void getData() {
        HashMap postData = new HashMap();
        postData.put("inv_id", tvOrderId.getText().toString());

        PostResponseAsyncTask task = new PostResponseAsyncTask(TransDelivery.this, postData, TransDelivery.this);
        task.execute("https://shop-backend.example/mobileapps/apps-user/delivery_detail.php");
    }

    @Override
    public void processFinish(String s) {
        JsonConverter<DeliveryBillDataSerial> converter = new JsonConverter<>();
        try {
            transDelList = converter.toArrayList(s,DeliveryBillDataSerial.class);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
            return;
        }

        // Each addStringField maps a view id inside an adapter_trans_delivery row to one field of
        // the row object. FunDapter fills these ids in each row it inflates, not the activity's
        // own views with the same ids.
        BindDictionary<DeliveryBillDataSerial> dictionary = new BindDictionary<>();
        dictionary.addStringField(R.id.txtTempatTujuan, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.p_sending_address;
            }
        });
        dictionary.addStringField(R.id.txtAlamatTujuan, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.sending_address;
            }
        });
        dictionary.addStringField(R.id.txtClue, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.clue;
            }
        });
        dictionary.addStringField(R.id.txtJarak, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.distance;
            }
        });
        dictionary.addStringField(R.id.txtProductAmount, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.product_amount;
            }
        });
        dictionary.addStringField(R.id.txtDeliveryAmount, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.delivery_amount;
            }
        });
        dictionary.addStringField(R.id.txtTotalAmount, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.total_amount;
            }
        });
        dictionary.addStringField(R.id.txtDriver, new StringExtractor<DeliveryBillDataSerial>() {
            @Override
            public String getStringValue(DeliveryBillDataSerial deliveryBillDataSerial, int i) {
                return deliveryBillDataSerial.driver_name;
            }
        });
        // One list row per parsed element. The ListView is only looked up here, after a successful
        // parse.
        FunDapter adapter = new FunDapter(this, transDelList, R.layout.adapter_trans_delivery, dictionary);
        lvTransDel = (ListView) findViewById(R.id.lstTransDel);
        lvTransDel.setAdapter(adapter);
    }

    /**
     * The progress dialog is not cancelable, so it blocks the screen until the POST finishes. Both
     * the success and error listeners cancel it.
     */
    private void batal() {
        pd.setMessage("Pembatalan Order");
        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/mobileapps/apps-user/cancel_delivery.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                // A body that is not a JSON object with a "message" key counts as a failure. It
                // shows the failure toast and returns, staying on this screen, so only a parsed
                // message leads on to HomeActivity.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(TransDelivery.this, "Pesan : " + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TransDelivery.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
                    return;
                }
                // HomeActivity is started without finishing this activity, so this screen stays on
                // the back stack.
                Intent home = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(home);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(TransDelivery.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the form body, so the order id is read from
            // tvOrderId at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("inv_id", tvOrderId.getText().toString());
                return param;
            }
        };
        // The request runs on the shared queue held by MyApplication. Volley delivers both
        // listeners on the main thread, so they can touch views and the dialog directly.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
