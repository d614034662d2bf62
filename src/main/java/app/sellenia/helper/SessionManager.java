/*
 * Keeps one login flag in a private shared-preferences file so it outlives the process; setLogin
 * writes the flag and isLoggedIn reads it back.
 */
package app.sellenia.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    /**
     * Zero equals Context.MODE_PRIVATE, so only this app can open the preferences file.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "inup";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static String TAG = SessionManager.class.getSimpleName();
    SharedPreferences pref;
    Context _context;
    SharedPreferences.Editor editor;

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }
    public boolean isLoggedIn(){
        // Until setLogin has run once the key is absent, so this returns false.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
