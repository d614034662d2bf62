/*
 * Shows one product for a delivery order. It fills its views from Intent extras, computes the
 * order amount from price, quantity and discount, fetches the product's images, and posts the
 * order when the order button is tapped. All order state lives in TextViews: countPrice, Countplus
 * and Countminus write tvQty, tvResult and tvTotal, and the request's getParams reads them back.
 * The posted values are therefore whatever the views show when Volley builds the request body.
 * After the server replies with a readable message, DeliveryActivity is started with the user's
 * contact fields and the affiliate.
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

import app.sellenia.m_dataobject.ProdDelDataSerial;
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

public class ProductDelDetailActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = "ProductDelDetailActivity";
    Button btnPlus, btnMin, btnAddOrder;
    ListView lvImage;
    /**
     * One dialog, reused on every order attempt; it is shown in addItem and cancelled in both the
     * success and the error listener.
     */
    ProgressDialog pd;
    TextView tvId, tvPName, tvPdesc, tvPcat, tvPAffiliate, tvPstorename, tvDiscount, tvResult, tvQty, tvPrice, tvPriceValue, tvTotal, tvEmail, tvUser, tvPhone, tvStId, tvStAddress;
    private ArrayList<ProdDelDataSerial> productListDetail;
    /**
     * Mirrors the quantity in tvQty and starts at 1; Countplus and Countminus change it first and
     * then write it into tvQty.
     */
    int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_del_detail);


        btnMin = (Button) findViewById(R.id.btnMin);
        btnPlus = (Button) findViewById(R.id.btnPlus);
        btnAddOrder = (Button) findViewById(R.id.btnOrder);
        pd = new ProgressDialog(this);

        tvId = (TextView) findViewById(R.id.txtId);
        tvStId = (TextView) findViewById(R.id.tvStId);
        tvStAddress = (TextView) findViewById(R.id.tvStAddress);

        tvPName = (TextView) findViewById(R.id.txtProductName);
        tvPdesc = (TextView) findViewById(R.id.txtProductDescription);
        tvPcat = (TextView) findViewById(R.id.txtProductCategory);
        tvPrice = (TextView) findViewById(R.id.txtProductPrice);
        tvPriceValue = (TextView) findViewById(R.id.txtProductValue);
        tvPAffiliate = (TextView) findViewById(R.id.tvAffiliate);
        tvPstorename = (TextView) findViewById(R.id.txtProductStoreName);
        tvDiscount = (TextView) findViewById(R.id.txtDiscount);
        tvResult = (TextView) findViewById(R.id.txtResult);
        tvQty = (TextView) findViewById(R.id.txtQty);
        tvTotal = (TextView) findViewById(R.id.txtTotal);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvUser = (TextView) findViewById(R.id.tvNameUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);

        Intent i = getIntent();
        String prodId = i.getExtras().getString("prodid");
        String name = i.getExtras().getString("name");
        String desc = i.getExtras().getString("description");
        String cat = i.getExtras().getString("category");
        String price = i.getExtras().getString("price");
        String disc = i.getExtras().getString("discount");
        String affiliate = i.getExtras().getString("affiliate");
        String storename = i.getExtras().getString("storename");
        String staddress = i.getExtras().getString("storeaddress");
        String uemail = i.getExtras().getString("uemail");
        String uname = i.getExtras().getString("uname");
        String uphone = i.getExtras().getString("uphone");
        String stid = i.getExtras().getString("storeid");
        tvId.setText(prodId);
        tvPName.setText(name);
        tvPdesc.setText(desc);
        tvPcat.setText(cat);
        // tvPrice gets the prefixed display text while tvPriceValue keeps the bare number. Every
        // calculation and the posted "price" parse tvPriceValue, because the prefixed text would
        // not parse as an int.
        tvPrice.setText("Rp" + price);
        // The discount is later parsed with Integer.parseInt, so this extra must be an integer
        // string.
        tvDiscount.setText(disc);
        tvPriceValue.setText(price);
        tvPAffiliate.setText(affiliate);
        tvPstorename.setText(storename);
        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);
        tvStId.setText(stid);
        tvStAddress.setText(staddress);

        // Runs after all views are filled because it parses their text. With price 15000, the
        // quantity view showing 1 and discount 2000, tvResult becomes 15000 and tvTotal 13000.
        countPrice();
        // getData posts the product id now held in tvId under the key "id".
        getData();

        btnAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });

        getSupportActionBar().setTitle(tvPName.getText().toString());
        getSupportActionBar().setSubtitle(tvPstorename.getText().toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getData(){
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("id", tvId.getText().toString());

        ImageLoader.getInstance().init(UILConfig.config(this));

        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, this);
        task.execute("https://api.example/mobileapps/apps-user/product_delivery_data_detail.php");
    }
    /**
     * Only the conversion is inside the try. On failure, a toast appears and the method returns
     * before any adapter is built, so the image list stays as it was.
     */
    public void processFinish(String output){
        JsonConverter<ProdDelDataSerial> converter = new JsonConverter<ProdDelDataSerial>();
        try {
            productListDetail = converter.toArrayList(output, ProdDelDataSerial.class);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
            return;
        }

        BindDictionary<ProdDelDataSerial> dict = new BindDictionary<ProdDelDataSerial>();

        dict.addDynamicImageField(R.id.prodImage, new StringExtractor<ProdDelDataSerial>() {
            @Override
            public String getStringValue(ProdDelDataSerial prodDelDataSerial, int i) {
                return prodDelDataSerial.image;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String s, ImageView imageView) {
                ImageLoader.getInstance().displayImage(s, imageView);
            }
        });
        // One adapter_prod_del_detail row is created per record, with only the image view bound.
        FunDapter adapter = new FunDapter<ProdDelDataSerial>(this, productListDetail, R.layout.adapter_prod_del_detail, dict);

        lvImage = (ListView) findViewById(R.id.lvImage);

        lvImage.setAdapter(adapter);
    }

    private void countPrice() {
        // Any non-numeric text in these three views makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        int priceint = Integer.parseInt(tvPriceValue.getText().toString());
        int qty = Integer.parseInt(tvQty.getText().toString());
        int disc = Integer.parseInt(tvDiscount.getText().toString());

        // The discount is taken once from the whole amount, not per unit. With price 10000,
        // quantity 3 and discount 5000, the amount is 30000 and the total 25000.
        int result = priceint * qty;
        tvResult.setText(String.valueOf(result));
        tvTotal.setText(String.valueOf(result - disc));

    }

    private void addItem() {
        pd.setMessage("Layanan Delivery");
        // Making the dialog non-cancelable stops the user from dismissing it while the request is
        // pending; only the listeners close it.
        pd.setCancelable(false);
        pd.show();

        String url = "https://api.example/mobileapps/apps-user/order_delivery.php";
        // The Volley listeners run on the main thread, so they can update views and start
        // activities directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    // The reply must be a JSON object with a "message" string. Otherwise a
                    // JSONException leads to the failure toast and an early return, so the next
                    // screen is not opened.
                    JSONObject jObj = new JSONObject(response);
                    String pesan = jObj.getString("message");
                    Toast.makeText(ProductDelDetailActivity.this, " "+ pesan,
                            Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(ProductDelDetailActivity.this, "pesan : " + "Gagal Insert Data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after the message is shown; it passes the user's contact fields and
                // the affiliate on to DeliveryActivity.
                Intent intent = new Intent(getApplicationContext(), DeliveryActivity.class);
                intent.putExtra("uemail", tvEmail.getText().toString());
                intent.putExtra("uname", tvUser.getText().toString());
                intent.putExtra("uphone", tvPhone.getText().toString());
                intent.putExtra("aff", tvPAffiliate.getText().toString());
                startActivity(intent);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and the user stays on this
                // screen, free to try again.
                pd.cancel();
                Toast.makeText(ProductDelDetailActivity.this, "pesan : " + "Gagal Insert Data", Toast.LENGTH_SHORT).show();


            }
        }
        ) {

            // Volley calls this while building the POST body, so the quantity and amounts sent are
            // those on screen at that point, not at the tap.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting order params
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", tvUser.getText().toString());
                params.put("email", tvEmail.getText().toString());
                params.put("product", tvPName.getText().toString());
                params.put("category", tvPcat.getText().toString());
                params.put("store_name", tvPstorename.getText().toString());
                params.put("store_address", tvStAddress.getText().toString());
                params.put("qty", tvQty.getText().toString());
                // The bare number is sent, not the prefixed display text in tvPrice.
                params.put("price", tvPriceValue.getText().toString());
                params.put("amount", tvResult.getText().toString());
                params.put("discount", tvDiscount.getText().toString());
                params.put("total_amount", tvTotal.getText().toString());
                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Adds one to counter, shows it, then redoes the countPrice arithmetic. With counter 2, price
     * 10000 and discount 0, the quantity becomes 3, the amount 30000 and the total 30000.
     */
    public void Countplus(View v) {
        counter = counter + 1;
        tvQty.setText(Integer.toString(counter));

        // If the quantity falls to zero or below, it is reset to 1 and tvResult and tvTotal are
        // left unchanged.
        if (Integer.parseInt(tvQty.getText().toString()) <= 0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            counter = 1;
            tvQty.setText("1");
        } else {
            int priceint = Integer.parseInt(tvPriceValue.getText().toString());
            int qty = Integer.parseInt(tvQty.getText().toString());
            int disc = Integer.parseInt(tvDiscount.getText().toString());

            int result = priceint * qty;
            tvResult.setText(String.valueOf(result));
            tvTotal.setText(String.valueOf(result - disc));

        }
    }

    /**
     * Takes one from counter and recomputes the same way as Countplus. Going down from 1 gives 0,
     * which the guard below turns back into 1 with a toast.
     */
    public void Countminus(View v) {
        counter = counter - 1;
        tvQty.setText(Integer.toString(counter));

        // The guard puts counter and tvQty back to 1 together, so the next press starts from 1
        // again.
        if (Integer.parseInt(tvQty.getText().toString()) <= 0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            counter = 1;
            tvQty.setText("1");
        } else {
            int priceint = Integer.parseInt(tvPriceValue.getText().toString());
            int qty = Integer.parseInt(tvQty.getText().toString());
            int disc = Integer.parseInt(tvDiscount.getText().toString());

            int result = priceint * qty;
            tvResult.setText(String.valueOf(result));
            tvTotal.setText(String.valueOf(result - disc));

        }
    }
}
