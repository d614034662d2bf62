/*
 * Lists the products of one store in a grid and opens a detail screen for the product the user
 * taps. The store id, name and address and the user's contact details arrive as Intent extras and
 * are kept only in TextViews. getData reads the store id back from stId, and onItemClick copies
 * the store and user fields forward. getData posts the id, and processFinish converts the JSON
 * reply into productList and binds name, price, category, affiliate and image to each grid cell.
 * The refresh icon runs getData again; each successful reply replaces productList and the grid's
 * adapter.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.ProdDelDataSerial;
import app.sellenia.m_ui.UILConfig;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDelActivity extends AppCompatActivity implements AsyncResponse, AdapterView.OnItemClickListener {

    /**
     * These views also serve as the activity's state; their text is read back when posting and
     * when building the next screen's Intent.
     */
    TextView stId, tvStName, tvStAddress, tvEmail, tvUser, tvPhone;
    ImageView imgRefresh;
    GridView grdProdDel;
    final String LOG = "ProductDelActivity";
    /**
     * Holds the records from the last successful reply; onItemClick indexes it by grid position,
     * so it must be the list the current adapter was built from.
     */
    private ArrayList<ProdDelDataSerial> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_del);

        stId = (TextView) findViewById(R.id.txtId);
        tvStName = (TextView) findViewById(R.id.StName);
        tvStAddress = (TextView) findViewById(R.id.StAddress);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvUser = (TextView) findViewById(R.id.tvNameUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);

        Intent i = getIntent();
        // The store id arrives under "id" but is sent on as "storeid" in onItemClick.
        String stid = i.getExtras().getString("id");
        String stname = i.getExtras().getString("storename");
        String staddress = i.getExtras().getString("storeaddress");
        String email = i.getExtras().getString("uemail");
        String user = i.getExtras().getString("uname");
        String phone = i.getExtras().getString("uphone");

        stId.setText(stid);
        tvStName.setText(stname);
        tvStAddress.setText(staddress);
        tvEmail.setText(email);
        tvUser.setText(user);
        tvPhone.setText(phone);

        grdProdDel = (GridView) findViewById(R.id.grdProductDel);

        // Must run after stId.setText, because getData posts the text currently in stId.
        getData();

        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        // Refresh sends the same store id again; a failed reply leaves the grid showing the
        // earlier results.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        getSupportActionBar().setTitle(tvStName.getText().toString());
        getSupportActionBar().setSubtitle(tvStAddress.getText().toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getData() {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The server expects the store id under the key "store_id".
        postData.put("store_id", stId.getText().toString());

        // Runs on every request, including each refresh, so the loader is set up before images are
        // bound.
        ImageLoader.getInstance().init(UILConfig.config(this));

        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, this);
        task.execute("https://api.example/mobileapps/apps-user/product_delivery_data.php");
    }

    @Override
    public void processFinish(String output) {
        try {

            JsonConverter<ProdDelDataSerial> converter = new JsonConverter<ProdDelDataSerial>();
            // If conversion throws, the assignment never happens, so productList and the grid keep
            // their previous contents and only the toast appears.
            productList = converter.toArrayList(output, ProdDelDataSerial.class);

            BindDictionary<ProdDelDataSerial> dict = new BindDictionary<ProdDelDataSerial>();

            // Each string field links one TextView id in adapter_product_del to one field of the
            // record; the extractor is called per cell with that cell's record.
            dict.addStringField(R.id.txtProductName, new StringExtractor<ProdDelDataSerial>() {
                @Override
                public String getStringValue(ProdDelDataSerial prodDelDataSerial, int position) {
                    return prodDelDataSerial.name;
                }
            });

            dict.addStringField(R.id.txtProductPrice, new StringExtractor<ProdDelDataSerial>() {
                @Override
                public String getStringValue(ProdDelDataSerial prodDelDataSerial, int position) {
                    return prodDelDataSerial.price;
                }
            });

            dict.addStringField(R.id.txtProductCategory, new StringExtractor<ProdDelDataSerial>() {
                @Override
                public String getStringValue(ProdDelDataSerial prodDelDataSerial, int position) {
                    return prodDelDataSerial.category;
                }
            });

            dict.addStringField(R.id.txtProductAffiliate, new StringExtractor<ProdDelDataSerial>() {
                @Override
                public String getStringValue(ProdDelDataSerial prodDelDataSerial, int position) {
                    return prodDelDataSerial.affiliate;
                }
            });

            // The image field takes the record's image URL and hands it to the shared ImageLoader,
            // which draws it into the cell's ImageView.
            dict.addDynamicImageField(R.id.imgProduct, new StringExtractor<ProdDelDataSerial>() {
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

            FunDapter adapter = new FunDapter<ProdDelDataSerial>(this, productList, R.layout.adapter_product_del, dict);

            grdProdDel = (GridView) findViewById(R.id.grdProductDel);

            grdProdDel.setAdapter(adapter);

            // The click listener is registered only after a successful bind, so a tap always has a
            // matching entry in productList.
            grdProdDel.setOnItemClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid position i maps straight to productList index i because the adapter holds that same
        // list in the same order.
        ProdDelDataSerial selProduct = productList.get(i);

        // These keys must match what ProductDelDetailActivity reads. There, price and discount go
        // through Integer.parseInt, so both must be integer strings.
        Intent intent = new Intent(this, ProductDelDetailActivity.class);
        intent.putExtra("prodid", selProduct.id);
        intent.putExtra("name", selProduct.name);
        intent.putExtra("description", selProduct.description);
        intent.putExtra("category", selProduct.category);
        intent.putExtra("price", selProduct.price);
        intent.putExtra("affiliate", selProduct.affiliate);
        intent.putExtra("discount", selProduct.discount);
        intent.putExtra("storename", tvStName.getText().toString());
        intent.putExtra("uemail", tvEmail.getText().toString());
        intent.putExtra("uname", tvUser.getText().toString());
        intent.putExtra("uphone", tvPhone.getText().toString());
        intent.putExtra("storeid", stId.getText().toString());
        intent.putExtra("storeaddress", tvStAddress.getText().toString());
        startActivity(intent);
    }
}
