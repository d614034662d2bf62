/*
 * Edits one cart line that CartStore passed in through intent extras. onCreate copies the extras
 * into text views and seeds counter from the quantity. The plus and minus handlers step counter,
 * show it as the quantity, and recompute the line amount as price times quantity. update posts the
 * line id, quantity and amount, while delete posts only the id. On a readable JSON reply, each one
 * reopens CartStore with the user's email, name and phone and then finishes this screen.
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

public class CartStoreItem extends AppCompatActivity {
    /**
     * The views double as the screen's state: update and delete read the id, quantity and amount
     * straight from them.
     */
    TextView tvProdID,tvProdName,tvEmail,tvUser,tvPhone,tvProdPrice,tvAmount,tvProdQty,tvProdDiscount,tvWeight;
    Button btnUpdate,btnDelete;
    /**
     * Current quantity; onCreate replaces it with the quantity from the extras, after which
     * Countplus and Countminus move it.
     */
    int counter = 1;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_store_item);

        tvProdID = (TextView)findViewById(R.id.txtProdId);
        tvProdName = (TextView)findViewById(R.id.tvNamaProduk);
        tvProdPrice = (TextView)findViewById(R.id.tvHargaProduk);
        tvAmount = (TextView)findViewById(R.id.tvTotalProduk);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhoneUser);
        tvProdDiscount = (TextView)findViewById(R.id.tvDiscount);
        tvWeight = (TextView)findViewById(R.id.tvWeight);
        tvProdQty = (TextView)findViewById(R.id.txtQty);
        btnUpdate = (Button)findViewById(R.id.btnUpdate);
        btnDelete = (Button)findViewById(R.id.btnDelete);
        pd = new ProgressDialog(this);

        // Every extra is read as a string, and the bundle must be present; CartStore supplies
        // these keys from the selected line and the user. The qty extra must be an integer string
        // because onCreate parses it.
        Intent in = getIntent();
        String useremail=in.getExtras().getString("uemail");
        String username=in.getExtras().getString("uname");
        String userphone=in.getExtras().getString("uphone");

        String id=in.getExtras().getString("id");
        String product=in.getExtras().getString("prodname");
        String weight=in.getExtras().getString("weight");
        String price=in.getExtras().getString("prodprice");
        String qty=in.getExtras().getString("qty");
        String amount=in.getExtras().getString("amount");
        String discount=in.getExtras().getString("discount");

        tvEmail.setText(useremail);
        tvUser.setText(username);
        tvPhone.setText(userphone);

        tvProdID.setText(id);
        tvProdName.setText(product);
        tvWeight.setText(weight);
        tvProdPrice.setText(price);
        tvProdQty.setText(qty);
        tvAmount.setText(amount);
        tvProdDiscount.setText(discount);
        // start counting from the quantity already in the cart
        counter = Integer.parseInt(tvProdQty.getText().toString());

        // Both buttons only start a network request; navigation happens later in the response
        // callbacks.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }
    /**
     * Recomputes the line amount as price times quantity, reading both from the views, so both
     * must be integer strings. Example: price 12000 and quantity 3 give 36000.
     */
    private void loadData(){
        double total;
        int price,qty;
        price = Integer.parseInt(tvProdPrice.getText().toString());
        qty   = Integer.parseInt(tvProdQty.getText().toString());
        total = (double) price * qty;

        Double roundTotal = (double) Math.round(total);
        tvAmount.setText(String.format("%.0f", roundTotal));
    }

    /**
     * Takes a View so it can serve as a click handler. Example: counter 2 becomes 3, and at a
     * price of 12000 the amount shows 36000.
     */
    public  void Countplus(View v){
        counter = counter + 1;
        tvProdQty.setText(Integer.toString(counter));
        // If the shown quantity is zero or below, a toast appears and the text is set back to "1".
        if (Integer.parseInt(tvProdQty.getText().toString()) <= 0) {
            Toast.makeText(this, "Kuantitas tidak boleh 0", Toast.LENGTH_LONG).show();
            tvProdQty.setText("1");

        } else {
            double total;
            int price,qty;
            price = Integer.parseInt(tvProdPrice.getText().toString());
            qty   = Integer.parseInt(tvProdQty.getText().toString());
            total = (double) price * qty;

            Double roundTotal = (double) Math.round(total);
            tvAmount.setText(String.format("%.0f", roundTotal));
        }
    }
    /**
     * Example: from quantity 1, counter drops to 0, so the toast appears and both the view and
     * counter return to 1; the shown quantity never goes below 1.
     */
    public  void Countminus(View v){
        counter = counter - 1;
        tvProdQty.setText(Integer.toString(counter));
        if (Integer.parseInt(tvProdQty.getText().toString()) <= 0){
            Toast.makeText(this, "Kuantitas tidak boleh 0",Toast.LENGTH_LONG).show();
            tvProdQty.setText("1");
            counter = 1;

        }else {
            // Uses the same amount calculation as loadData: price times the new quantity, rounded
            // and printed without decimals.
            double total;
            int price,qty;
            price = Integer.parseInt(tvProdPrice.getText().toString());
            qty   = Integer.parseInt(tvProdQty.getText().toString());
            total = (double) price * qty;

            Double roundTotal = (double) Math.round(total);
            tvAmount.setText(String.format("%.0f", roundTotal));
        }
    }

    /**
     * Posts the changed quantity and amount for the line; the non-cancelable dialog is closed in
     * either callback.
     */
    private void update(){
        pd.setMessage("Update Data");
        pd.setCancelable(false);
        pd.show();

        String url = "https://delivery-app.example/mobileapps/apps-user/update_olstore.php";
        StringRequest jr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();

                // A reply that isn't a JSON object with a message counts as failure: a toast is
                // shown and the user stays on this screen and can try again.
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(CartStoreItem.this, "pesan : "+obj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartStoreItem.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts a fresh CartStore with the user's identity so it reloads the cart from
                // the server. finish() removes this screen, so Back doesn't return to the old line
                // values.
                Intent j = new Intent(getApplicationContext(),CartStore.class);
                j.putExtra("uemail",tvEmail.getText().toString());
                j.putExtra("uname",tvUser.getText().toString());
                j.putExtra("uphone",tvPhone.getText().toString());
                startActivity(j);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(CartStoreItem.this, "pesan : Update gagal", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // post parameters
                Map<String,String> params = new HashMap<String,String>();
                // Quantity and amount are read when Volley builds the body, so they match what the
                // screen shows at send time.
                params.put("id",tvProdID.getText().toString());
                params.put("qty",tvProdQty.getText().toString());
                params.put("amount",tvAmount.getText().toString());


                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jr);
    }
    /**
     * Removes the line by its id only; both the response and any error are also written to the
     * log.
     */
    private void delete(){
        pd.setMessage("Delete Data ...");
        pd.setCancelable(false);
        pd.show();

        String url = "https://delivery-app.example/mobileapps/apps-user/delete_olstore.php";
        StringRequest jr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                Log.d("volley","response : "+response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(CartStoreItem.this, "pesan : "+obj.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartStoreItem.this, "pesan : gagal menghapus data", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Follows the same return path as update: reopen CartStore for this user and close
                // this screen.
                Intent j = new Intent(getApplicationContext(),CartStore.class);
                j.putExtra("uemail",tvEmail.getText().toString());
                j.putExtra("uname",tvUser.getText().toString());
                j.putExtra("uphone",tvPhone.getText().toString());
                startActivity(j);
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Log.d("volley","error : "+error.getMessage());
                Toast.makeText(CartStoreItem.this, "pesan : gagal menghapus data", Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // post parameters
                Map<String,String> params = new HashMap<String,String>();
                params.put("id",tvProdID.getText().toString());


                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(jr);
    }
}
