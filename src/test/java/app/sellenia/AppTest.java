package app.sellenia;

import static org.junit.Assert.assertNotNull;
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
        // loaded by the JVM's own class loader, so one server serves every Robolectric sandbox
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
        server.getMethod("start").invoke(null);
        server.getMethod("reset").invoke(null);
    }

    /** What LoginActivity leaves behind for the seeded user. */
    static void signIn() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("1", "Budi Santoso", EMAIL, "081234567890");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that {@code from} opened last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        while (!intent.getComponent().getClassName().equals(cls.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " opened", intent);
        }
        return start(cls, intent);
    }

    /** Runs the main looper until the condition holds: network answers come back on it. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    static void awaitList(final Activity a, final int id) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
                return v.getAdapter() != null && v.getAdapter().getCount() > 0;
            }
        });
    }

    static void awaitStarted(final Activity a) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int position) {
        ListAdapter adapter = (ListAdapter) ((AdapterView<?>) a.findViewById(listId)).getAdapter();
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
