/*
 * Shows the signed-in user's delivery cart, lets them pick a destination, prices the delivery by
 * road distance and submits the order. onCreate fills the user fields from the launching intent
 * and starts two server posts: the cart list, handled by this activity's processFinish, and the
 * tariff list, handled by an inner callback. Picking a destination goes through onActivityResult,
 * sendRequest and the DirectionFinderListener callbacks into convertKilometer and then countPrice.
 * Each stage reads the previous stage's result back out of a TextView. Those views are the shared
 * state, and pesanDelivery posts whatever texts they hold when the order is sent.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_adapter.CostSettingAdapter;
import app.sellenia.m_dataobject.CostSettingData;
import app.sellenia.m_dataobject.CostSettingSerial;
import app.sellenia.m_dataobject.DeliveryOrderDataSerial;
import app.sellenia.modules.DirectionFinder;
import app.sellenia.modules.DirectionFinderListener;
import app.sellenia.modules.Route;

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
import com.google.android.gms.location.places.ui.AutocompleteActivity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own AsyncResponse for the cart request, its own DirectionFinderListener for route
 * lookup and its own item click listener for the cart grid.
 */
public class CartDelivery extends AppCompatActivity implements AsyncResponse,DirectionFinderListener, AdapterView.OnItemClickListener{

    GridView grdCartDel;
    Button btnFinish;
    ProgressDialog pd;

    /**
     * Holds the request code of the latest autocomplete launch. It is static, so every instance of
     * this activity shares it. onActivityResult switches on the code Android hands back, not on
     * this field.
     */
    private static int REQUEST_CODE;
    /**
     * Request codes for place autocomplete. onActivityResult uses them to decide whether the
     * picked place replaces the office (pickup) address or the destination.
     */
    public static final int PICK_UP       = 0;
    public static final int DEST_LOC      = 1;

    TextView tvStId, tvStName,tvStAddress, tvEmail, tvUser, tvPhone, tvAffiliate, tvCartStatus,
            tvAlamatKantor,tvAlamatTujuan,tvNamaTempat,tvSubTotal,tvGtotal,tvJarak,tvJarakTeks,tvJarakKm;

    TextView tvAdmin,tvMaxBike,tvFlatBike,tvParkingBike,tvRegBike,tvTarifReg,tvTarifFlat,tvMax,tvPrice;

    RecyclerView RcCostSetting;
    /**
     * Starts empty in onCreate and is appended to by getCostSetting's callback before being
     * wrapped in a CostSettingAdapter.
     */
    List<CostSettingData> csItems;
    RecyclerView.Adapter csAdapter;
    RecyclerView.LayoutManager csManager;

    EditText etClue;

    LinearLayout lyJarak,lyOngkir;

    final String LOG = "CartDelivery";

    /**
     * Cart rows from the latest cart response. onItemClick indexes it by grid position, which
     * lines up because the grid adapter is built over this same list.
     */
    private ArrayList<DeliveryOrderDataSerial> delOrderCart;

    /**
     * Dialog for route lookup, shown in onDirectionFinderStart and dismissed in
     * onDirectionFinderSuccess. pd is a separate dialog used for order submission.
     */
    private ProgressDialog progressDialog;

    public static final int LOCATION_UPDATE_MIN_DISTANCE = 10;
    public static final int LOCATION_UPDATE_MIN_TIME = 5000;
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarker = new ArrayList<>();
    private List<Polyline> polyLinePaths = new ArrayList<>();

    Locale localeID = new Locale("in", "ID");
    NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_delivery);

        pd = new ProgressDialog(this);

        tvRegBike = (TextView)findViewById(R.id.tvRegBike);

        tvStId = (TextView)findViewById(R.id.txtId);
        tvStName = (TextView)findViewById(R.id.StName);
        tvStAddress = (TextView)findViewById(R.id.StAddress);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);
        tvAffiliate = (TextView)findViewById(R.id.tvAffiliate);
        tvCartStatus = (TextView) findViewById(R.id.tvCStatus);

        tvAlamatKantor = (TextView) findViewById(R.id.tvAlamatKantor);
        tvAlamatTujuan = (TextView) findViewById(R.id.tvTujuan);
        tvNamaTempat = (TextView) findViewById(R.id.tvNamaTempat);
        tvJarak = (TextView) findViewById(R.id.tvDistance);
        tvJarakKm = (TextView) findViewById(R.id.tvDistKm);
        tvJarakTeks = (TextView) findViewById(R.id.tvDistTeks);

        tvTarifReg = (TextView) findViewById(R.id.tvReguler);
        tvTarifFlat = (TextView) findViewById(R.id.tvFlat);
        tvMax = (TextView) findViewById(R.id.tvMax);
        tvAdmin = (TextView) findViewById(R.id.tvAdmin);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        etClue = (EditText)findViewById(R.id.etClue);

        tvSubTotal = (TextView)findViewById(R.id.tvSubtotal);
        tvGtotal = (TextView)findViewById(R.id.tvGtotal);

        btnFinish = (Button) findViewById(R.id.btnFinish);

        lyJarak = (LinearLayout) findViewById(R.id.lyJarak);
        lyOngkir = (LinearLayout) findViewById(R.id.lyOngkir);

        RcCostSetting = (RecyclerView) findViewById(R.id.rcCostSetting);
        csManager = new LinearLayoutManager(this);
        RcCostSetting.setLayoutManager(csManager);
        csItems = new ArrayList<>();

        Intent intent = getIntent();
        // The extras must be present. These four user values are later forwarded by navigate-up
        // and item click, and they are posted with the order.
        String uemail = intent.getExtras().getString("uemail");
        String uname = intent.getExtras().getString("uname");
        String uphone = intent.getExtras().getString("uphone");
        String aff = intent.getExtras().getString("aff");

        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);
        tvAffiliate.setText(aff);

        // The affiliate area chooses the office address, which sendRequest later uses as the route
        // origin. For any other area a toast is shown and the field keeps its layout text, and
        // sendRequest refuses to route if that text is empty.
        String affy = tvAffiliate.getText().toString();
        if (affy.equals("SUMEDANG")) {
            tvAlamatKantor.setText("Jl. Contoh Raya No. 1, Kota Contoh");
        } else if (affy.equals("JATINANGOR")){
            tvAlamatKantor.setText("Jl. Contoh Raya No. 2, " +
                    "Kota Contoh");
        } else {
            Toast.makeText(CartDelivery.this, "Area tidak ditemukan", Toast.LENGTH_SHORT).show();
        }

        tvAlamatTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvCartStatus text works as a flag that processFinish sets. Until then the check
                // compares against whatever text the layout gave the view.
                if (tvCartStatus.getText().toString().equals("noitem")){
                    Toast.makeText(CartDelivery.this,"Tidak ada item produk, silakan berbelanja dulu.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showPlaceAutoComplete(DEST_LOC);
                }
            }
        });

        getSupportActionBar().setTitle("Delivery");
        getSupportActionBar().setSubtitle("Keranjang");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both requests run in the background and may finish in either order. The cart response
        // reaches processFinish and the tariff response reaches the inner callback.
        getData();
        getCostSetting();

        // An order can be sent whenever the button is visible. countPrice hides it once the
        // distance reaches the maximum tariff.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesanDelivery();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back by starting DeliveryActivity with the user extras rather than popping the back
        // stack, then finishes this screen.
        Intent intent = new Intent(getApplicationContext(),DeliveryActivity.class);
        intent.putExtra("uemail",tvEmail.getText().toString());
        intent.putExtra("uname",tvUser.getText().toString());
        intent.putExtra("uphone",tvPhone.getText().toString());
        intent.putExtra("aff",tvAffiliate.getText().toString());
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Posts the email read from tvEmail, so this must run after onCreate fills that view. The
     * reply arrives in processFinish because this activity is passed as the AsyncResponse.
     */
    private void getData() {
        HashMap<String,String> postData = new HashMap<String,String>();
        postData.put("email", tvEmail.getText().toString());
        AsyncResponse asyncResponse = this;
        PostResponseAsyncTask postResponseAsyncTask =
                new PostResponseAsyncTask(this,postData,asyncResponse);
        postResponseAsyncTask.execute("https://api.example/mobileapps/apps-user/delivery_order_cart.php");
    }

    //daftar tarif dari server ditampilkan lewat CostSettingAdapter
    private void getCostSetting() {
        // Sends an empty post body, so the tariff list is not filtered by user. Any parse or
        // conversion failure lands in the catch and shows a toast.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, new HashMap<String, String>(), new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                try {
                    ArrayList<CostSettingSerial> settings = new JsonConverter<CostSettingSerial>().toArrayList(s,
                            CostSettingSerial.class);
                    // Copies the nine tariff fields of each JSON-mapped object into a
                    // CostSettingData row. Rows are appended, so csItems grows with each call.
                    for (CostSettingSerial cs : settings) {
                        CostSettingData data = new CostSettingData();
                        data.setId(cs.id);
                        data.setFlat_bike(cs.flat_bike);
                        data.setReg_bike(cs.reg_bike);
                        data.setMax_bike(cs.max_bike);
                        data.setParking_bike(cs.parking_bike);
                        data.setFlat_taxi(cs.flat_taxi);
                        data.setReg_taxi(cs.reg_taxi);
                        data.setMax_taxi(cs.max_taxi);
                        data.setParking_taxi(cs.parking_taxi);
                        csItems.add(data);
                    }
                    // The adapter is attached only after every row has been copied, so the list
                    // appears once, fully filled.
                    csAdapter = new CostSettingAdapter(CartDelivery.this, csItems);
                    RcCostSetting.setAdapter(csAdapter);
                } catch (Exception e) {
                    Toast.makeText(CartDelivery.this, "Data tarif tidak ada", Toast.LENGTH_LONG).show();
                }
            }
        });
        task.execute("https://api.example/mobileapps/apps-user/cost_setting_data.php");
    }

    @Override
    public void processFinish(String s) {
        // Parses the cart JSON into delOrderCart and binds product, store, quantity and total text
        // to each grid row.
        try {
            delOrderCart = new JsonConverter<DeliveryOrderDataSerial>().toArrayList(s,
                    DeliveryOrderDataSerial.class);
            BindDictionary<DeliveryOrderDataSerial> dictionary =
                    new BindDictionary<DeliveryOrderDataSerial>();

            dictionary.addStringField(R.id.tvProductNameCart,
                    new StringExtractor<DeliveryOrderDataSerial>() {
                        @Override
                        public String getStringValue(DeliveryOrderDataSerial item, int position) {
                            return item.product;
                        }
                    });

            dictionary.addStringField(R.id.tvStoreNameCart,
                    new StringExtractor<DeliveryOrderDataSerial>() {
                        @Override
                        public String getStringValue(DeliveryOrderDataSerial item, int position) {
                            return item.store_name;
                        }
                    });

            dictionary.addStringField(R.id.tvQtyCart,
                    new StringExtractor<DeliveryOrderDataSerial>() {
                        @Override
                        public String getStringValue(DeliveryOrderDataSerial item, int position) {
                            return item.qty;
                        }
                    });


            dictionary.addStringField(R.id.tvTotalCart,
                    new StringExtractor<DeliveryOrderDataSerial>() {
                        @Override
                        public String getStringValue(DeliveryOrderDataSerial item, int position) {
                            return item.total_amount;
                        }
                    });

            FunDapter<DeliveryOrderDataSerial> adapter =
                    new FunDapter<DeliveryOrderDataSerial>(this,delOrderCart,R.layout.adapter_cart_delivery,dictionary);
            // The grid is looked up only here, so grdCartDel stays null until a cart response
            // parses. The null check in the loop below then skips summing.
            grdCartDel = (GridView) findViewById(R.id.grdOrderCart);
            grdCartDel.setAdapter(adapter);
            grdCartDel.setOnItemClickListener(this);
        } catch (Exception e){
            Toast.makeText(this, "Data tidak ada",Toast.LENGTH_LONG).show();
        }

        int v=0;
        TextView tv;
        // Sums row totals by inflating each row with getView(i, null, null) and parsing its
        // tvTotalCart text, so each total must be an integer string. For example, rows of 15000
        // and 7000 give 22000. tvGtotal is written inside the loop, so with no rows it keeps its
        // earlier text.
        for(int i=0; grdCartDel != null && i<grdCartDel.getCount(); i++){
            View view_row = grdCartDel.getAdapter().getView(i,null,null);
            tv = (TextView)view_row.findViewById(R.id.tvTotalCart);
            v=v+ Integer.parseInt(tv.getText().toString());
            tvGtotal.setText(String.valueOf(v));
        }

        // At this point the grand total covers products only. It is copied into tvSubTotal, and
        // countPrice adds the fee to that subtotal each time, so re-pricing replaces the old fee
        // instead of stacking it.
        String gtotal = tvGtotal.getText().toString();
        double sub = Integer.parseInt(gtotal);
        tvSubTotal.setText(String.format("%.0f",sub));

        // A sum of zero or less marks the cart as noitem, which blocks the destination picker in
        // onCreate's click handler.
        if (sub <= 0) {
            Toast.makeText(this, "Keranjang anda kosong",Toast.LENGTH_LONG).show();
            tvCartStatus.setText("noitem");
        } else {
            tvCartStatus.setText("items");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's price, quantity, amount, total and discount travel to CartDeliveryItem
        // together with the user fields.
        DeliveryOrderDataSerial dObject = delOrderCart.get(position);
        Intent details = new Intent(this,CartDeliveryItem.class);
        details.putExtra("id",dObject.id);
        details.putExtra("prodname",dObject.product);
        details.putExtra("prodstore",dObject.store_name);
        details.putExtra("prodprice",dObject.price);
        details.putExtra("qty",dObject.qty);
        details.putExtra("amount",dObject.amount);
        details.putExtra("total",dObject.total_amount);
        details.putExtra("discount",dObject.discount);
        details.putExtra("uemail", tvEmail.getText().toString());
        details.putExtra("uname",tvUser.getText().toString());
        details.putExtra("uphone", tvPhone.getText().toString());
        details.putExtra("aff", tvAffiliate.getText().toString());
        startActivity(details);
    }

    private void showPlaceAutoComplete(int i) {
        REQUEST_CODE = i;
        // Limits suggestions to places in Indonesia (country code ID).
        AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(AutocompleteActivity.MODE_OVERLAY)
                            .setFilter(filter)
                            .build(this);
            // Opens in overlay mode, and the result returns to onActivityResult with this code.
            // Play Services failures below only log and toast.
            startActivityForResult(intent, REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services perlu diperbarui", Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Toast.makeText(this,"Layanan Play Services Tidak Tersedia",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored silently. A returned place that is not valid only shows a
        // toast.
        if (resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            if (place.isDataValid()) {
                Log.d("autoCompletePlace Data", place.toString());
                String address = place.getAddress().toString();
                LatLng coordinate = place.getLatLng();
                String name = place.getName().toString();
                switch (requestCode) {
                    // Only replaces the office address. The route is not recomputed until a
                    // destination is picked.
                    case PICK_UP:
                        tvAlamatKantor.setText(address);
                        break;
                    case DEST_LOC:
                        // Picking a destination reveals the distance, fee and clue inputs and
                        // starts route lookup at once. The coordinate is read, but routing uses
                        // the address texts.
                        tvAlamatTujuan.setText(address);
                        tvNamaTempat.setVisibility(View.VISIBLE);
                        tvNamaTempat.setText(name);
                        lyJarak.setVisibility(View.VISIBLE);
                        lyOngkir.setVisibility(View.VISIBLE);
                        etClue.setVisibility(View.VISIBLE);
                        sendRequest();
                        break;
                }
            } else {
                Toast.makeText(this, "Tempat tidak Valid! !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendRequest() {
        String origin = tvAlamatKantor.getText().toString();
        String destination = tvAlamatTujuan.getText().toString();
        // Both ends come from view text. An empty origin happens when the affiliate matched no
        // known area.
        if (origin.isEmpty()) {
            Toast.makeText(this, "Lokasi jemput belum terisi!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (destination.isEmpty()) {
            Toast.makeText(this, "Lokasi tujuan belum terisi!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // DirectionFinder reports back through the listener methods below. Exceptions thrown
            // while starting it are only logged.
            new DirectionFinder(this, origin, destination).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDirectionFinderStart() {
        // Indeterminate and not cancellable by the user. It stays up until
        // onDirectionFinderSuccess dismisses it.
        progressDialog = ProgressDialog.show(this, "Please wait",
                "Finding direction", true);
    }

    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        progressDialog.dismiss();
        // Each route overwrites tvJarak, so only the last route's distance text is used. With an
        // empty list, tvJarak keeps its old text and pricing reruns from that.
        for(Route route: routes){
            tvJarak.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            tvJarak.setText(route.distance.text);
        }
        convertKilometer();
    }

    private void convertKilometer() {
        try {
            // The distance text is treated as metres and must parse as a plain number. Otherwise a
            // No Data toast shows and pricing is skipped, leaving the earlier fee in place.
            String dist = tvJarak.getText().toString();
            Double jarak = Double.parseDouble(dist);
            // For example, 4500 gives km 4.5, shown as 4.50 in tvJarakTeks (posted as the
            // distance), and Math.round gives 5 in tvJarakKm (used for pricing). Below 500 m the
            // rounded value is 0.
            Double km = jarak / 1000;
            double round = Math.round(jarak / 1000);
            tvJarakKm.setText(String.format("%.0f",round));
            tvJarakTeks.setText(String.format("%.2f",km));
        } catch (Exception e) {
            Toast.makeText(this, "No Data",Toast.LENGTH_LONG).show();
            return;
        }
        countPrice();
    }

    private void countPrice() {
        try {
            // Every input is parsed as an integer from view text, so the whole-kilometre value,
            // the tariffs and the subtotal must be digit strings. Any failure shows the error
            // toast and leaves the earlier values in place.
            double jarak = Integer.parseInt(tvJarakKm.getText().toString());
            double regular = Integer.parseInt(tvTarifReg.getText().toString());
            double flat = Integer.parseInt(tvTarifFlat.getText().toString());
            double max = Integer.parseInt(tvMax.getText().toString());
            double admin = Integer.parseInt(tvAdmin.getText().toString());
            double gtotal = Integer.parseInt(tvSubTotal.getText().toString());

            // The three checks are separate ifs, so a later block overwrites an earlier block's
            // fee: at 0 km the third block wins, at 2 or 3 km the second. With flat 8000, regular
            // 2000 and admin 1000, 0, 1 and 2 km each cost 9000, and 3 km costs 11000.
            if (jarak <= 3) {
                double c = jarak * flat + admin;
                double round = Math.round(c);
                tvPrice.setText(String.format("%.0f",round));
                double p = Integer.parseInt(tvPrice.getText().toString());

                // At or beyond the maximum tariff distance, the fee and distance panels and the
                // finish button are hidden so no order can be sent. This branch leaves tvGtotal
                // untouched.
                if (jarak >= max) {
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km",Toast.LENGTH_LONG).show();
                    lyOngkir.setVisibility(View.GONE);
                    lyJarak.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.GONE);
                } else {
                    // The grand total is the rounded fee plus the product subtotal, for example
                    // 9000 + 22000 = 31000.
                    double price = p + gtotal;
                    double gtot = Math.round(price);
                    tvGtotal.setText(String.format("%.0f",gtot));
                    lyOngkir.setVisibility(View.VISIBLE);
                    lyJarak.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                }

            }

            if (jarak >= 2) {
                // The flat rate covers the first 2 km, and each further whole kilometre adds the
                // regular rate. With the rates above, 5 km gives 8000 + 2000 × 3 + 1000 = 15000.
                double total = (flat + (regular * (jarak - 2)) + admin);
                double round = Math.round(total);
                tvPrice.setText(String.format("%.0f",round));
                double p = Integer.parseInt(tvPrice.getText().toString());

                if (jarak >= max) {
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km",Toast.LENGTH_LONG).show();
                    lyOngkir.setVisibility(View.GONE);
                    lyJarak.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.GONE);
                } else {
                    double price = p + gtotal;
                    double gtot = Math.round(price);
                    tvGtotal.setText(String.format("%.0f",gtot));
                    lyOngkir.setVisibility(View.VISIBLE);
                    lyJarak.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                }
            }

            // A distance that rounds to 0 km is charged one flat unit plus admin, replacing the
            // admin-only fee the first block wrote.
            if (jarak == 0) {
                double c = flat * 1 + admin;
                double round = Math.round(c);
                tvPrice.setText(String.format("%.0f",round));
                double p = Integer.parseInt(tvPrice.getText().toString());
                if (jarak >= 20) {
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km",Toast.LENGTH_LONG).show();
                    lyOngkir.setVisibility(View.GONE);
                    lyJarak.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.GONE);
                } else {
                    double price = p + gtotal;
                    double gtot = Math.round(price);
                    tvGtotal.setText(String.format("%.0f",gtot));
                    lyOngkir.setVisibility(View.VISIBLE);
                    lyJarak.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e){
            Toast.makeText(this, "Maaf terjadi gangguan olah database",Toast.LENGTH_LONG).show();
        }

    }

    private void pesanDelivery() {
        // A non-cancellable dialog that stays up until either Volley listener cancels it.
        pd.setMessage("Layanan Delivery");
        pd.setCancelable(false);
        pd.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/mobileapps/apps-user/delivery_invoice.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    // Success means the reply parses as JSON with a message field. The server
                    // message is shown and the home screen opened. A non-JSON reply or a missing
                    // message shows the failure toast and keeps this screen.
                    JSONObject jsonObj = new JSONObject(response);
                    Toast.makeText(CartDelivery.this, "pesan : " + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartDelivery.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Launch home screen
                startActivity(new Intent(CartDelivery.this, HomeActivity.class));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast. The user stays on this screen and can
                // press finish again.
                pd.cancel();
                Toast.makeText(CartDelivery.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so these are the view
                // texts at send time. The amounts are whatever the last countPrice run wrote, and
                // the distance is the two-decimal text from convertKilometer.
                Map<String, String> params = new HashMap<String, String>();

                params.put("affiliate", tvAffiliate.getText().toString());
                params.put("user_email", tvEmail.getText().toString());
                params.put("user_name", tvUser.getText().toString());
                params.put("user_phone", tvPhone.getText().toString());
                params.put("p_sending_address", tvNamaTempat.getText().toString());
                params.put("sending_address", tvAlamatTujuan.getText().toString());
                params.put("clue", etClue.getText().toString());
                params.put("distance", tvJarakTeks.getText().toString());
                params.put("product_amount", tvSubTotal.getText().toString());
                params.put("delivery_amount", tvPrice.getText().toString());
                params.put("total_amount", tvGtotal.getText().toString());

                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

}
