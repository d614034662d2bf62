/*
 * Collects the place for a custom delivery order: the user types a place name and picks an address
 * through the Google Places autocomplete overlay, then continues to CustomDelFinishActivity. The
 * four user extras (uname, uemail, uphone, aff) are read into hidden-or-shown text views in
 * onCreate, and those views are the only store of that data, so each outgoing intent rebuilds its
 * extras from them. An autocomplete pick flows from showPlaceAutoComplete through
 * startActivityForResult into onActivityResult, which writes the place name and address into the
 * views that the continue button later validates and forwards.
 */
package app.sellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

public class CustomDelActivity extends AppCompatActivity {
    TextView tvPhone, tvAlamatToko, tvPlaceStore, tvUser, tvEmail, tvAffiliate;
    ImageView autoPlace, imgLanjut;
    AutoCompleteTextView atvNamaToko;

    public static final int PICK_UP = 0;
    /**
     * Set by showPlaceAutoComplete to the code of the latest launch; onActivityResult compares
     * this field rather than its own requestCode argument, and because it is static it is shared
     * by every instance of the activity.
     */
    private static int REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_del);

        tvUser = (TextView) findViewById(R.id.tvNameUser);
        tvEmail = (TextView) findViewById(R.id.tvEmailUser);
        tvPhone = (TextView) findViewById(R.id.tvPhonelUser);
        tvAffiliate = (TextView) findViewById(R.id.tvAffiliate);

        atvNamaToko = (AutoCompleteTextView) findViewById(R.id.atvNamaToko);
        tvAlamatToko = (TextView) findViewById(R.id.tvAlamatToko);
        tvPlaceStore= (TextView) findViewById(R.id.tvPlaceStore);
        autoPlace = (ImageView) findViewById(R.id.autoplace);
        imgLanjut = (ImageView) findViewById(R.id.imgLanjut);

        String name = getIntent().getStringExtra("uname");
        tvUser.setText(name);

        String email = getIntent().getStringExtra("uemail");
        tvEmail.setText(email);

        String telp = getIntent().getStringExtra("uphone");
        tvPhone.setText(telp);

        String aff = getIntent().getStringExtra("aff");
        tvAffiliate.setText(aff);

        // Tapping the address view is the way this class fills it; its text is set only in
        // onActivityResult.
        tvAlamatToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlaceAutoComplete(PICK_UP);
            }
        });

        imgLanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String namaToko = atvNamaToko.getText().toString();
                String alamatToko = tvAlamatToko.getText().toString();

                // The name is checked first, so when both fields are empty only the name message
                // is shown.
                if (namaToko.isEmpty()) {
                    Toast.makeText(CustomDelActivity.this, "Nama tempat belum terisi!", Toast.LENGTH_SHORT).show();
                } else if (alamatToko.isEmpty()) {
                    Toast.makeText(CustomDelActivity.this, "Alamat belum terisi!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Start next intent
                        Intent i = new Intent(getApplicationContext(), CustomDelFinishActivity.class);
                        i.putExtra("uemail", tvEmail.getText().toString());
                        i.putExtra("uname", tvUser.getText().toString());
                        i.putExtra("uphone", tvPhone.getText().toString());
                        i.putExtra("aff", tvAffiliate.getText().toString());
                        i.putExtra("namastore", atvNamaToko.getText().toString());
                        // The place name view is empty unless an autocomplete pick has set it, but
                        // it is forwarded either way.
                        i.putExtra("namatempat", tvPlaceStore.getText().toString());
                        i.putExtra("alamatstore", tvAlamatToko.getText().toString());

                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        getSupportActionBar().setTitle("Pesanan Khusus");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes explicitly to DeliveryActivity with the four user extras and finishes
        // this screen, so the typed name and picked address are dropped.
        Intent i = new Intent(getApplicationContext(), DeliveryActivity.class);
        i.putExtra("uemail", tvEmail.getText().toString());
        i.putExtra("uname", tvUser.getText().toString());
        i.putExtra("uphone", tvPhone.getText().toString());
        i.putExtra("aff", tvAffiliate.getText().toString());
        startActivity(i);
        finish();
        return true;
    }


    // PLACE AUTOCOMPLETE METHOD
    private void showPlaceAutoComplete(int requestCode) {
        // Setting Request Code
        REQUEST_CODE = requestCode;

        // Restricts autocomplete suggestions to places with country code ID.
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();

        try {
            Intent intent = new PlaceAutocomplete
                    .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(autocompleteFilter)
                    .build(this);
            // The pick comes back through onActivityResult with this same code.
            startActivityForResult(intent, REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services perlu diperbarui", Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Toast.makeText(this, "Layanan Play Services Tidak Tersedia", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored without a message; only RESULT_OK reads the place.
        if (resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);

            if (place.isDataValid()) {
                Log.d("autoCompletePlace Data", place.toString());
                String addressText = place.getAddress().toString();
                place.getLatLng();
                String nameText = place.getName().toString();

                // PICK_UP is the only code ever set, so a valid pick always shows the place view
                // and overwrites both the place name and the address.
                if (REQUEST_CODE == PICK_UP) {
                    tvPlaceStore.setVisibility(View.VISIBLE);
                    tvPlaceStore.setText(nameText);
                    tvAlamatToko.setText(addressText);
                }
            } else {
                Toast.makeText(this, "Tempat tidak Valid! !" , Toast.LENGTH_SHORT).show();
            }
        }
    }

}
