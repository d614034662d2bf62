/*
 * Sends proof of a payment for one invoice. onCreate fills the invoice and amount from the intent
 * extras, sets up three spinners whose choices are copied into text views, and wires two buttons.
 * The choose button opens an image picker. onActivityResult scales the picked image so its longer
 * side is 512 pixels, then round-trips it through JPEG into decoded, which is shown as a preview.
 * The pay button checks both account fields and that decoded is set before uploadImage posts every
 * form field plus a Base64 JPEG through the Volley queue from MyApplication. A reply with success
 * equal to 1 clears the preview and opens HomeActivity.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePayment extends AppCompatActivity {

    private static final String TAG = StorePayment.class.getSimpleName();

    /**
     * bitmap holds the full-size picked image. decoded holds the scaled, recompressed copy that is
     * previewed and uploaded; it stays null until an image is picked, and the pay button checks
     * for that.
     */
    Bitmap bitmap, decoded;
    int success;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    int PICK_IMAGE_REQUEST = 1;
    /**
     * JPEG quality (0 to 100), used both for the preview in setToImageView and again in
     * getStringImage, so the uploaded image is compressed twice.
     */
    int bitmap_size = 60;

    Toolbar toolbar;

    private String UPLOAD_URL = "https://shop-orders.example/mobileapps/upload/payment.php";

    /**
     * Keys read from the JSON object that the upload script returns.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "success";

    /**
     * Form field names that getParams sends to the upload script.
     */
    private String KEY_INVOICE = "invoice";
    private String KEY_TOBANK = "to_bank";
    private String KEY_TYPE = "type";
    private String KEY_FROMBANK = "from_bank";
    private String KEY_FROMBANKACCOUNTNUMBER = "from_bank_account_number";
    private String KEY_FROMBANKACCOUNTNAME = "from_bank_account_name";
    private String KEY_AMOUNT = "amount";
    private String KEY_IMAGE = "image";

    Button buttonChoose;
    Button buttonPayment;
    EditText etAkunBank, etRekBank;
    ImageView imageView;
    /**
     * tvBankTujuan, tvBankPengirim and tvPembayaran mirror the spinner choices, and getParams
     * reads these views rather than the spinners.
     */
    TextView tvBankPengirim, tvBankTujuan, tvPembayaran, tvInvoice, tvAmount;

    Spinner spBank, spBank2, spPayment;

    /**
     * Tag passed along with the request when it is added to the queue.
     */
    String tag_json_obj = "json_obj_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_payment);

        tvBankTujuan         = (TextView)findViewById(R.id.tvBankTujuan);
        tvBankPengirim       = (TextView)findViewById(R.id.tvBankPengirim);
        tvPembayaran         = (TextView)findViewById(R.id.tvPembayaran);
        tvInvoice            = (TextView)findViewById(R.id.tvInvoice);
        tvAmount             = (TextView)findViewById(R.id.tvAmount);

        etRekBank            = (EditText)findViewById(R.id.etRekBank);
        etAkunBank           = (EditText)findViewById(R.id.etAkunBank);

        Intent paym_intent =getIntent();
        final String invoice = paym_intent.getExtras().getString("invoice");
        final String value = paym_intent.getExtras().getString("value");
        tvInvoice.setText(invoice);
        tvAmount.setText(value);

        spBank = (Spinner)findViewById(R.id.selectBank);

        // The entries come from the string-array resource bank.
        final ArrayAdapter<CharSequence> spadapter = ArrayAdapter.createFromResource(this, R.array.bank, android.R.layout.simple_spinner_item);

        spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spBank.setAdapter(spadapter);

        // Copies the chosen entry's text into tvBankTujuan. Android also calls onItemSelected for
        // a spinner's initial selection after layout, so the view holds the first entry even if
        // the user never touches the spinner.
        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String bank_tj = adapterView.getItemAtPosition(i).toString();
                tvBankTujuan.setText(bank_tj);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Second spinner, filled from the array bank2; its choice is copied into tvBankPengirim as
        // the sending bank.
        spBank2 = (Spinner)findViewById(R.id.selectBank2);

        final ArrayAdapter<CharSequence> spadapter2 = ArrayAdapter.createFromResource(this, R.array.bank2, android.R.layout.simple_spinner_item);

        spadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spBank2.setAdapter(spadapter2);

        spBank2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String bank_peng = adapterView.getItemAtPosition(i).toString();
                tvBankPengirim.setText(bank_peng);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Payment type spinner, filled from the array pay; its choice is copied into tvPembayaran.
        spPayment = (Spinner)findViewById(R.id.selectPayment);

        final ArrayAdapter<CharSequence> spadapter3 = ArrayAdapter.createFromResource(this, R.array.pay, android.R.layout.simple_spinner_item);

        spadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spPayment.setAdapter(spadapter3);

        spPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String payment = adapterView.getItemAtPosition(i).toString();
                tvPembayaran.setText(payment);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imageView = (ImageView)findViewById(R.id.imageView);

        buttonChoose = (Button)findViewById(R.id.buttonChoose);

        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });

        buttonPayment = (Button)findViewById(R.id.buttonPayment);
        buttonPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These strings are not trimmed, so a field of only spaces passes the empty check.
                // getParams trims it before sending.
                String rek = etRekBank.getText().toString();
                String akun = etAkunBank.getText().toString();

                // The checks run in order: empty account fields first, then a missing image. The
                // upload starts only when both pass.
                if (rek.equals("") || akun.equals("")){
                    Toast toast = Toast.makeText(StorePayment.this, "Data tidak boleh kosong", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (decoded == null) {
                    Toast.makeText(StorePayment.this, "Bukti pembayaran belum dipilih", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage();
                }

            }
        });

        // Create Action Bar
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setSubtitle("Store");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Compresses the bitmap to JPEG at bitmap_size quality and Base64-encodes the bytes.
     * Base64.DEFAULT inserts a line break every 76 output characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private void uploadImage() {
        // The two false arguments make the dialog determinate and not cancelable. Both the success
        // listener and the error listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "Response: " + response.toString());
                try {
                    // A reply that is not JSON, or that lacks an integer "success" or a string
                    // "message", throws JSONException. The catch then shows a long toast, and the
                    // dialog is still dismissed after it.
                    JSONObject jObj = new JSONObject(response);
                    success = jObj.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        Log.e("v Add", jObj.toString());

                        Toast.makeText(StorePayment.this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show();
                        // kosong clears only the preview: decoded stays set and the text fields
                        // keep their values.
                        kosong();

                        // Back to the home screen
                        Intent ititem = new Intent(getApplicationContext(), HomeActivity.class);
                        // Opens HomeActivity without calling finish, so this activity remains on
                        // the back stack.
                        startActivity(ititem);

                    } else {
                        Toast.makeText(StorePayment.this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StorePayment.this, "Pembayaran gagal dikirim", Toast.LENGTH_LONG).show();
                }

                //Disimissing the progress dialog
                loading.dismiss();
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Dismissing the progress dialog
                loading.dismiss();

                //Showing toast
                Toast.makeText(StorePayment.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();

                // getMessage may be null, and String.valueOf turns that into the text "null" for
                // both the toast and the log.
                Log.e(TAG, String.valueOf(volleyError.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the values are read
                // from the views at send time, not at the moment of the click.
                Map<String, String> params = new HashMap<String, String>();

                params.put(KEY_INVOICE, tvInvoice.getText().toString().trim());
                params.put(KEY_TOBANK, tvBankTujuan.getText().toString().trim());
                params.put(KEY_TYPE, tvPembayaran.getText().toString().trim());
                params.put(KEY_FROMBANK, tvBankPengirim.getText().toString().trim());
                params.put(KEY_FROMBANKACCOUNTNUMBER, etRekBank.getText().toString().trim());
                params.put(KEY_FROMBANKACCOUNTNAME, etAkunBank.getText().toString().trim());
                params.put(KEY_AMOUNT, tvAmount.getText().toString().trim());
                //Converting Bitmap to String
                params.put(KEY_IMAGE, getStringImage(decoded));

                Log.e(TAG, "" + params);
                return params;
            }
        };

        // Add request to que
        MyApplication.getInstance().addToRequestQueue(stringRequest, tag_json_obj);

    }

    /**
     * Asks for any image through ACTION_GET_CONTENT wrapped in a chooser. The chosen item comes
     * back to onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        //only images can be selected
        intent.setType("image/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks, and results that carry no data or no Uri.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            // getBitmap decodes the image at full resolution. On IOException a short toast is
            // shown and decoded keeps its previous value, which may be null.
            try {
                //getting image from gallery
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                //scales the image down to reduce its size
                Bitmap scaledBitmap = getResizedBitmap(bitmap, 512);

                //Setting image to ImageView
                setToImageView(scaledBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Gambar tidak dapat dibaca", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void kosong() {
        // A resource id of 0 removes the ImageView's drawable.
        imageView.setImageResource(0);
    }

    private void setToImageView(Bitmap bm) {
        //compress image
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses to JPEG and decodes the bytes back, so the preview shows the same lossy image
        // that is later uploaded.
        bm.compress(Bitmap.CompressFormat.JPEG, bitmap_size, bytes);
        decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));

        //setting compressed image to imageview
        imageView.setImageBitmap(decoded);
    }

    // Scaling Image
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        // Scales the image so its longer side equals newHeight while keeping the aspect ratio. For
        // 2000×1000, ratio is 2.0 and the result is 512×256; for 1000×2000, ratio is 0.5 and the
        // result is 256×512. A square image takes the else branch, giving 512×512. Images smaller
        // than newHeight are scaled up.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / height;
        int finalWidth = newHeight;
        int finalHeight = newHeight;
        if (ratio > 1) {
            finalHeight = (int) (newHeight / ratio);
        } else {
            finalWidth = (int) (newHeight * ratio);
        }
        // The true argument turns on filtering while the image is scaled.
        return Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
    }
}
