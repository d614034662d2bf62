/*
 * Shows one news item whose id, date, title and body arrive as Intent extras, then asks the server
 * for that item's records and lists their images. The TextViews are filled first because getData
 * reads the id back from tvId instead of keeping it in a field. The reply comes back through
 * processFinish, the AsyncResponse callback. It converts the JSON into NewsTopDataSerial objects
 * and binds each record's image URL to R.id.NewsImage in a ListView, loading the images through
 * the shared ImageLoader.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class NewsContainActivity extends AppCompatActivity implements AsyncResponse {

    final String LOG = "NewsContainActivity";
    TextView tvId, tvTitle, tvDate, tvContain;
    private ArrayList<NewsTopDataSerial> newsListDetail;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_contain);

        tvId = (TextView) findViewById(R.id.tvId);
        tvTitle = (TextView) findViewById(R.id.txtTitle);
        tvDate = (TextView) findViewById(R.id.txtNewsDate);
        tvContain = (TextView) findViewById(R.id.txtContain);

        Intent i = getIntent();
        // The launcher must supply the extras "nid", "odate", "title" and "contain"; each value is
        // shown unchanged in its view.
        String id = i.getExtras().getString("nid");
        String date = i.getExtras().getString("odate");
        String title = i.getExtras().getString("title");
        String contain = i.getExtras().getString("contain");

        tvId.setText(id);
        tvDate.setText(date);
        tvTitle.setText(title);
        tvContain.setText(contain);
        // This call must come after tvId.setText, since getData posts whatever text tvId holds at
        // that moment.
        getData();

        getSupportActionBar().setTitle("News");
        getSupportActionBar().setSubtitle(tvTitle.getText().toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled by finishing this screen and returning to the one below it on the back
        // stack; returning true marks the event as consumed.
        finish();
        return true;
    }

    private void getData() {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The server expects the news id under the key "id".
        postData.put("id", tvId.getText().toString());

        // The image loader singleton is set up before the request, so it is ready when
        // processFinish binds the image field.
        ImageLoader.getInstance().init(UILConfig.config(this));

        // The activity is both the context and the listener, so the reply is delivered to
        // processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, this);
        task.execute("https://api.example/mobileapps/apps-user/news_top_data_byid.php");

    }

    public void processFinish(String s) {

        try {

            JsonConverter<NewsTopDataSerial> converter = new JsonConverter<NewsTopDataSerial>();
            // If the reply can't be converted, or binding fails, control goes to the catch and a
            // long toast is shown; the list is then left as it was.
            newsListDetail = converter.toArrayList(s, NewsTopDataSerial.class);
            BindDictionary<NewsTopDataSerial> dict = new BindDictionary<NewsTopDataSerial>();

            dict.addDynamicImageField(R.id.NewsImage, new StringExtractor<NewsTopDataSerial>() {
                @Override
                public String getStringValue(NewsTopDataSerial newsTopDataSerial, int i) {

                    return newsTopDataSerial.image;
                }
            }, new DynamicImageLoader() {
                @Override
                public void loadImage(String s, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(s, imageView);

                }
            });

            // Builds one adapter_news_detail row per converted record, filling only the image
            // view.
            FunDapter adapter = new FunDapter<NewsTopDataSerial>(this, newsListDetail, R.layout.adapter_news_detail, dict);

            lv = (ListView) findViewById(R.id.lvNewsImage);

            lv.setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(this, "Data tidak ada", Toast.LENGTH_LONG).show();
        }
    }
}
