package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sellenia.modules.DirectionFinder;
import app.sellenia.modules.DirectionFinderListener;
import app.sellenia.modules.Route;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity ini untuk memilih lokasi jemput dan tujuan, menarik rute, dan menghitung tarif "Bike"
 * */

public class BikeActivity extends AppCompatActivity implements OnMapReadyCallback, DirectionFinderListener {

    private GoogleMap mMap;
    private Button btnReset, btnOrder, btDrawUp ,btDrawDown;
    private ImageView imgFindPath;
    private TextView atvJemput;
    private TextView atvTujuan;
    private TextView txtDistance;
    private TextView txtDuration;
    private TextView tvName;
    private TextView tvEmail;
    private TextView tvPhone;
    private TextView tvArea;
    private TextView txtPrice;
    private TextView tvTeksTarif;
    private TextView txtOrigin;
    private TextView txtDestination;
    private EditText txtValue;
    private EditText txtTarifReg;
    private EditText txtTarifStat;
    private EditText txtKilometer;
    private EditText etClue;
    private EditText txtPriceValue;
    private ProgressDialog progressDialog;

    /**
     * Markers and polylines of the route currently on the map. onDirectionFinderStart removes them
     * from the map and onDirectionFinderSuccess replaces the lists.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarker = new ArrayList<>();
    private List<Polyline> polyLinePaths = new ArrayList<>();

    public static final int LOCATION_UPDATE_MIN_DISTANCE = 10;
    public static final int LOCATION_UPDATE_MIN_TIME = 5000;
    public static final int PICK_UP = 0;
    public static final int DEST_LOC = 1;

    /**
     * Holds the last requested picker (PICK_UP or DEST_LOC) and is passed as the request code, so
     * onActivityResult knows which field to fill. It is static, so all instances share it.
     */
    private static int REQUEST_CODE;

    /**
     * "in" is the language code Java's Locale uses for Indonesian. The formatter only builds the
     * rupiah text for txtPrice, while txtPriceValue keeps the plain number.
     */
    Locale localeID = new Locale("in", "ID");
    NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);

    LinearLayout dataInput, tombol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike);

        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs, and drawing a route relies on it being set by
        // then.
        mapFragment.getMapAsync(this);

        //mengidentifikasi textview dari layout
        tvName = (TextView)findViewById(R.id.tvNameUser);
        tvEmail = (TextView)findViewById(R.id.tvEmailUser);
        tvPhone = (TextView)findViewById(R.id.tvPhonelUser);
        tvArea = (TextView)findViewById(R.id.tvArea);

        //mendapatkan data User berupa "nama" dari halaman sebelumnya
        String name = getIntent().getStringExtra("uname");
        tvName.setText(name);

        //mendapatkan data User berupa "email" dari halaman sebelumnya
        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        //mendapatkan data User berupa "telephone" dari halaman sebelumnya
        String phone = getIntent().getStringExtra("uphone");
        tvPhone.setText(phone);

        //mendapatkan data User berupa "affiliate" dari halaman sebelumnya
        String area = getIntent().getStringExtra("aff");
        tvArea.setText(area);

        //mengidentifikasi textview dari layout
        txtDistance = (TextView) findViewById(R.id.textViewDistance);
        txtDuration = (TextView) findViewById(R.id.textViewTime);
        txtValue = (EditText) findViewById(R.id.txtValue);
        txtKilometer = (EditText)findViewById(R.id.txtKilometer);
        txtTarifReg = (EditText)findViewById(R.id.txtTarifReguler);
        txtTarifStat = (EditText)findViewById(R.id.txtTarifStatis);
        etClue = (EditText)findViewById(R.id.etClue);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtPriceValue = (EditText)findViewById(R.id.txtPriceValue);
        tvTeksTarif = (TextView) findViewById(R.id.tekstarif);
        txtOrigin = (TextView) findViewById(R.id.txtOrigin);
        txtDestination = (TextView) findViewById(R.id.txtDestination);
        btnReset = (Button)findViewById(R.id.btnReturn);
        btnOrder = (Button)findViewById(R.id.btnOrder);
        btDrawUp = (Button)findViewById(R.id.btDrawUp);
        btDrawDown = (Button)findViewById(R.id.btDrawDown);
        imgFindPath = (ImageView)findViewById(R.id.imgFindPath);
        atvJemput = (TextView) findViewById(R.id.atvJemput);
        atvTujuan = (TextView) findViewById(R.id.atvTujuan);
        dataInput = (LinearLayout)findViewById(R.id.dataInput);
        tombol = (LinearLayout)findViewById(R.id.tombol);


        //jika daerah adalah Sumedang, maka tarif reguler adalah 1500, dan apabila Jatinangor tarif reguler adalah 2000
        String area1 = tvArea.getText().toString();
            // Exact, case-sensitive match on the affiliate from the intent. For any other area
            // txtTarifReg is left as it is; if it is empty, countPrice fails to parse it and shows
            // its error toast.
            if(area1.equals("SUMEDANG")) {
                txtTarifReg.setText("1500");
            } else if (area1.equals("JATINANGOR")){
                txtTarifReg.setText("2000");
            } else {
                Toast.makeText(this,"Area tidak ditemukan",Toast.LENGTH_SHORT).show();
            }
            //edittext untuk "tempat jemput"
         atvJemput.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 showPlaceAutoComplete(PICK_UP);
             }
         });
            //edittext untuk "tempat tujuan"
        atvTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlaceAutoComplete(DEST_LOC);
            }
        });

        //tombol untuk "menarik rute dari map"
        imgFindPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });

        //tombol untuk "mereset seluruh pengisian data dikembalikan seperti semula"
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the screen back to the state before pricing. imgFindPath becomes visible
                // again so a new route can be requested.
                imgFindPath.setVisibility(View.VISIBLE);
                tvTeksTarif.setVisibility(View.GONE);
                txtPrice.setVisibility(View.GONE);
                atvJemput.setText("");
                atvTujuan.setText("");
                txtDistance.setText("0");
                txtDuration.setText("0 min");
                btnOrder.setVisibility(View.GONE);
                btnReset.setVisibility(View.GONE);
                txtOrigin.setVisibility(View.GONE);
                txtDestination.setVisibility(View.GONE);
                btDrawUp.setVisibility(View.GONE);
                etClue.setVisibility(View.GONE);
            }
        });


        //intent ke halaman BikeOrderActivity dengan membawa data order

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BikeOrderActivity.class);
                //mengirim user's email value
                intent.putExtra("uemail",tvEmail.getText().toString());
                //mengirim user's name value
                intent.putExtra("uname",tvName.getText().toString());
                //mengirim user's phone value
                intent.putExtra("uphone",tvPhone.getText().toString());
                //mengirim user's area value
                intent.putExtra("aff",tvArea.getText().toString());

                //mengirim nama tempat jemput
                intent.putExtra("textjemput",txtOrigin.getText().toString());

                //mengirim nama tempat tujuan
                intent.putExtra("texttujuan",txtDestination.getText().toString());

                //mengirim teks "tempat jemput" value
                intent.putExtra("editjemput",atvJemput.getText().toString());

                //mengirim teks "tempat tujuan" value
                intent.putExtra("edittujuan",atvTujuan.getText().toString());

                //mengirim teks "Pesan/cara temu" value
                intent.putExtra("clue", etClue.getText().toString());

                //mengirim teks "jarak tempuh" value
                intent.putExtra("jarak",txtDistance.getText().toString());

                //mengirim teks "tarif" value
                intent.putExtra("texttarif",txtPrice.getText().toString());

                //mengirim teks value "tarif" value
                intent.putExtra("valuetarif",txtPriceValue.getText().toString());

                startActivity(intent);
            }
        });


        //menggeserkan widget agar fitur navigation map terlihat saat data input di tarik/up
        btDrawUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btDrawUp.setVisibility(View.GONE);
                btDrawDown.setVisibility(View.VISIBLE);
                dataInput.setVisibility(View.GONE);
                tombol.setVisibility(View.GONE);
            }
        });

        //mengembalikan posisi widget
        btDrawDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btDrawDown.setVisibility(View.GONE);
                btDrawUp.setVisibility(View.VISIBLE);
                dataInput.setVisibility(View.VISIBLE);
                tombol.setVisibility(View.VISIBLE);
            }
        });

        //mengset tittle pada appbar atas layar dan enable tombol untuk kembali ke halaman sebelumnya
        getSupportActionBar().setTitle("Bike");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    //set autocomplete untuk tujuan af negara indonesia ("ID")
    private void showPlaceAutoComplete(int paramId){
        // Set before startActivityForResult. If Play Services throws, the value still changes but
        // no result comes back.
        REQUEST_CODE = paramId;

        // Restricts suggestions to Indonesia.
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(autocompleteFilter)
                    .build(BikeActivity.this);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services perlu diperbarui", Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services Tidak Tersedia", Toast.LENGTH_SHORT).show();
        }
    }

    //mendapatkan lokasi dari autocomplete jemput dan tujuan
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without touching the fields.
        if(resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            String address;
            if(place.isDataValid()) {
                Log.d("autoCompletePlace Data", place.toString());
                address = place.getAddress().toString();
                place.getLatLng();

                String namaTempat = place.getName().toString();

                // requestCode is the PICK_UP or DEST_LOC value set in showPlaceAutoComplete; any
                // other code is ignored.
                switch (requestCode) {
                    case PICK_UP:
                        txtOrigin.setVisibility(View.VISIBLE);
                        txtOrigin.setText(namaTempat);
                        // The full address, not the place name, is what sendRequest later passes
                        // to DirectionFinder.
                        atvJemput.setText(address);
                        break;

                    case DEST_LOC:
                        txtDestination.setVisibility(View.VISIBLE);
                        txtDestination.setText(namaTempat);
                        atvTujuan.setText(address);
                        break;
                }

            } else Toast.makeText(this, "Tempat tidak Valid! !",Toast.LENGTH_SHORT).show();
        }
    }

    //mengecek apabila data jemput, dan tujuan kosong tidak bisa menarik rute
    private void sendRequest() {
        String tempatjemput = atvJemput.getText().toString();
        String tempattujuan = atvTujuan.getText().toString();

        // Both fields must be non-empty, and they are only filled from the place picker.
        if (tempatjemput.isEmpty()){
            Toast.makeText(this,"Lokasi jemput belum terisi!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tempattujuan.isEmpty()){
            Toast.makeText(this,"Lokasi tujuan belum terisi!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            //menggunakan "DirectionFinder" untuk menarik rute dari titik ke titik
            new DirectionFinder(this,tempatjemput,tempattujuan).execute();
        } catch (Exception e) {
            // Errors from starting the request are only logged, and no toast is shown.
            e.printStackTrace();
        }
    }

    //menset google map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Location permission must already be granted here, otherwise this call throws
        // SecurityException.
        mMap.setMyLocationEnabled(true);
    }

    //menset progress dialog "Finding direction"
    @Override
    public void onDirectionFinderStart() {

            // Shown here and dismissed at the start of onDirectionFinderSuccess.
            progressDialog = ProgressDialog.show(this, "Please wait",
                    "Finding direction", true);

            // Clears the previous route from the map before a new one is drawn.
            if (originMarkers != null) {
                for (Marker marker : originMarkers) {
                    marker.remove();
                }
            }

            if (destinationMarker != null) {
                for (Marker marker : destinationMarker) {
                    marker.remove();
                }
            }

            if (polyLinePaths != null) {
                for (Polyline polyline:polyLinePaths ) {
                    polyline.remove();
                }
            }
        }


    //kegiatan ketika proses direction finder berjalan marker destination, origin, dan rute
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        progressDialog.dismiss();
        // Fresh lists, since the old markers and polylines were already removed in
        // onDirectionFinderStart.
        polyLinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarker = new ArrayList<>();

        // With several routes each one is drawn, but txtValue, txtDuration and the camera end up
        // with the last route's values. With an empty list nothing changes, and convertKilometer
        // works on the previous txtValue text.
        for (Route route :routes) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 14));

            txtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            // convertKilometer parses this text as meters, so it must be a plain number.
            txtValue.setText(route.distance.text);
            txtDuration.setText(route.duration.text);

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.lokasijemput))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarker.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_tjn))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.GRAY).
                    width(8);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));
            polyLinePaths.add(mMap.addPolyline(polylineOptions));
          }
        // Pricing runs only after all routes are processed.
        convertKilometer();
    }

    /**
     * Turns the meters in txtValue into whole km for pricing and two-decimal km for display.
     * Example: 2499 m gives txtKilometer "2" and txtDistance "2.50". 2500 m gives "3", because
     * Math.round rounds halves up.
     */
    private void convertKilometer(){
        try {
            Double meter = Double.parseDouble(txtValue.getText().toString());
            Double km = meter / 1000;
            Double downRoundKM = (double) Math.round(meter/ 1000);
            // "%.0f" of a whole number yields digits only, so countPrice can read it with
            // Integer.parseInt.
            txtKilometer.setText(String.format("%.0f", downRoundKM));
            // Uses the default locale, so the decimal separator can differ by device.
            txtDistance.setText(String.format("%.2f", km));

        }catch (Exception ex){
            // A non-numeric txtValue ends here and skips countPrice, leaving any previous price on
            // screen.
            Toast.makeText(this, "No Data", Toast.LENGTH_LONG).show();
            return;
        }
        countPrice();
    }

    /**
     * Applies three tariff rules to whole km, using the regular tariff set by area and the static
     * tariff from txtTarifStat. Any field that isn't an integer lands in the catch with its error
     * toast.
     */
    private void countPrice(){
        try {
            double kilometer = Integer.parseInt(txtKilometer.getText().toString());
            double tarifReg = Integer.parseInt(txtTarifReg.getText().toString());
            double tarifState = Integer.parseInt(txtTarifStat.getText().toString());

            // ketiga perhitungan dicek berurutan; hasil terakhir yang cocok menimpa hasil sebelumnya
            if (kilometer <= 3){
                // Example: 3 km gives 3 * static tariff. The next rule also matches at 3 km and
                // overwrites this value.
                double satuKm = kilometer * tarifState;
                double tampil = Math.round(satuKm);
                txtPriceValue.setText(String.format("%.0f", tampil));
                if (kilometer >= 20){
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km", Toast.LENGTH_LONG).show();
                }else{
                    tvTeksTarif.setVisibility(View.VISIBLE);
                    txtPrice.setVisibility(View.VISIBLE);
                    txtPrice.setText(formatRupiah.format(tampil));
                    imgFindPath.setVisibility(View.GONE);
                    btnReset.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);

                    btDrawUp.setVisibility(View.VISIBLE);

                    etClue.setVisibility(View.VISIBLE);
                }
            }
            if (kilometer >= 2){
                // Example with a regular tariff of 1500: 5 km gives static tariff + 1500 * 3. From
                // 2 to 3 km this value replaces the one from the first rule.
                double more3 = tarifState + tarifReg*(kilometer -2);
                double tampil1 = Math.round(more3);
                txtPriceValue.setText(String.format("%.0f", tampil1));
                // From 20 km the price is written to txtPriceValue, but the price, order button
                // and reset button stay hidden.
                if (kilometer >= 20){
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km", Toast.LENGTH_LONG).show();
                }else{
                    tvTeksTarif.setVisibility(View.VISIBLE);
                    txtPrice.setVisibility(View.VISIBLE);
                    txtPrice.setText(formatRupiah.format(tampil1));
                    imgFindPath.setVisibility(View.GONE);
                    btnReset.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);

                    btDrawUp.setVisibility(View.VISIBLE);

                    etClue.setVisibility(View.VISIBLE);
                }
            }
            if (kilometer == 0){
                // 0 km (under 500 m) is charged one static tariff, overwriting the 0 from the
                // first rule.
                double zero = 1 * tarifState;
                double tampil2 = Math.round(zero);
                txtPriceValue.setText(String.format("%.0f", tampil2));
                if (kilometer >= 20){
                    Toast.makeText(this, "Jarak tempuh maksimal 20 km", Toast.LENGTH_LONG).show();
                }else{
                    tvTeksTarif.setVisibility(View.VISIBLE);
                    txtPrice.setVisibility(View.VISIBLE);
                    txtPrice.setText(formatRupiah.format(tampil2));
                    imgFindPath.setVisibility(View.GONE);
                    btnReset.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);

                    btDrawUp.setVisibility(View.VISIBLE);

                    etClue.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception ex){
            Toast.makeText(this,"Maaf terjadi gangguan olah database", Toast.LENGTH_LONG).show();

        }
    }

}
