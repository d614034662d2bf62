/*
 * Shows the signed-in user's store cart and turns it into an order. onCreate fills the user fields
 * from the launching intent and wires the area spinner and click listeners, then getData posts the
 * email to the cart endpoint. processFinish receives the JSON reply, binds it to the grid, and
 * sums amounts and weights into the sub-total and weight views. Picking an area sets a fixed
 * shipping cost, and countPrice adds it to the sub-total. The text views act as shared state:
 * pesanStore reads them all when the order is sent, and tapping a row hands that line to
 * CartStoreItem for editing.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.OlstoreOrderDataSerial;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so the cart download started in getData calls back into processFinish,
 * and OnItemClickListener so tapping a grid row opens the item editor.
 */
public class CartStore extends AppCompatActivity implements AsyncResponse, AdapterView.OnItemClickListener {
    final String LOG = "CartStore";


    /**
     * The up arrow closes this screen and returns to whatever activity sits below it on the back
     * stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Request code for the destination address picker; onActivityResult writes the chosen place
     * into tvTujuan only when REQUEST_CODE equals this value.
     */
    public  static final int PICK_UP = 0;
    /**
     * Holds the request code of the last autocomplete launch; because it is static, its value is
     * shared by every instance of this activity.
     */
    private static int REQUEST_CODE;
    GridView grdCartDel;
    /**
     * tvSTotal, tvOngkir and tvGTotal hold plain integer text that countPrice parses and
     * pesanStore sends; tvsStatus holds the marker "noitems" or "items" written by processFinish.
     */
    TextView tvSarea,tvOngkir,tvsStatus,tvEmail,tvUser,tvPhone,
            tvGTotal,tvSTotal,tvNamaTempat,tvTujuan,tvTotWeight;
    Spinner spArea;
    EditText etCity;
    ProgressDialog pd;
    Button btnOrder;
    LinearLayout lGlobalTotal;

    /**
     * Cart lines in the same order as the grid rows, so a row position indexes straight into this
     * list; it is replaced with an empty list when the reply can't be converted.
     */
    private ArrayList<OlstoreOrderDataSerial> olstOrderCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_store);

        pd = new ProgressDialog(this);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvUser = (TextView) findViewById(R.id.tvNameUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);
        tvGTotal = (TextView) findViewById(R.id.tvGtotal);
        tvSTotal = (TextView) findViewById(R.id.tvSubTotal);
        tvTotWeight = (TextView) findViewById(R.id.tvTotWeight);
        tvNamaTempat = (TextView) findViewById(R.id.tvAddress);
        tvTujuan = (TextView)findViewById(R.id.tvTujuan);
        etCity = (EditText)findViewById(R.id.etCity);
        tvSarea = (TextView)findViewById(R.id.tvSArea);
        tvOngkir = (TextView)findViewById(R.id.tvOngkir);
        tvsStatus = (TextView)findViewById(R.id.tvSStatus);
        btnOrder = (Button)findViewById(R.id.btnFinish);
        lGlobalTotal = (LinearLayout)findViewById(R.id.lGlobalTotal);

        // The three user extras are read without a null check, so the caller must supply an extras
        // bundle; CartStoreItem passes the same keys back when it reopens this screen.
        Intent i = getIntent();
        String email = i.getExtras().getString("uemail");
        String user = i.getExtras().getString("uname");
        String phone = i.getExtras().getString("uphone");

        tvEmail.setText(email);
        tvUser.setText(user);
        tvPhone.setText(phone);

        spArea = (Spinner)findViewById(R.id.selectArea);
        ArrayAdapter<CharSequence> sadapter = ArrayAdapter.createFromResource(this,R.array.store_area,android.R.layout.simple_spinner_item);
        sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spArea.setAdapter(sadapter);
        // Each area label maps to a fixed shipping cost, and the grand total is then recomputed;
        // while the cart is marked "noitems", a selection only shows a toast.
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (tvsStatus.getText().toString().equals("noitems")){
                    Toast.makeText(CartStore.this, "Tidak ada item produk, silakan berbelanja dulu.", Toast.LENGTH_SHORT).show();
                }else {
                    String area = parent.getItemAtPosition(position).toString();
                    tvSarea.setText(area);
                    String sel_area = tvSarea.getText().toString();
                    // Example: a sub-total of 50000 with SUMEDANG sets shipping to 10000, and
                    // countPrice shows a grand total of 60000.
                    if (sel_area.equals("SUMEDANG")) {
                        tvOngkir.setText("10000");
                        countPrice();
                    }
                    if (sel_area.equals("JABODETABEK")) {
                        tvOngkir.setText("15000");
                        countPrice();
                    }
                    if (sel_area.equals("LUAR JABODETABEK")) {
                        tvOngkir.setText("25000");
                        countPrice();
                    }
                    // The placeholder entry hides the totals panel instead of computing a price.
                    if (sel_area.equals("Pilih Area...")) {
                        lGlobalTotal.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Runs asynchronously; the grid and totals stay empty until processFinish receives the
        // reply.
        getData();

        // Address and city must both be non-empty before the order is sent; any exception thrown
        // while queuing the request is only printed.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addrs = tvTujuan.getText().toString();
                String city = etCity.getText().toString();

                if (addrs.isEmpty()){
                    Toast.makeText(CartStore.this, "Alamat belum terisi!", Toast.LENGTH_SHORT).show();
                }else if (city.isEmpty()){
                    Toast.makeText(CartStore.this, "Kota belum terisi!", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        pesanStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The destination is not typed: tapping the field opens the place picker, and its result
        // arrives in onActivityResult.
        tvTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaceAutoComplete(PICK_UP);
            }
        });
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Store");
        actionbar.setSubtitle("Keranjang");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Posts the user's email as form data; the task calls processFinish on this activity with the
     * raw response string.
     */
    private void getData() {
        HashMap postData = new HashMap();
        postData.put("email",tvEmail.getText().toString());
        PostResponseAsyncTask task = new PostResponseAsyncTask(this,postData,this);
        task.execute("https://delivery-app.example/mobileapps/apps-user/store_order_cart.php");
    }

    @Override
    public void processFinish(String s) {

            // The reply is expected to be a JSON array of cart lines; on any conversion error a
            // toast is shown and the grid is bound to an empty list.
            final JsonConverter<OlstoreOrderDataSerial> bjConverter = new JsonConverter<OlstoreOrderDataSerial>();
            try {
                olstOrderCart = bjConverter.toArrayList(s, OlstoreOrderDataSerial.class);
            } catch (Exception e) {
                Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
                olstOrderCart = new ArrayList<OlstoreOrderDataSerial>();
            }
            // Maps each row view id to one string field of the line, so every grid cell shows the
            // product, weight, quantity and amount.
            BindDictionary<OlstoreOrderDataSerial> dictionary = new BindDictionary<OlstoreOrderDataSerial>();
            dictionary.addStringField(R.id.tvProductNameCart, new StringExtractor<OlstoreOrderDataSerial>() {
                @Override
                public String getStringValue(OlstoreOrderDataSerial item, int position) {
                    return item.product;
                }
            });
            dictionary.addStringField(R.id.tvWeightProductCart, new StringExtractor<OlstoreOrderDataSerial>() {
                @Override
                public String getStringValue(OlstoreOrderDataSerial item, int position) {
                    return item.weight;
                }
            });
            dictionary.addStringField(R.id.tvQtyCart, new StringExtractor<OlstoreOrderDataSerial>() {
                @Override
                public String getStringValue(OlstoreOrderDataSerial item, int position) {
                    return item.qty;
                }
            });
            dictionary.addStringField(R.id.tvTotalCart, new StringExtractor<OlstoreOrderDataSerial>() {
                @Override
                public String getStringValue(OlstoreOrderDataSerial item, int position) {
                    return item.amount;
                }
            });

            FunDapter<OlstoreOrderDataSerial> adapter=new FunDapter<OlstoreOrderDataSerial>(this,olstOrderCart,R.layout.adapter_cart_store,dictionary);
            grdCartDel = (GridView) findViewById(R.id.grdOrderCart);
            grdCartDel.setAdapter(adapter);
            grdCartDel.setOnItemClickListener(this);

            // Sums the amounts by inflating each row afresh with getView(x, null, null) and
            // parsing its bound amount text. tvSTotal is rewritten on every pass, so it ends up
            // holding the full sum. Example: rows of 20000 and 30000 give 50000.
            int sTotal = 0,x;
            for (x=0;x<grdCartDel.getCount();x++){
                TextView vw = (TextView)grdCartDel.getAdapter().getView(x,null,null).findViewById(R.id.tvTotalCart);
                sTotal += Integer.parseInt(vw.getText().toString());
                tvSTotal.setText(String.valueOf(sTotal));

            }
            // Total weight is summed the same way from each row's weight text, so every weight
            // must be an integer string.
            int sWeight = 0,y;
            for (y=0;y<grdCartDel.getCount();y++){
                TextView vw1 = (TextView)grdCartDel.getAdapter().getView(y,null,null).findViewById(R.id.tvWeightProductCart);
                sWeight += Integer.parseInt(vw1.getText().toString());
                tvTotWeight.setText(String.valueOf(sWeight));

            }
            // A sub-total of zero or less marks the cart "noitems", which makes the area spinner
            // refuse to compute. In both branches the totals panel is hidden here; countPrice
            // makes it visible again.
            if (Integer.parseInt(tvSTotal.getText().toString()) <= 0 ){
                Toast.makeText(this, "Keranjang anda kosong.", Toast.LENGTH_LONG).show();
                tvsStatus.setText("noitems");
                lGlobalTotal.setVisibility(View.GONE);
            } else {
                tvsStatus.setText("items");
                lGlobalTotal.setVisibility(View.GONE);

            }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the position directly on olstOrderCart, which relies on the adapter having been
        // built over this same list.
        OlstoreOrderDataSerial oserial = olstOrderCart.get(position);
        Intent intent = new Intent(CartStore.this, CartStoreItem.class);

        intent.putExtra("id",oserial.id);
        intent.putExtra("prodname",oserial.product);
        intent.putExtra("weight",oserial.weight);
        intent.putExtra("prodprice",oserial.price);
        intent.putExtra("qty",oserial.qty);
        intent.putExtra("amount",oserial.amount);
        intent.putExtra("discount",oserial.discount);

        // The user's identity travels along so CartStoreItem can reopen this screen for the same
        // user after an update or delete.
        intent.putExtra("uemail",tvEmail.getText().toString());
        intent.putExtra("uname",tvUser.getText().toString());
        intent.putExtra("uphone",tvPhone.getText().toString());

        startActivity(intent);
    }

    /**
     * Sends the order as a form POST through the app-wide request queue. The user can't dismiss
     * the progress dialog; either callback closes it.
     */
    private void pesanStore(){
        pd.setMessage("Layanan Mitra Store");
        pd.setCancelable(false);
        pd.show();

        String url = "https://delivery-app.example/mobileapps/apps-user/olstore_invoice.php";
        StringRequest jr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                // Success requires a JSON object with a message field; otherwise a failure toast
                // is shown and the user stays on the cart.
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(CartStore.this, "pesan : "+obj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartStore.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The app moves to the home screen only after a readable reply.
                Intent meA = new Intent(CartStore.this, HomeActivity.class);
                startActivity(meA);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(CartStore.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // post parameters
                Map<String,String> params = new HashMap<String,String>();
                params.put("user_email",tvEmail.getText().toString());
                params.put("user_name",tvUser.getText().toString());
                params.put("user_phone",tvPhone.getText().toString());
                // Values are read from the views when Volley builds the request body, so they
                // reflect the screen at send time. amount is the sub-total, and total_amount is
                // the grand total including shipping.
                params.put("amount",tvSTotal.getText().toString());
                params.put("sending_address",tvTujuan.getText().toString());
                params.put("city",etCity.getText().toString());
                params.put("area",tvSarea.getText().toString());
                params.put("shipping_amount",tvOngkir.getText().toString());
                params.put("total_weight",tvTotWeight.getText().toString());
                params.put("total_amount",tvGTotal.getText().toString());

                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jr);
    }

    /**
     * Stores the request code before launching so onActivityResult knows which field to fill;
     * suggestions are limited to places with country code ID.
     */
    private void showPlaceAutoComplete(int requestCode) {
        REQUEST_CODE = requestCode;
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();

        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(typeFilter)
                    .build(CartStore.this);

            //start autocomplate activity with request code
            startActivityForResult(intent, REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            // Play Services errors leave the address unchanged and only show a toast.
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services perlu diperbarui", Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services Tidak Tersedia", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only RESULT_OK carries a place to read.
        if (resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            if (place.isDataValid()) {
                Log.d("autoCompletePlace Data", place.toString());

                String placeAddress = place.getAddress().toString();
                place.getLatLng();
                String placeName = place.getName().toString();


                // Compares the stored static code rather than the requestCode argument. With
                // PICK_UP, the address goes into tvTujuan and the place name is shown in
                // tvNamaTempat.
                if (REQUEST_CODE == PICK_UP) {
                    tvTujuan.setText(placeAddress);
                    tvNamaTempat.setVisibility(View.VISIBLE);
                    tvNamaTempat.setText(placeName);

                }
            } else {
                Toast.makeText(this, "Tempat tidak Valid! !", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Adds the shipping cost to the sub-total, parsing both from their text views. If either is
     * not an integer, a toast is shown and the grand total is left unchanged. Example: 50000 +
     * 25000 gives "75000", and the totals panel is made visible.
     */
    private void countPrice(){
        double total;
        int stotal,sarea;
        try {
            stotal  = Integer.parseInt(tvSTotal.getText().toString());
            sarea   = Integer.parseInt(tvOngkir.getText().toString());
        }catch (Exception e){
            Toast.makeText(this, "Maaf terjadi gangguan olah database", Toast.LENGTH_LONG).show();
            return;
        }

        // The int values are summed and then widened to double, so Math.round returns the same
        // whole number and %.0f prints it without decimals.
        total = (double) stotal + sarea;

        try {
            Double roundTotal = (double) Math.round(total);
            tvGTotal.setText(String.format("%.0f", roundTotal));
            lGlobalTotal.setVisibility(View.VISIBLE);
        } catch (Exception e){
            Toast.makeText(this, "Maaf terjadi gangguan olah database", Toast.LENGTH_LONG).show();
        }


    }
    }
