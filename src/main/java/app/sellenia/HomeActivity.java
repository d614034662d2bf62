/*
 * Shows the signed-in user's name, email and phone from the local database, lets the user pick a
 * service area, opens service screens and lists the latest news from the server. onCreate checks
 * the session flag first and, with no one signed in, hands over to the login screen before any
 * layout is built. Service buttons build intents from the text shown in the user TextViews.
 * getData starts the news request with this activity as callback; processFinish parses the reply
 * into newsList and binds the list, and onItemClick reads that same list.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.helper.DatabaseHandler;
import app.sellenia.helper.SessionManager;
import app.sellenia.m_dataobject.NewsTopDataSerial;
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

/**
 * Halaman utama: data user, pilihan area, menu layanan dan berita terbaru
 * */

public class HomeActivity extends AppCompatActivity implements AsyncResponse, AdapterView.OnItemClickListener {

    final String LOG = "HomeActivity";
    TextView tvName, tvEmail, tvPhone;
    Spinner spArea;
    Button btnBike, btnDelivery, btnStore, btnTrans, btnRide, btnLogout;
    ListView lvNews;
    /**
     * Parsed news items in the order the list shows them; set only in processFinish, and
     * onItemClick indexes it by row position.
     */
    private ArrayList<NewsTopDataSerial> newsList;

    private SessionManager session;
    private DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session is needed by the login check right below; db supplies the user details and
        // is cleared on logout.
        session = new SessionManager(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        //jika belum login, buka halaman login
        if (!session.isLoggedIn()) {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            finish();
            // Returning here skips setContentView, so none of the views below are looked up on
            // this path.
            return;
        }

        setContentView(R.layout.activity_home);

        tvName = (TextView)findViewById(R.id.tvNameUser);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);
        spArea = (Spinner)findViewById(R.id.selectArea);
        btnBike = (Button)findViewById(R.id.btnBike);
        btnDelivery = (Button)findViewById(R.id.btnDelivery);
        btnStore = (Button)findViewById(R.id.btnStore);
        btnTrans = (Button)findViewById(R.id.btnTrans);
        btnRide = (Button)findViewById(R.id.btnRide);
        btnLogout = (Button)findViewById(R.id.btnLogout);

        //mendapatkan data user dari database lokal
        HashMap<String, String> user = db.getUserDetails();
        // A key absent from the map gives null, and the view then shows empty text, which later
        // travels on as an empty extra.
        tvName.setText(user.get("name"));
        tvEmail.setText(user.get("email"));
        tvPhone.setText(user.get("mobile"));

        //pilihan area layanan: SUMEDANG atau JATINANGOR
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.area, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selected entry is read later by userIntent as the aff extra.
        spArea.setAdapter(adapter);

        // Bike and Delivery carry the chosen area; Store sends only user data, Trans only the
        // email, and Ride no extras at all.
        btnBike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(userIntent(BikeActivity.class, true));
            }
        });

        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(userIntent(DeliveryActivity.class, true));
            }
        });

        btnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(userIntent(StoreActivity.class, false));
            }
        });

        btnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent trans = new Intent(getApplicationContext(), TransActivity.class);
                trans.putExtra("uemail", tvEmail.getText().toString());
                startActivity(trans);
            }
        });

        btnRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RideBikeActivity.class));
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        // The news request runs asynchronously; the list appears only once processFinish is called
        // back.
        getData();

        getSupportActionBar().setTitle("Sellenia");
    }

    //intent ke halaman layanan dengan membawa data user (dan area bila perlu)
    private Intent userIntent(Class<?> cls, boolean withArea) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra("uname", tvName.getText().toString());
        intent.putExtra("uemail", tvEmail.getText().toString());
        intent.putExtra("uphone", tvPhone.getText().toString());
        if (withArea) {
            intent.putExtra("aff", spArea.getSelectedItem().toString());
        }
        return intent;
    }

    private void logoutUser() {
        // Clearing the flag means any later HomeActivity start is redirected to login; resetTables
        // drops the stored user so the next sign-in writes fresh details.
        session.setLogin(false);
        db.resetTables();

        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        // finish removes this screen so Back from the login screen cannot return to it.
        finish();
    }

    private void getData() {
        HashMap<String, String> postData = new HashMap<String, String>();

        // The image loader singleton is initialised here, ahead of the request, because the
        // adapter's image field calls displayImage on it.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // postData is empty, so no parameters are sent; the reply arrives in processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, this);
        task.execute("https://api.example/mobileapps/apps-user/news_top_data.php");
    }

    @Override
    public void processFinish(String s) {
        try {
            // Expects a JSON array of news objects; any other text throws and falls to the catch
            // below.
            newsList = new JsonConverter<NewsTopDataSerial>().toArrayList(s, NewsTopDataSerial.class);
            // Each field maps a view id in adapter_news_top to one property of the item in that
            // row.
            BindDictionary<NewsTopDataSerial> dict = new BindDictionary<NewsTopDataSerial>();

            dict.addStringField(R.id.txtTitle, new StringExtractor<NewsTopDataSerial>() {
                @Override
                public String getStringValue(NewsTopDataSerial item, int position) {
                    return item.title;
                }
            });

            dict.addStringField(R.id.txtNewsDate, new StringExtractor<NewsTopDataSerial>() {
                @Override
                public String getStringValue(NewsTopDataSerial item, int position) {
                    return item.tanggal;
                }
            });

            dict.addDynamicImageField(R.id.NewsImage, new StringExtractor<NewsTopDataSerial>() {
                @Override
                public String getStringValue(NewsTopDataSerial item, int position) {
                    return item.image;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String url, ImageView imageView) {
                    // The URL is item.image; loading and caching are left to the image loader.
                    ImageLoader.getInstance().displayImage(url, imageView);
                }
            });

            FunDapter<NewsTopDataSerial> adapter = new FunDapter<NewsTopDataSerial>(this, newsList, R.layout.adapter_news_top, dict);
            // The ListView is looked up only here, so lvNews stays null until a reply has been
            // parsed.
            lvNews = (ListView)findViewById(R.id.lvNews);
            lvNews.setAdapter(adapter);
            lvNews.setOnItemClickListener(this);
        } catch (Exception e) {
            // Any failure leaves the list without an adapter and shows only this toast.
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are clickable only after processFinish set the adapter, so newsList is filled and
        // position matches the tapped row.
        NewsTopDataSerial news = newsList.get(position);

        Intent intent = new Intent(this, NewsContainActivity.class);
        // The detail screen gets the item's id, date, title and body as extras instead of fetching
        // them again.
        intent.putExtra("nid", news.id);
        intent.putExtra("odate", news.o_date);
        intent.putExtra("title", news.title);
        intent.putExtra("contain", news.contain);
        startActivity(intent);
    }
}
