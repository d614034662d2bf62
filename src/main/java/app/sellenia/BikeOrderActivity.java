package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity ini untuk menampilkan "Bike Detil Order" dan membayar dengan "Tunai"
 * */

public class BikeOrderActivity extends AppCompatActivity {

    TextView tvName, tvEmail, tvPhone, tvArea;
    TextView tvTempatJemput, tvAlamatJemput;
    TextView tvTempatTujuan, tvAlamatTujuan;
    TextView tvJarak, tvTarif, tvTarifValue, tvClue;
    Button btnTunai;

    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_order);

        // One dialog is reused for every order attempt.
        pd = new ProgressDialog(this);

        //mengidentifikasi textview dari layout
        tvName = (TextView)findViewById(R.id.tvNameUser);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);
        tvArea = (TextView)findViewById(R.id.tvArea);
        tvClue = (TextView)findViewById(R.id.txtClue);
        tvTempatJemput = (TextView)findViewById(R.id.txtTempatJemput);
        tvAlamatJemput = (TextView)findViewById(R.id.txtAlamatJemput);
        tvTempatTujuan = (TextView)findViewById(R.id.txtTempatTujuan);
        tvAlamatTujuan = (TextView)findViewById(R.id.txtAlamatTujuan);
        tvJarak = (TextView)findViewById(R.id.txtJarak);
        tvTarif = (TextView)findViewById(R.id.txtTarif);
        tvTarifValue = (TextView)findViewById(R.id.txtTarifValue);

        btnTunai = (Button)findViewById(R.id.btnTunai);

        //mendapatkan data User berupa "nama" dari halaman sebelumnya
        String name = getIntent().getStringExtra("uname");
        tvName.setText(name);

        //mendapatkan data User berupa "email" dari halaman sebelumnya
        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        //mendapatkan data User berupa "telephone" dari halaman sebelumnya
        String phone = getIntent().getStringExtra("uphone");
        tvPhone.setText(phone);

        //mendapatkan data User berupa "affiliate" dari halaman sebelumnya
        String area = getIntent().getStringExtra("aff");
        tvArea.setText(area);

        //mendapatkan data User berupa "textjemput" dari halaman sebelumnya
        String textjemput = getIntent().getStringExtra("textjemput");
        tvTempatJemput.setText(textjemput);

        //mendapatkan data User berupa "editjemput" dari halaman sebelumnya
        String tx1 = getIntent().getStringExtra("editjemput");
        tvAlamatJemput.setText(tx1);

        //mendapatkan data User berupa "texttujuan" dari halaman sebelumnya
        String texttujuan = getIntent().getStringExtra("texttujuan");
        tvTempatTujuan.setText(texttujuan);

        //mendapatkan data User berupa "edittujuan" dari halaman sebelumnya
        String tx2 = getIntent().getStringExtra("edittujuan");
        tvAlamatTujuan.setText(tx2);

        //mendapatkan data User berupa "clue" dari halaman sebelumnya
        String clue = getIntent().getStringExtra("clue");
        tvClue.setText(clue);

        //mendapatkan data User berupa "jarak" dari halaman sebelumnya
        String jRute = getIntent().getStringExtra("jarak");
        // For display only. The server gets the raw "jarak" extra without the suffix.
        tvJarak .setText(jRute+"km");

        //mendapatkan data User berupa "texttarif" dari halaman sebelumnya
        String texttarif = getIntent().getStringExtra("texttarif");
        tvTarif.setText(texttarif);

        //mendapatkan data User berupa "valuetarif" dari halaman sebelumnya
        String valuetarif = getIntent().getStringExtra("valuetarif");
        tvTarifValue.setText(valuetarif);

        //menset action bar title dan enable tombol untuk kembali ke halaman sebelumnya
        getSupportActionBar().setTitle("Taxi/Bike order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //tombol untuk proses order
        btnTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request. While one is pending, the non-cancelable dialog
                // covers the screen.
                pesanBike();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    //proses order dikirim ke server
    private void pesanBike(){
        pd.setMessage("Menyimpan Data");
        // Not cancelable, so the user cannot dismiss it. Both listeners close it.
        pd.setCancelable(false);
        pd.show();

        // POST endpoint whose fields come from getParams.
        String url = "https://delivery-service.example/mobileapps/apps-user/taxi_bike_order.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                try{
                    // Any response with a "message" string counts as success and leads to
                    // HomeActivity, whatever the message says. A missing key or a non-JSON body
                    // shows the failure toast and stays here.
                    JSONObject json = new JSONObject(response);
                    String pesan = json.getString("message");
                    Toast.makeText(BikeOrderActivity.this, "pesan : " + pesan, Toast.LENGTH_SHORT).show();
                } catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(BikeOrderActivity.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts HomeActivity on top, and this activity is not finished.
                startActivity(new Intent(BikeOrderActivity.this, HomeActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                // Network and HTTP errors end here, and the order screen stays open so the user
                // can tap again.
                Toast.makeText(BikeOrderActivity.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError{

                //memasukkan variabel yg akan dikirim dengan parameter yg sama pada field databasenya

                Map<String, String> parameter = new HashMap<String, String>();
                // The user_id key receives the displayed name.
                parameter.put("user_id", tvName.getText().toString());
                parameter.put("email", tvEmail.getText().toString());
                parameter.put("phone", tvPhone.getText().toString());
                parameter.put("affiliate", tvArea.getText().toString());

                parameter.put("pick_p_name", tvTempatJemput.getText().toString());
                parameter.put("pick_address", tvAlamatJemput.getText().toString());
                parameter.put("dest_p_name", tvTempatTujuan.getText().toString());
                parameter.put("dest_address", tvAlamatTujuan.getText().toString());

                parameter.put("clue", tvClue.getText().toString());
                parameter.put("distance", getIntent().getStringExtra("jarak"));
                // amount and total_amount carry the same value, the plain number from
                // "valuetarif".
                parameter.put("amount", tvTarifValue.getText().toString());
                parameter.put("total_amount", tvTarifValue.getText().toString());

                return parameter;
            }
        };
        // Volley delivers the listeners on the main thread, so they can touch views directly.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
