/*
 * Shows one Bike order's details passed in as intent extras, loads its route and price rows from
 * the server, and offers cancelling the order and dialling the driver. onCreate fills the header
 * views from the extras, hides buttons by the status text, then starts the detail request keyed by
 * the invoice now shown in tvOrderId. batal posts that same invoice to the cancel endpoint and
 * opens home on a readable reply. makePhoneCall and onRequestPermissionsResult form a loop: a
 * missing call permission is requested, and a grant re-enters makePhoneCall.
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

import app.sellenia.m_dataobject.TaxiBikeOrderDataSerial;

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

/**
 * Activity ini untuk menampilkan detil transaksi "Bike", membatalkan order dan menelepon driver
 * */

public class TransBike extends AppCompatActivity implements AsyncResponse {
    /**
     * These views also hold state: the order id and driver phone are read back from them by
     * getData, batal and the call code.
     */
    TextView tvName, tvEmail, tvPhone, tvArea, tvOrderId, tvTanggal, tvStatus, tvDname, tvDphone;
    ListView lvTransBike;
    ProgressDialog pd;
    Button btnBatal, btnPhone;

    /**
     * Rows of the order detail; set only by processFinish.
     */
    private ArrayList<TaxiBikeOrderDataSerial> transBikeList;

    /**
     * Request code that onRequestPermissionsResult matches; results under any other code are
     * ignored there.
     */
    private static int REQUEST_CALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_bike);

        pd = new ProgressDialog(this);
        tvName = (TextView) findViewById(R.id.tvNameUser);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvOrderId = (TextView) findViewById(R.id.txtOrderId);
        tvTanggal = (TextView) findViewById(R.id.txtTanggal);
        tvStatus = (TextView) findViewById(R.id.txtStatus);
        tvDname = (TextView) findViewById(R.id.tvDname);
        tvDphone = (TextView) findViewById(R.id.tvDphone);

        btnBatal = (Button) findViewById(R.id.btnBatal);
        btnPhone = (Button) findViewById(R.id.btPhone);

        // A missing extra leaves its view empty, which later becomes an empty invoice or phone
        // number.
        tvOrderId.setText(getIntent().getStringExtra("invoice"));
        tvTanggal.setText(getIntent().getStringExtra("date"));
        tvStatus.setText(getIntent().getStringExtra("note"));
        tvEmail.setText(getIntent().getStringExtra("email"));
        tvName.setText(getIntent().getStringExtra("user"));
        tvPhone.setText(getIntent().getStringExtra("phone"));
        tvArea.setText(getIntent().getStringExtra("affiliate"));
        tvDname.setText(getIntent().getStringExtra("dName"));
        tvDphone.setText(getIntent().getStringExtra("dPhone"));

        //tombol batal dan telepon disembunyikan sesuai status order
        String stats = tvStatus.getText().toString();
        if (stats.equals("batal") || stats.equals("selesai")) {
            btnBatal.setVisibility(View.GONE);
            btnPhone.setVisibility(View.GONE);
        }
        if (stats.equals("menunggu")) {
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

        // Must run after tvOrderId is filled, since the request reads the invoice from it.
        getData();

        getSupportActionBar().setTitle("Detil Transaksi");
        getSupportActionBar().setSubtitle("Bike");
        // The up arrow is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish returns to the screen that opened this one; true marks the navigation as handled.
        finish();
        return true;
    }

    /**
     * A blank or whitespace-only number only shows a toast. Without CALL_PHONE it requests the
     * permission and stops, the answer arriving in onRequestPermissionsResult; with it, the dialer
     * opens prefilled with tel: plus the number, so a phone text of 0812 gives tel:0812.
     */
    private void makePhoneCall() {
        String number = tvDphone.getText().toString();
        if (number.trim().length() > 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            } else {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        } else {
            Toast.makeText(TransBike.this, "Nomor telepon tidak valid", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array counts as a denial here.
        if (requestCode == REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After the grant, makePhoneCall passes its permission check and opens the dialer.
                makePhoneCall();
            } else {
                Toast.makeText(this, "Permintaan panggilan ditolak", Toast.LENGTH_SHORT).show();
                //membuka dialer tidak memerlukan izin, nomor tetap bisa dihubungi dari sana
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvDphone.getText().toString())));
            }
        }
    }

    private void getData() {
        // The detail endpoint is keyed by the invoice; an empty order id sends an empty value.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("invoice", tvOrderId.getText().toString());

        // This activity is both context and callback, so the reply lands in processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(TransBike.this, postData, TransBike.this);
        task.execute("https://shop-backend.example/mobileapps/apps-user/taxi_bike_detail.php");
    }

    @Override
    public void processFinish(String s) {
        try {
            // The reply must be a JSON array of order rows; anything else throws and reaches the
            // catch.
            transBikeList = new JsonConverter<TaxiBikeOrderDataSerial>().toArrayList(s, TaxiBikeOrderDataSerial.class);

            // Binds each row's pick-up and destination names and addresses, hint, distance, total
            // and driver name to ids in adapter_trans_bike.
            BindDictionary<TaxiBikeOrderDataSerial> dictionary = new BindDictionary<TaxiBikeOrderDataSerial>();
            dictionary.addStringField(R.id.txtTempatJemput, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.pick_p_name;
                }
            });
            dictionary.addStringField(R.id.txtAlamatJemput, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.pick_address;
                }
            });
            dictionary.addStringField(R.id.txtTempatTujuan, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.dest_p_name;
                }
            });
            dictionary.addStringField(R.id.txtAlamatTujuan, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.dest_address;
                }
            });
            dictionary.addStringField(R.id.txtClue, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.clue;
                }
            });
            dictionary.addStringField(R.id.txtJarak, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.distance;
                }
            });
            dictionary.addStringField(R.id.txtTotalAmount, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.total_amount;
                }
            });
            dictionary.addStringField(R.id.txtDriver, new StringExtractor<TaxiBikeOrderDataSerial>() {
                @Override
                public String getStringValue(TaxiBikeOrderDataSerial item, int i) {
                    return item.driver_name;
                }
            });

            FunDapter<TaxiBikeOrderDataSerial> adapter = new FunDapter<TaxiBikeOrderDataSerial>(this, transBikeList, R.layout.adapter_trans_bike, dictionary);
            // The list view is looked up only once a reply has been parsed.
            lvTransBike = (ListView) findViewById(R.id.lstTransBike);
            lvTransBike.setAdapter(adapter);
        } catch (Exception e) {
            // On failure the list gets no adapter and only this toast is shown.
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a non-cancelable dialog, posts the invoice to the cancel endpoint and cancels the
     * dialog in whichever callback runs.
     */
    private void batal() {
        pd.setMessage("Pembatalan Order");
        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shop-backend.example/mobileapps/apps-user/cancel_taxi_bike.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whatever it says; only a body that is not JSON
                    // or has no message key counts as failure.
                    Toast.makeText(TransBike.this, "Pesan : " + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TransBike.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the user on this screen after an unreadable reply.
                    return;
                }
                // This screen is not finished, so it stays on the back stack beneath the home
                // screen.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                // A network or HTTP error shows the same text as an unreadable reply.
                Toast.makeText(TransBike.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // The invoice is read when the request is sent, from the same view getData used.
                param.put("invoice", tvOrderId.getText().toString());
                return param;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
