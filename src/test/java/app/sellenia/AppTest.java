package app.sellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.sellenia.helper.DatabaseHandler;
import app.sellenia.helper.SessionManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the backend stand-in answers from its seed, the seeded user can be signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "budi@example.com";

    @Before
    public void resetBackend() throws Exception {
        backend("start");
        // Each test starts from the seeded data, so writes from one test never reach the next.
        backend("reset");
    }

    /** Every job's data travels over https: the backend saw no app call over plain http. */
    @After
    public void nothingWentOverPlainHttp() throws Exception {
        // plainCalls must print as an empty list; any call seen over http fails the test after it
        // ran.
        assertEquals("[]", String.valueOf(backend("plainCalls")));
    }

    // loaded by the JVM's own class loader, so one server serves every Robolectric sandbox
    static Object backend(String method, String... args) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
        // Methods are called statically with no argument or one String; only the first of args is
        // passed.
        return args.length == 0 ? server.getMethod(method).invoke(null)
                : server.getMethod(method, String.class).invoke(null, args[0]);
    }

    /** The endpoint answers a plain-text error page, as a failing PHP script does. */
    static void answersBroken(String endpoint) throws Exception {
        backend("answerBroken", endpoint);
    }

    /** What LoginActivity leaves behind for the seeded user. */
    static void signIn() {
        // Mirrors LoginActivity's two writes, so HomeActivity opens without a login.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("1", "Budi Santoso", EMAIL, "081234567890");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until {@code from} opens a {@code cls} screen, and starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            // Started intents that do not match are drained and lost; the search stops at the
            // first match.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return start(cls, found[0]);
    }

    /** Runs the main looper until the condition holds: network answers come back on it. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds, polling every 30 ms; the condition is always checked at least
        // once before timing out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    static void awaitList(Activity a, int id) throws Exception {
        await(() -> {
            AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
            // Needs at least one row, so an endpoint answering an empty list makes this time out.
            return v.getAdapter() != null && v.getAdapter().getCount() > 0;
        });
    }

    static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared; a matching toast followed by another is missed.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Plays Google's place autocomplete screen: hands the place back to the screen that asked. */
    static void pickPlace(Activity a, int pickerId, String name, String address) {
        click(a, pickerId);
        // The picker click must have started an activity for result, or this is null.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent place = new Intent().putExtra("place_name", name).putExtra("place_address", address);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, place);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int position) {
        ListAdapter adapter = (ListAdapter) ((AdapterView<?>) a.findViewById(listId)).getAdapter();
        // Each call builds a fresh row with no recycled view and no parent.
        return adapter.getView(position, null, null);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tapItem(Activity a, int listId, int position) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(listId);
        v.performItemClick(row(a, listId, position), position, position);
    }
}
