/*
 * Shows one store product passed in through intent extras and lets the user step a quantity, which
 * recomputes the line amount and the total weight. It then posts the order to the server. onCreate
 * fills the text views from the extras first, because countPrice, getData and the order request
 * all read their inputs back from those views rather than from fields. getData fetches extra
 * detail rows for the product id, and processFinish binds their images into a list. A parsed order
 * reply returns the user to StoreActivity with the same user email, name and phone extras.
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

import app.sellenia.m_dataobject.ProductStoreDataSerial;
import app.sellenia.m_ui.UILConfig;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductStDetailActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = ProductStDetailActivity.class.getSimpleName();

    ListView lvImage;

    /**
     * Detail rows parsed from the server reply in processFinish; null until that reply has been
     * converted.
     */
    private ArrayList<ProductStoreDataSerial> productListStDetail;
    Button btnMin, btnPlus, btnAddOrder;
    TextView tvId, tvPName, tvPdesc, tvPcat, tvPrice,
            tvPAffiliate, tvPstorename, tvEmail,tvUser,
            tvPhone, tvPriceValue, tvDiscount, tvQty,
            tvResult, tvTotal, tvWeightTotal,
            tvWeight;



    /**
     * Quantity the plus and minus handlers step from; starts at 1 and is written into tvQty on
     * each press, so it, not the shown text, decides the next value.
     */
    int counter = 1;

    /**
     * One dialog reused for every order request; created in onCreate so addItem can show it and
     * both response listeners can cancel it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_st_detail);

        pd = new ProgressDialog(this);


        btnMin = (Button)findViewById(R.id.btnMin);
        btnPlus = (Button)findViewById(R.id.btnPlus);
        btnAddOrder = (Button)findViewById(R.id.btnOrder);
        tvId = (TextView)findViewById(R.id.txtId);
        tvPName = (TextView)findViewById(R.id.txtProductName);
        tvPdesc = (TextView)findViewById(R.id.txtProductDescription);
        tvPcat = (TextView)findViewById(R.id.txtProductCategory);
        tvPrice = (TextView)findViewById(R.id.txtProductPrice);
        tvPriceValue = (TextView)findViewById(R.id.txtProductValue);
        tvPAffiliate = (TextView)findViewById(R.id.tvAffiliate);
        tvPstorename = (TextView)findViewById(R.id.txtProductStoreName);
        tvDiscount = (TextView)findViewById(R.id.txtDiscount);
        tvResult = (TextView)findViewById(R.id.txtResult);
        tvQty = (TextView)findViewById(R.id.txtQty);
        tvTotal = (TextView)findViewById(R.id.txtTotal);
        tvWeight = (TextView)findViewById(R.id.txtWeight);
        tvWeightTotal = (TextView)findViewById(R.id.txtTotalWeight);

        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);

        Intent in = getIntent();

        // Every extra is read through getExtras(), so the activity must be started with a bundle,
        // as StoreActivity.onItemClick does; a missing key only yields null text.
        String sidprod = in.getExtras().getString("prodid");
        String sname = in.getExtras().getString("name");
        String sdescription = in.getExtras().getString("description");
        String scategory = in.getExtras().getString("category");
        String sprice = in.getExtras().getString("price");
        String sdiscount = in.getExtras().getString("discount");
        String sweight = in.getExtras().getString("weight");

        String uemail = in.getExtras().getString("uemail");
        String uname = in.getExtras().getString("uname");
        String uphone = in.getExtras().getString("uphone");

        tvId.setText(sidprod);
        tvPName.setText(sname);
        tvPdesc.setText(sdescription);
        tvPcat.setText(scategory);
        // The price is placed twice: prefixed for display here, and raw in tvPriceValue, which the
        // arithmetic and the order parameters parse.
        tvPrice.setText("Rp" + sprice);
        tvDiscount.setText(sdiscount);
        tvPriceValue.setText(sprice);
        tvWeight.setText(sweight);

        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);

        // Must follow the setText calls above, since it parses tvPriceValue, tvWeight and the
        // quantity the layout puts in tvQty; price and weight must be plain integer strings or
        // parseInt throws.
        countPrice();


        // Runs after tvId is set, because the request body takes the product id from that view.
        getData();

        btnAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem();
            }
        });

        // The title is taken from the product name already placed in the view.
        getSupportActionBar().setTitle(tvPName.getText().toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Sends the order as form fields through Volley and, on a readable reply, shows the server
     * message and opens StoreActivity. The dialog is not cancelable, so the user waits until
     * either listener cancels it.
     */
    private void addItem() {
        pd.setMessage("Layanan Store");
        pd.setCancelable(false);
        pd.show();

        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://shop.example/mobileapps/apps-user/order_store.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();

                try {
                    // A reply that is not JSON or lacks "message" lands in the catch, shows the
                    // failure toast and returns, so the store screen opens only after a parsed
                    // message.
                    JSONObject jObj = new JSONObject(response);
                    String message = jObj.getString("message");
                    Toast.makeText(ProductStDetailActivity.this, " " + message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProductStDetailActivity.this, "pesan : Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent addstore = new Intent(getApplicationContext(), StoreActivity.class);
                addstore.putExtra("uemail",tvEmail.getText().toString());
                addstore.putExtra("uname",tvUser.getText().toString());
                addstore.putExtra("uphone",tvPhone.getText().toString());
                startActivity(addstore);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(ProductStDetailActivity.this, "pesan : " +
                        "Gagal Insert Data", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Called when Volley builds the request body, so values reflect the views at send
            // time, including the latest quantity, amount and total weight. Example: price 15000,
            // qty 2 and weight 250 send amount 30000 and weight 500.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", tvUser.getText().toString());
                params.put("email",tvEmail.getText().toString());
                params.put("category", tvPcat.getText().toString());
                params.put("product", tvPName.getText().toString());
                params.put("weight", tvWeightTotal.getText().toString());
                params.put("qty", tvQty.getText().toString());
                params.put("price", tvPriceValue.getText().toString());
                params.put("discount", tvDiscount.getText().toString());
                params.put("amount", tvResult.getText().toString());
                return params;
            }

        };

        // Queued on the shared application request queue; Volley delivers both listeners on the
        // main thread, which lets them touch views and the dialog.
        MyApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Posts the product id to the detail endpoint; the async task hands the reply string to
     * processFinish.
     */
    private void getData() {
        HashMap postData = new HashMap();
        postData.put("id", tvId.getText().toString());

        // The image loader is configured before the task so the image fields bound in
        // processFinish can display their URLs.
        ImageLoader.getInstance().init(UILConfig.config(ProductStDetailActivity.this));

        PostResponseAsyncTask task = new PostResponseAsyncTask(ProductStDetailActivity.this, postData, this);
        task.execute("https://shop.example/mobileapps/apps-user/product_store_data_detail.php");
    }

    /**
     * A conversion failure, such as an empty or non-array reply, shows a no-data toast and leaves
     * the list unbound.
     */
    @Override
    public void processFinish(String s) {
        JsonConverter<ProductStoreDataSerial> converter = new JsonConverter<>();
        try {
            productListStDetail = converter.toArrayList(s, ProductStoreDataSerial.class);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
            return;
        }

        BindDictionary<ProductStoreDataSerial> dictionary = new BindDictionary<>();

        // Each row shows only its item's image URL; the loader fetches and displays it
        // asynchronously into the row's ImageView.
        dictionary.addDynamicImageField(R.id.prodImage, new StringExtractor<ProductStoreDataSerial>() {
            @Override
            public String getStringValue(ProductStoreDataSerial item, int position) {
                return item.image;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
            }
        });

        FunDapter<ProductStoreDataSerial> adapter = new FunDapter<>(this, productListStDetail, R.layout.adapter_prod_st_detail, dictionary);

        // The ListView is looked up only here, so lvImage stays null until the first successful
        // reply.
        lvImage = (ListView) findViewById(R.id.lvImage);
        lvImage.setAdapter(adapter);
    }

    /**
     * Derives amount = price × qty and total weight = weight × qty from the shown texts. Example:
     * price 15000, qty 1 and weight 250 show 15000 and 250.
     */
    private void countPrice(){
        int hitung, hitungPrice, hitungQty, hitungweight;

        hitungPrice = Integer.parseInt(tvPriceValue.getText().toString());
        hitungQty = Integer.parseInt(tvQty.getText().toString());
        hitungweight = Integer.parseInt(tvWeight.getText().toString());

        hitung = hitungPrice * hitungQty;

        tvResult.setText(String.valueOf(hitung));
        tvWeightTotal.setText(String.valueOf(hitungweight*hitungQty));
    }

    /**
     * Increments counter, shows it, then recomputes amount and weight as countPrice does. Example:
     * counter 1 becomes 2, so price 15000 gives amount 30000 and weight 250 gives 500.
     */
    public void Countplus(View view) {
        counter++;
        tvQty.setText(Integer.toString(counter));

        if (Integer.parseInt(tvQty.getText().toString()) <= 0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvQty.setText("1");
        } else {
            int hitung, hitungPrice, hitungQty, hitungweight;

            hitungPrice = Integer.parseInt(tvPriceValue.getText().toString());
            hitungQty = Integer.parseInt(tvQty.getText().toString());
            hitungweight = Integer.parseInt(tvWeight.getText().toString());

            hitung = hitungPrice * hitungQty;

            tvResult.setText(String.valueOf(hitung));
            tvWeightTotal.setText(String.valueOf(hitungweight*hitungQty));
        }
    }

    /**
     * Decrements counter and recomputes; going from 1 to 0 shows a toast and puts the quantity
     * back to 1. Example: counter 3 becomes 2, so price 15000 gives amount 30000.
     */
    public void Countminus(View view) {
        counter--;
        tvQty.setText(Integer.toString(counter));

        if (Integer.parseInt(tvQty.getText().toString()) <= 0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvQty.setText("1");
            // keep the counter in step with the shown quantity
            counter = 1;
        }else{
            int hitung, hitungPrice, hitungQty, hitungweight;

            hitungPrice = Integer.parseInt(tvPriceValue.getText().toString());
            hitungQty = Integer.parseInt(tvQty.getText().toString());
            hitungweight = Integer.parseInt(tvWeight.getText().toString());

            hitung = hitungPrice * hitungQty;

            tvResult.setText(String.valueOf(hitung));
            tvWeightTotal.setText(String.valueOf(hitungweight*hitungQty));
        }

    }

}
