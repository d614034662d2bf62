/*
 * Signs a user in with email and password: the button checks both fields, login posts them to the
 * server, and a reply carrying a user object is stored in the local database with the session flag
 * set before the home screen opens. Any other reply, a malformed body or a network error only
 * shows a toast and leaves the form in place. The progress dialog covers the request and is
 * cancelled in both Volley callbacks.
 */
package app.sellenia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.sellenia.helper.DatabaseHandler;
import app.sellenia.helper.SessionManager;
import app.sellenia.m_dataobject.UserDataSerial;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity ini untuk masuk dengan email dan password, data user disimpan di database lokal
 * */

public class LoginActivity extends AppCompatActivity {

    EditText etEmail, etPassword;
    Button btnLogin;
    /**
     * Made non-cancelable during a request and dismissed only from the response or error callback.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pd = new ProgressDialog(this);

        etEmail = (EditText)findViewById(R.id.etEmail);
        etPassword = (EditText)findViewById(R.id.etPassword);
        btnLogin = (Button)findViewById(R.id.btnLogin);

        //tombol untuk proses login
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field of only spaces counts as empty; email is
                // checked first, so with both empty only the email toast appears.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString().trim();

                if (email.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Email belum terisi!", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Password belum terisi!", Toast.LENGTH_SHORT).show();
                } else {
                    login(email, password);
                }
            }
        });

        getSupportActionBar().setTitle("Login");
    }

    //email dan password dikirim ke server
    private void login(final String email, final String password) {
        pd.setMessage("Login ...");
        pd.setCancelable(false);
        pd.show();

        String url = "https://api.example/mobileapps/apps-user/login.php";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("user")) {
                        // Only the user object is converted; its id, name, email and mobile become
                        // the local user row.
                        UserDataSerial user = new Gson().fromJson(jObj.getJSONObject("user").toString(), UserDataSerial.class);

                        //menyimpan user ke database lokal dan menandai sesi login
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        db.addUser(user.id, user.name, user.email, user.mobile);
                        // Setting the flag after saving the user means HomeActivity finds both the
                        // session and the details it reads.
                        new SessionManager(getApplicationContext()).setLogin(true);

                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // finish keeps Back on the home screen from returning here.
                        finish();
                    } else {
                        // A reply without user must carry message; if message is missing too,
                        // getString throws and the catch shows the generic failure toast.
                        Toast.makeText(LoginActivity.this, "pesan : " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "pesan : Login gagal", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Toast.makeText(LoginActivity.this, "pesan : Login gagal", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // Volley delivers both callbacks on the main thread, so they can touch the dialog and
        // views directly.
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
