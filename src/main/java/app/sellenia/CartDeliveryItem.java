/*
 * Shows one delivery cart line from the extras passed in the Intent and lets the user change its
 * quantity, save the change or delete the line on the server. onCreate fills the views, then
 * loadData works out the line amount and total from the price, quantity and discount views.
 * Countplus and Countminus keep the counter field and the quantity view in step and recompute both
 * sums. update and delete send POST requests through Volley. They share one progress dialog, and
 * on a JSON reply they return to CartDelivery with the four user extras.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class CartDeliveryItem extends AppCompatActivity {

    /**
     * One dialog shared by update and delete. It is made non-cancelable so it stays up until a
     * response or error callback cancels it.
     */
    ProgressDialog pd;
    Button btnUpdate, btnDelete;
    TextView tvProdID, tvProdName, tvProdStore, tvProdPrice, tvProdQty, tvAmount, tvTotalAmount, tvProdDiscount;
    TextView tvEmail, tvUser, tvPhone, tvAffiliate;
    /**
     * Mirrors the number in the quantity view. onCreate replaces the initial 1 with the quantity
     * from the Intent before either counting method can run.
     */
    int counter = 1;

    /**
     * Reads every value from the Intent's extras. getExtras() returns null when the Intent has
     * none, and the very first lookup would then throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_delivery_item);

        tvProdID = (TextView)findViewById(R.id.txtProdId);
        tvProdName = (TextView)findViewById(R.id.tvNamaProduk);
        tvProdStore = (TextView)findViewById(R.id.tvNamaStore);
        tvProdPrice = (TextView)findViewById(R.id.tvHargaProduk);
        tvAmount = (TextView)findViewById(R.id.tvAmount);
        tvTotalAmount = (TextView)findViewById(R.id.tvTotalProduk);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhoneUser);
        tvAffiliate = (TextView)findViewById(R.id.tvAffiliate);
        tvProdDiscount = (TextView)findViewById(R.id.tvDiscount);
        tvProdQty = (TextView) findViewById(R.id.txtQty);
        btnUpdate = (Button)findViewById(R.id.btnUpdate);
        btnDelete = (Button)findViewById(R.id.btnDelete);
        pd = new ProgressDialog(this);
        Intent in = getIntent();

        String uemail = in.getExtras().getString("uemail");
        String uname = in.getExtras().getString("uname");
        String uphone= in.getExtras().getString("uphone");
        String affiliate = in.getExtras().getString("aff");
        String id = in.getExtras().getString("id");
        String prodname = in.getExtras().getString("prodname");
        String prodstore = in.getExtras().getString("prodstore");
        String price = in.getExtras().getString("prodprice");
        String quant = in.getExtras().getString("qty");
        String amount = in.getExtras().getString("amount");
        String disc = in.getExtras().getString("discount");
        String total = in.getExtras().getString("total");

        tvEmail.setText(uemail);
        tvUser.setText(uname);
        tvPhone.setText(uphone);
        tvAffiliate.setText(affiliate);
        tvProdID.setText(id);
        tvProdName.setText(prodname);
        tvProdStore.setText(prodstore);
        tvProdPrice.setText(price);
        tvProdQty.setText(quant);
        tvAmount.setText(amount);
        tvProdDiscount.setText(disc);
        tvTotalAmount.setText(total);

        // Overwrites the amount and total extras just shown with values computed from price,
        // quantity and discount. The price, quantity and discount extras must therefore be plain
        // integer strings.
        loadData();
        // start counting from the quantity already in the cart
        counter = Integer.parseInt(tvProdQty.getText().toString());

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });

        // getSupportActionBar() returns null if the theme has no action bar. The up arrow enabled
        // here is handled by onSupportNavigateUp.
        getSupportActionBar().setTitle("Keranjang Item");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Goes up by starting CartDelivery explicitly with the user's email, name, phone and
     * affiliate, then closes this screen. The cart screen gets back the same identity extras it
     * would get after a save or delete.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(getApplicationContext(), CartDelivery.class);
        intent.putExtra("uemail", tvEmail.getText().toString());
        intent.putExtra("uname", tvUser.getText().toString());
        intent.putExtra("uphone", tvPhone.getText().toString());
        intent.putExtra("aff", tvAffiliate.getText().toString());
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * Reads price, quantity and discount as ints, so text like "15000.0" or an empty view throws
     * NumberFormatException.
     */
    private void loadData(){
        double d = Integer.parseInt(tvProdPrice.getText().toString());
        double s = Integer.parseInt(tvProdQty.getText().toString());
        double disc = Integer.parseInt(tvProdDiscount.getText().toString());

        double amount = d*s;
        double amountRound = Math.round(amount);

        // The discount is subtracted once from the whole line, not per unit. For example, price
        // 15000 and quantity 3 give an amount of 45000, and a discount of 5000 gives a total of
        // 40000.
        double grandamount = (amount-disc);
        double grandamountround = Math.round(grandamount);

        // Both sums hold whole numbers, so "%.0f" prints them without decimals, for example
        // "45000" rather than "45000.0".
        tvAmount.setText(String.format("%.0f",amountRound));
        tvTotalAmount.setText(String.format("%.0f", grandamountround));

    }

    /**
     * Adds one to the quantity and recomputes the sums with the same formula as loadData. The zero
     * check only matters if counter had been zero or negative before the increment.
     */
    public void Countplus(View view) {
        counter++;
        tvProdQty.setText(Integer.toString(counter));
        if (Integer.parseInt(tvProdQty.getText().toString()) <= 0.0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvProdQty.setText("1");
            counter = 1;
        } else
        {
            // Same calculation as loadData, using the quantity just written to the view.
            double d = Integer.parseInt(tvProdPrice.getText().toString());
            double s = Integer.parseInt(tvProdQty.getText().toString());
            double disc = Integer.parseInt(tvProdDiscount.getText().toString());

            double amount = d*s;
            double amountRound = Math.round(amount);

            double grandamount = (amount-disc);
            double grandamountround = Math.round(grandamount);

            tvAmount.setText(String.format("%.0f",amountRound));
            tvTotalAmount.setText(String.format("%.0f", grandamountround));
        }
    }

    /**
     * Takes one from the quantity. Going from 1 to 0 shows the warning toast and puts the quantity
     * back to 1. The amount and total are not recomputed then, so they keep the values for
     * quantity 1.
     */
    public void Countminus(View view) {
        counter--;
        tvProdQty.setText(Integer.toString(counter));
        if (Integer.parseInt(tvProdQty.getText().toString()) <= 0.0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvProdQty.setText("1");
            counter = 1;
        }else
        {
            double d = Integer.parseInt(tvProdPrice.getText().toString());
            double s = Integer.parseInt(tvProdQty.getText().toString());
            double disc = Integer.parseInt(tvProdDiscount.getText().toString());

            double amount = d*s;
            double amountRound = Math.round(amount);

            double grandamount = (amount-disc);
            double grandamountround = Math.round(grandamount);

            tvAmount.setText(String.format("%.0f",amountRound));
            tvTotalAmount.setText(String.format("%.0f", grandamountround));
        }

    }

    /**
     * Sends the edited line to the server. The values are read from the views when Volley builds
     * the request body, so they reflect what is on screen at send time.
     */
    private void update() {
        pd.setMessage("Update Data");
        pd.setCancelable(false);
        pd.show();

        String url = "https://shop-orders.example/mobileapps/apps-user/update_delivery.php";
        //Pengecekan respon karna kita akan berkomunikasi dengan json
        StringRequest strReq = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //cancel progress dialog
                pd.cancel();

                try {
                    //check json
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when "message" is missing, so that case is
                    // also treated as a failed update.
                    Toast.makeText(CartDeliveryItem.this, "pesan : "+jObj.getString("message"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartDeliveryItem.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
                    // Stays on this screen so the user can retry. Only a reply that parses as JSON
                    // with a message leads back to the cart.
                    return;
                }
                // Returns to the cart list with the same four user extras and finishes this
                // screen, so back does not reopen the edited item.
                Intent in = new Intent(getApplicationContext(), CartDelivery.class);
                in.putExtra("uemail", tvEmail.getText().toString());
                in.putExtra("uname", tvUser.getText().toString());
                in.putExtra("uphone", tvPhone.getText().toString());
                in.putExtra("aff", tvAffiliate.getText().toString());
                startActivity(in);
                finish();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //cancel progress dialog
                pd.cancel();

                //menampilkan pesan gagal
                Toast.makeText(CartDeliveryItem.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
            }
        }){
            //Parameter yang dikirim ke server
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sends the amount and total exactly as shown, already recomputed as whole
                // numbers, together with the item id.
                Map<String, String> params = new HashMap<>();
                params.put("id", tvProdID.getText().toString());
                params.put("qty", tvProdQty.getText().toString());
                params.put("amount", tvAmount.getText().toString());
                params.put("discount", tvProdDiscount.getText().toString());
                params.put("total_amount", tvTotalAmount.getText().toString());

                //return the parameter
                return params;
            }
        };
        // Queues the request through MyApplication. Volley delivers the response or error
        // callbacks above on the main thread, which is why they can touch the dialog and views.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Removes the line identified by the id view. The flow matches update: a non-cancelable
     * dialog, then a JSON reply with a message before returning to the cart.
     */
    private void delete() {
        pd.setMessage("Delete Data ...");
        pd.setCancelable(false);
        pd.show();

        String url = "https://shop-orders.example/mobileapps/apps-user/delete_delivery.php";
        //Pengecekan respon karna kita akan berkomunikasi dengan json
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //cancel progress dialog
                pd.cancel();

                // Logs the raw reply before parsing, so non-JSON server output can be seen in
                // logcat.
                Log.d("volley", "response : " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    Toast.makeText(CartDeliveryItem.this, "pesan : " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without valid JSON or without "message" keeps the user here, with
                    // the item still shown.
                    Toast.makeText(CartDeliveryItem.this, "pesan : gagal menghapus data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a parsed message leads here. The cart screen is restarted with the user
                // extras, and this screen finishes.
                Intent in = new Intent(getApplicationContext(), CartDelivery.class);
                in.putExtra("uemail", tvEmail.getText().toString());
                in.putExtra("uname", tvUser.getText().toString());
                in.putExtra("uphone", tvPhone.getText().toString());
                in.putExtra("aff", tvAffiliate.getText().toString());
                startActivity(in);
                finish();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //cancel progress dialog
                pd.cancel();

                //menampilkan pesan gagal
                Log.d("volley", "error : " + error.getMessage());
                Toast.makeText(CartDeliveryItem.this, "pesan : gagal menghapus data", Toast.LENGTH_SHORT).show();
            }
        }) {
            //Parameter yang dikirim ke server
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Only the item id is sent. The server is expected to find the line from it alone.
                params.put("id", tvProdID.getText().toString());

                //return the parameter
                return params;
            }
        };
        // Uses the same queue as update, and the dialog blocks the screen until one of the
        // callbacks cancels it.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

}
