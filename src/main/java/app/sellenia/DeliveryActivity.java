/*
 * Lists the delivery stores for the user's affiliate and sends the user on to the cart, a custom
 * order, or a chosen store's products. onCreate fills four text views from the intent extras
 * "uname", "uemail", "uphone" and "aff", then calls getdata. getdata posts the affiliate to the
 * server, and the JSON reply arrives in processFinish, which parses it into storeList and binds it
 * to the list view. The text views hold the user details for the whole screen: every outgoing
 * intent reads them back from the views, not from the incoming intent.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.m_dataobject.StoreDataSerial;
import app.sellenia.m_ui.UILConfig;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class DeliveryActivity extends AppCompatActivity implements AsyncResponse,AdapterView.OnItemClickListener{
    final String LOG ="Delivery";
    ListView lv;
    /**
     * Replaced on each successful parse; the adapter is built over this same list, so a row
     * position is a valid index into it.
     */
    private ArrayList<StoreDataSerial> storeList;
    /**
     * The user details live only in these views after onCreate, so changing what they display also
     * changes what later screens and requests receive.
     */
    TextView tvUser,tvEmail,tvPhone,tvAffiliate;
    ImageButton btnCst;
    Button btnRfsh,btnCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvUser = (TextView)findViewById(R.id.tvNameUser);
        tvPhone = (TextView)findViewById(R.id.tvPhoneUser);
        tvAffiliate = (TextView)findViewById(R.id.tvAffiliate);
        btnRfsh = (Button)findViewById(R.id.btnRefresh);
        btnCst = (ImageButton) findViewById(R.id.btnCustomOrder);
        btnCart = (Button)findViewById(R.id.btnCart);

        String name = getIntent().getStringExtra("uname");
        tvUser.setText(name);

        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        String phone = getIntent().getStringExtra("uphone");
        tvPhone.setText(phone);

        String aff = getIntent().getStringExtra("aff");
        tvAffiliate.setText(aff);

        // The first load runs on creation; the refresh button repeats the same request, and each
        // reply builds a fresh adapter.
        getdata();
        btnRfsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata();
            }
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent display = new Intent(getApplicationContext(),CartDelivery.class);
                // The cart screen receives the affiliate under the key "aff", which is the same
                // key this screen reads in onCreate.
                display.putExtra("uemail",tvEmail.getText().toString());
                display.putExtra("uname",tvUser.getText().toString());
                display.putExtra("uphone",tvPhone.getText().toString());
                display.putExtra("aff",tvAffiliate.getText().toString());
                startActivity(display);
            }
        });

        btnCst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cst = new Intent(getApplicationContext(),CustomDelActivity.class);
                cst.putExtra("uemail",tvEmail.getText().toString());
                cst.putExtra("uname",tvUser.getText().toString());
                cst.putExtra("uphone",tvPhone.getText().toString());
                cst.putExtra("aff",tvAffiliate.getText().toString());
                startActivity(cst);
            }
        });

        getSupportActionBar().setTitle("Delivery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up starts HomeActivity as a new activity and finishes this one, rather than returning
        // through the back stack.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
        return true;
    }

    private void getdata(){
        HashMap postData = new HashMap();
        // The affiliate is read from the text view, so this request depends on onCreate having set
        // that view from the "aff" extra first.
        postData.put("affiliate",tvAffiliate.getText().toString());

        ImageLoaderConfiguration defaultOptions = UILConfig.config(this);
        // The loader is initialised here so it is ready before processFinish binds rows whose
        // images it displays.
        ImageLoader.getInstance().init(defaultOptions);

        // The activity is both the context and the response listener, so the reply body is
        // delivered to processFinish.
        PostResponseAsyncTask getMenu = new PostResponseAsyncTask(this,postData,this);
        getMenu.execute("https://food-order.example/mobileapps/apps-user/store_delivery_data.php");
    }

    @Override
    public void processFinish(String s) {
        // Any exception while parsing or binding, such as a reply that is not a JSON array of
        // stores, lands in the catch and shows a long toast. If parsing itself fails, storeList
        // keeps its previous contents.
        try {
            JsonConverter<StoreDataSerial> converter = new JsonConverter<StoreDataSerial>();
            storeList = converter.toArrayList(s,StoreDataSerial.class);

            BindDictionary<StoreDataSerial> dictionary = new BindDictionary<StoreDataSerial>();
            dictionary.addStringField(R.id.txtId, new StringExtractor<StoreDataSerial>() {

                @Override
                public String getStringValue(StoreDataSerial item, int position) {
                    return item.id;
                }
            });
            dictionary.addStringField(R.id.txtStoreName, new StringExtractor<StoreDataSerial>() {

                @Override
                public String getStringValue(StoreDataSerial item, int position) {
                    return item.store_name;
                }
            });
            dictionary.addStringField(R.id.txtStoreCategory, new StringExtractor<StoreDataSerial>() {

                @Override
                public String getStringValue(StoreDataSerial item, int position) {
                    return item.category;
                }
            });
            dictionary.addStringField(R.id.txtStoreAddress, new StringExtractor<StoreDataSerial>() {

                @Override
                public String getStringValue(StoreDataSerial item, int position) {
                    return item.address;
                }
            });
            // The image field holds a URL, which each row passes to the shared ImageLoader to
            // fetch into that row's ImageView.
            dictionary.addDynamicImageField(R.id.storeImage, new StringExtractor<StoreDataSerial>() {

                @Override
                public String getStringValue(StoreDataSerial item, int position) {
                    return item.image;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(url,imageView);
                }
            });
            // Each row inflates adapter_delivery, and the dictionary maps each store field to a
            // view id in that layout.
            FunDapter adapter = new FunDapter<StoreDataSerial>(this,storeList,R.layout.adapter_delivery,dictionary);
            lv = (ListView)findViewById(R.id.lvDelivery);
            lv.setAdapter(adapter);
            // The click listener is set again on every reply, pointing at this activity each time.
            lv.setOnItemClickListener(this);
        }catch (Exception e){
            Toast.makeText(this, "Data tidak ada",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping the third row gives position 2, which selects storeList.get(2), the
        // store shown in that row.
        StoreDataSerial serial = storeList.get(position);

        Intent openDetails = new Intent(this,ProductDelActivity.class);
        openDetails.putExtra("id",serial.id);
        openDetails.putExtra("storename",serial.store_name);
        openDetails.putExtra("storeaddress",serial.address);
        // This passes the store's own affiliate field under the key "affiliate", not the user's
        // "aff" value from the text view.
        openDetails.putExtra("affiliate",serial.affiliate);
        openDetails.putExtra("uemail",tvEmail.getText().toString());
        openDetails.putExtra("uname",tvUser.getText().toString());
        openDetails.putExtra("uphone",tvPhone.getText().toString());
        startActivity(openDetails);
    }
}
