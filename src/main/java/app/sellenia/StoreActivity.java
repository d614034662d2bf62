/*
 * Lists store products in a grid, filtered by a category picked in a spinner, and opens a detail
 * screen for the tapped product. getData posts the text of tvStatus and tvProdCat to the product
 * endpoint, and processFinish turns the JSON reply into productStoreList and binds it to the grid.
 * Picking a category writes it into tvProdCat and fetches again, so that view holds the filter
 * state the request reads. The user's email, name and phone arrive as extras and are passed on to
 * both the cart and the detail screen.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.ProductStoreDataSerial;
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

public class StoreActivity extends AppCompatActivity implements AsyncResponse,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    final String LOG = StoreActivity.class.getSimpleName();

    Spinner spKat;
    Button btnCart,btnRefresh;

    TextView tvProdCat,tvEmail, tvUser, tvPhone, tvStatus;

    /**
     * Replaced on each successful conversion; onItemClick indexes into it by grid position, so it
     * must match the adapter on the grid.
     */
    private ArrayList<ProductStoreDataSerial> productStoreList;
    GridView grdProdStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        spKat = (Spinner) findViewById(R.id.selectKat);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.store_kat, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spKat.setAdapter(adapter);
        // Spinners report their initial selection after layout, so this listener usually fires
        // once at startup and triggers a second fetch besides the one in onCreate.
        spKat.setOnItemSelectedListener(this);

        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);

        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvProdCat = (TextView)findViewById(R.id.tvProdCat);

        btnCart = (Button)findViewById(R.id.btnCart);
        btnRefresh = (Button)findViewById(R.id.btnRefresh);


        // A missing extra yields null, which setText shows as empty text.
        String nama = getIntent().getStringExtra("uname");
        tvUser.setText(nama);

        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        String phone = getIntent().getStringExtra("uphone");
        tvPhone.setText(phone);

        getSupportActionBar().setTitle("Store");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This first request uses whatever text tvStatus and tvProdCat hold from the layout, since
        // no category has been picked yet.
        getData();

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the request with the current status and category texts.
                getData();
            }
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(StoreActivity.this, CartStore.class);
                in.putExtra("uemail",tvEmail.getText().toString());
                in.putExtra("uname",tvUser.getText().toString());
                in.putExtra("uphone",tvPhone.getText().toString());
                startActivity(in);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Status and category are read from the views at call time, so the latest spinner choice is
     * included.
     */
    private void getData() {
        HashMap postData = new HashMap();

        String status = tvStatus.getText().toString();
        String category = tvProdCat.getText().toString();

        postData.put("status", status);
        postData.put("category",category);

        // Configured here so the grid's image fields can load their URLs once the reply is bound.
        ImageLoader.getInstance().init(UILConfig.config(StoreActivity.this));


        PostResponseAsyncTask task = new PostResponseAsyncTask(StoreActivity.this, postData, this);
        task.execute("https://shop.example/mobileapps/apps-user/product_store_data.php");

    }


    @Override
    public void processFinish(String s) {
        // Conversion and binding share one try, so any failure shows a no-data toast; a conversion
        // failure leaves the previous list and grid in place.
        try {
            JsonConverter<ProductStoreDataSerial> converter = new JsonConverter<>();
            productStoreList = converter.toArrayList(s, ProductStoreDataSerial.class);


            //define what view should show data
            BindDictionary<ProductStoreDataSerial> dictionary = new BindDictionary<>();

            // Each cell shows name, price, category and image; these ids belong to the cell layout
            // passed to the adapter below.
            dictionary.addStringField(R.id.txtProductNameStore, new StringExtractor<ProductStoreDataSerial>() {
                @Override
                public String getStringValue(ProductStoreDataSerial item, int position) {
                    return item.name;
                }
            });

            dictionary.addStringField(R.id.txtProductPriceStore, new StringExtractor<ProductStoreDataSerial>() {
            @Override
            public String getStringValue(ProductStoreDataSerial item, int position) {
                return item.price;
            }
        });

            dictionary.addStringField(R.id.txtProductCategoryStore, new StringExtractor<ProductStoreDataSerial>() {
                @Override
                public String getStringValue(ProductStoreDataSerial item, int position) {
                    return item.category;
                }
            });

            dictionary.addDynamicImageField(R.id.imgProductStore, new StringExtractor<ProductStoreDataSerial>() {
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

            FunDapter<ProductStoreDataSerial> adapter = new FunDapter<>(this, productStoreList, R.layout.adapter_store, dictionary);

            grdProdStore = (GridView) findViewById(R.id.grdProductStore);
            grdProdStore.setAdapter(adapter);
            // Set after every successful bind; it is the same listener object each time.
            grdProdStore.setOnItemClickListener(this);

        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes total_price as the "price" extra and disc_value as "discount"; these keys are the
     * ones ProductStDetailActivity reads in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        ProductStoreDataSerial store = productStoreList.get(i);

        Intent in = new Intent(this, ProductStDetailActivity.class);

        in.putExtra("prodid", store.id);
        in.putExtra("name", store.name);
        in.putExtra("description", store.description);
        in.putExtra("category", store.category);
        in.putExtra("price", store.total_price);
        in.putExtra("weight", store.weight);
        in.putExtra("discount", store.disc_value);

        //re - transfers from store activity
        in.putExtra("uemail",tvEmail.getText().toString());
        in.putExtra("uname",tvUser.getText().toString());
        in.putExtra("uphone",tvPhone.getText().toString());

        startActivity(in);
    }

    /**
     * Uses the chosen item's text as the category filter and fetches again immediately.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String spinValue = parent.getItemAtPosition(pos).toString();

        tvProdCat.setText(spinValue);
        getData();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
