/*
 * Second step of a custom order. It shows the user and store details received as extras, takes a
 * product name, price and quantity, posts the item to the order service, and lists the user's
 * existing custom items in a grid. The quantity lives in counter and is mirrored into tvqty, and
 * the total (price times quantity) is written to tvTotalAmount, which is what gets posted. A
 * successful post restarts this activity with the same extras, so onCreate runs again, resets the
 * quantity and reloads the cart through getData and processFinish. Finish opens CartDelivery; the
 * change button and up navigation return to CustomDelActivity.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.DeliveryOrderDataSerial;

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

public class CustomDelFinishActivity extends AppCompatActivity implements AsyncResponse {
    TextView tvNameStore, tvPlaceStore, tvAddrStore, tvUser, tvEmail, tvPhone, tvAffiliate, tvqty, tvTotalAmount;
    Button btnOrder, btnFinish, btnGanti;
    EditText etNamaProduk, etHarga;
    GridView grdCartCust;

    final String LOG = CustomDelFinishActivity.class.getSimpleName();

    private ArrayList<DeliveryOrderDataSerial> customList;
    ProgressDialog pd;

    /**
     * Quantity counter; the plus and minus handlers copy it into tvqty, and the total and the
     * posted qty read tvqty rather than this field.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_del_finish);

        pd=new ProgressDialog(this);

        tvUser = (TextView) findViewById(R.id.tvNameUser);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);
        tvAffiliate = (TextView) findViewById(R.id.tvAffiliate);
        tvNameStore = (TextView) findViewById(R.id.txtNameStore);
        tvPlaceStore = (TextView) findViewById(R.id.txtPlaceStore);
        tvAddrStore = (TextView) findViewById(R.id.txtAddrStore);
        tvqty = (TextView) findViewById(R.id.txtQty);
        tvTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        etHarga = (EditText) findViewById(R.id.etHarga);
        etNamaProduk = (EditText) findViewById(R.id.etNamaProduk);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnGanti = (Button) findViewById(R.id.btnGanti);

        String name = getIntent().getStringExtra("uname");
        tvUser.setText(name);

        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        String telp = getIntent().getStringExtra("uphone");
        tvPhone.setText(telp);

        String aff = getIntent().getStringExtra("aff");
        tvAffiliate.setText(aff);

        String namaStore = getIntent().getStringExtra("namastore");
        tvNameStore.setText(namaStore);

        String nameTempat = getIntent().getStringExtra("namatempat");
        tvPlaceStore.setText(nameTempat);

        String alamatStore = getIntent().getStringExtra("alamatstore");
        tvAddrStore.setText(alamatStore);

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Text is compared exactly, so only an empty field and the literal "0" are refused
                // here; any other text goes on to addItem.
                String harga = etHarga.getText().toString();
                if ( harga.equals("")){
                    Toast.makeText(CustomDelFinishActivity.this, "Harga tidak boleh kosong", Toast.LENGTH_SHORT).show();
                }else if ( harga.equals("0")){
                    Toast.makeText(CustomDelFinishActivity.this, "Harga tidak boleh nol", Toast.LENGTH_SHORT).show();
                }else {
                    addItem();
                }
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // CartDelivery is started without finishing, so this screen stays on the back
                // stack.
                Intent i = new Intent(getApplicationContext(), CartDelivery.class);
                i.putExtra("uemail", tvEmail.getText().toString());
                i.putExtra("uname", tvUser.getText().toString());
                i.putExtra("uphone", tvPhone.getText().toString());
                i.putExtra("aff", tvAffiliate.getText().toString());
                startActivity(i);
            }
        });

        btnGanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Unlike up navigation, this does not finish the current screen, so pressing back
                // later returns here.
                Intent i = new Intent(getApplicationContext(), CustomDelActivity.class);
                i.putExtra("uemail", tvEmail.getText().toString());
                i.putExtra("uname", tvUser.getText().toString());
                i.putExtra("uphone", tvPhone.getText().toString());
                i.putExtra("aff", tvAffiliate.getText().toString());
                startActivity(i);
            }
        });

        // Computes the starting total from whatever text the price field and quantity view hold at
        // creation; both must parse as integers for this to succeed.
        countPrice();

        // Fetches the user's existing custom items by email; the answer arrives later in
        // processFinish.
        getData();

        getSupportActionBar().setTitle("Pesanan Khusus");
        // Relies on tvNameStore having been filled from the namastore extra above.
        getSupportActionBar().setSubtitle(tvNameStore.getText().toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent i = new Intent(getApplicationContext(), CustomDelActivity.class);
        i.putExtra("uemail", tvEmail.getText().toString());
        i.putExtra("uname", tvUser.getText().toString());
        i.putExtra("uphone", tvPhone.getText().toString());
        i.putExtra("aff", tvAffiliate.getText().toString());
        startActivity(i);
        finish();
        return true;
    }

    private void countPrice() {
        // Price times quantity in int arithmetic, e.g. price 5000 and quantity 3 give 15000.
        int amount = Integer.parseInt(etHarga.getText().toString()) * Integer.parseInt(tvqty.getText().toString());
        tvTotalAmount.setText(String.valueOf(amount));
    }

    public void Countplus(View view) {
        // The counter is raised before it is shown, so the zero-or-less branch is reached only if
        // counter was already below zero; an empty price shows a total of "0", otherwise e.g.
        // price 2000 at quantity 2 gives 4000.
        counter ++;
        tvqty.setText(Integer.toString(counter));
        if (Integer.parseInt(tvqty.getText().toString()) <= 0){
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvqty.setText("1");
        }else if (etHarga.getText().toString().isEmpty()){
            tvTotalAmount.setText("0");
        }else {
            int amount = Integer.parseInt(etHarga.getText().toString()) * Integer.parseInt(tvqty.getText().toString());
            tvTotalAmount.setText(String.valueOf(amount));
        }
    }

    public void Countminus(View view) {
        // Going below 1 is refused: from 1 the counter drops to 0, a toast appears, and both
        // counter and tvqty return to 1 while the total keeps the value it had for quantity 1.
        counter --;
        tvqty.setText(Integer.toString(counter));
        if (Integer.parseInt(tvqty.getText().toString()) <= 0){
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvqty.setText("1");
            counter = 1;
        }else if (etHarga.getText().toString().isEmpty()){
            tvTotalAmount.setText("0");
        }else {
            int newprice = Integer.parseInt(etHarga.getText().toString()) * Integer.parseInt(tvqty.getText().toString());
            tvTotalAmount.setText(String.valueOf(newprice));
        }
    }

    private void addItem() {
        // Refreshes the total so the amount fields sent below match the current price and
        // quantity.
        countPrice();

        pd.setMessage("Layanan Delivery");
        // A non-cancelable dialog blocks input until one of the two listeners cancels it.
        pd.setCancelable(false);
        pd.show();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://delivery-service.example/mobileapps/apps-user/order_delivery_c.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pd.cancel();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A reply without a message key throws JSONException, which shows the
                            // failure toast and returns before the restart, leaving the entered
                            // values on screen.
                            String msg = jObj.getString("message");
                            Toast.makeText(CustomDelFinishActivity.this, " "+msg, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            Toast.makeText(CustomDelFinishActivity.this, "pesan : Gagal Insert Data" , Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Restarts this screen with the same seven extras and finishes the current
                        // one, so the new instance starts with counter at 1, views rebuilt from
                        // the layout and the cart reloaded including the new item.
                        Intent intent=new Intent(getApplicationContext(),CustomDelFinishActivity.class);
                        intent.putExtra("uemail",tvEmail.getText().toString());
                        intent.putExtra("uname",tvUser.getText().toString());
                        intent.putExtra("uphone",tvPhone.getText().toString());
                        intent.putExtra("aff",tvAffiliate.getText().toString());
                        intent.putExtra("namastore",tvNameStore.getText().toString());
                        intent.putExtra("namatempat",tvPlaceStore.getText().toString());
                        intent.putExtra("alamatstore",tvAddrStore.getText().toString());
                        startActivity(intent);
                        finish();

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pd.cancel();
                // Network or HTTP errors only show a toast; the screen and its entered values stay
                // as they are.
                Toast.makeText(CustomDelFinishActivity.this, "pesan : Gagal Insert Data" , Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when it builds the form-encoded body, so the view texts are
                // read at send time; user_id carries the uname extra, and amount and total_amount
                // both carry the same total.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", tvUser.getText().toString());
                params.put("email", tvEmail.getText().toString());
                params.put("product", etNamaProduk.getText().toString());
                params.put("store_name", tvNameStore.getText().toString());
                params.put("store_address", tvAddrStore.getText().toString());
                params.put("qty", tvqty.getText().toString());
                params.put("price", etHarga.getText().toString());
                params.put("amount", tvTotalAmount.getText().toString());
                params.put("total_amount", tvTotalAmount.getText().toString());

                return params;
            }

        };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void getData(){

        // The cart query is keyed only by the user's email.
        HashMap<String,String> postData = new HashMap<String, String>();
        postData.put("email", tvEmail.getText().toString());

        // This activity is both the context and the AsyncResponse, so the reply is handed to
        // processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, this);
        task.execute("https://delivery-service.example/mobileapps/apps-user/delivery_order_cart.php");
    }

    @Override
    public void processFinish(String result) {
        try{

            JsonConverter<DeliveryOrderDataSerial> converter = new JsonConverter<DeliveryOrderDataSerial>();
            // Parses the reply as a JSON array of cart items; a reply that is not such an array
            // throws and lands in the catch below.
            customList = converter.toArrayList(result, DeliveryOrderDataSerial.class);

            BindDictionary<DeliveryOrderDataSerial> dictionary = new BindDictionary<DeliveryOrderDataSerial>();
            // Each of the four extractors maps one item field to a view in the
            // adapter_custom_delivery row layout; the extractor parameter is a single item despite
            // sharing the list field's name.
            dictionary.addStringField(R.id.tvProductNameCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial customList, int position) {
                    return customList.product ;
                }
            });
            dictionary.addStringField(R.id.tvStoreNameCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial customList, int position) {
                    return customList.store_name ;
                }
            });
            dictionary.addStringField(R.id.tvQtyCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial customList, int position) {
                    return customList.qty ;
                }
            });
            dictionary.addStringField(R.id.tvTotalCart, new StringExtractor<DeliveryOrderDataSerial>() {
                @Override
                public String getStringValue(DeliveryOrderDataSerial customList, int position) {
                    return customList.total_amount ;
                }
            });

            FunDapter<DeliveryOrderDataSerial> adapter = new FunDapter<DeliveryOrderDataSerial>(this, customList, R.layout.adapter_custom_delivery, dictionary);
            // The grid is looked up only once data has arrived and is given a fresh adapter on
            // each call.
            grdCartCust = (GridView) findViewById(R.id.grdOrderCustom);
            grdCartCust.setAdapter(adapter);
        }
        catch (Exception e)
        {
            // Any failure in parsing or binding only shows a toast; the grid keeps whatever it
            // showed before.
            Toast.makeText(this,"Data tidak ada",Toast.LENGTH_LONG).show();
        }
    }
}
