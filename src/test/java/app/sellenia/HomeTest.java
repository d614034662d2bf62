/*
 * Covers signing in through LoginActivity, the user fields on the home screen, signing out, the
 * login's refusals and opening news from the home list. Without a session HomeActivity finishes
 * and hands over to the login screen, which loginScreen relies on.
 */
package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.sellenia.helper.DatabaseHandler;
import app.sellenia.helper.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign in, home, sign out; news; the login's refusals. */
public class HomeTest extends AppTest {

    private LoginActivity loginScreen() throws Exception {
        HomeActivity launcher = start(HomeActivity.class, new Intent());
        // With no session the home screen finishes itself, and next expects LoginActivity to have
        // been started from it.
        assertTrue(launcher.isFinishing());
        return next(launcher, LoginActivity.class);
    }

    private static void typeLogin(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login, R.id.btnLogin);
    }

    @Test
    public void signInShowsTheUserOnHomeAndSignOutForgetsHim() throws Exception {
        LoginActivity login = loginScreen();
        typeLogin(login, EMAIL, "rahasia");
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Budi Santoso", text(home, R.id.tvNameUser));
        assertEquals(EMAIL, text(home, R.id.tvEmailUser));
        assertEquals("081234567890", text(home, R.id.tvPhonelUser));

        // Signing out must clear both the session flag and the stored user details, and go back to
        // login.
        click(home, R.id.btnLogout);
        assertFalse(new SessionManager(home).isLoggedIn());
        assertTrue(new DatabaseHandler(home).getUserDetails().isEmpty());
        next(home, LoginActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        // Empty email is checked before empty password, and each gets its own toast.
        typeLogin(login, "", "rahasia");
        assertEquals("Email belum terisi!", ShadowToast.getTextOfLatestToast());
        typeLogin(login, EMAIL, "");
        assertEquals("Password belum terisi!", ShadowToast.getTextOfLatestToast());

        typeLogin(login, EMAIL, "salah");
        // The server's refusal arrives asynchronously, so the toast is awaited; afterwards no
        // session is saved and no screen has been started.
        awaitToast("pesan : Email atau password salah");
        assertFalse(new SessionManager(login).isLoggedIn());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void tappingTopNewsOpensItsTextAndImages() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        awaitList(home, R.id.lvNews);
        String title = text(row(home, R.id.lvNews, 0), R.id.txtTitle);
        tapItem(home, R.id.lvNews, 0);

        NewsContainActivity news = next(home, NewsContainActivity.class);
        // The news screen shows the tapped row's title, a non-empty text and its image list.
        assertEquals(title, text(news, R.id.txtTitle));
        assertFalse(text(news, R.id.txtContain).isEmpty());
        awaitList(news, R.id.lvNewsImage);
    }
}
