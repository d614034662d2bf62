/*
 * Starts the app from its manifest launcher intent under Robolectric, follows one hand-off when
 * the first screen finishes itself after starting another, and prints the resulting screen's title
 * and visible text.
 */
package app.sellenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (the host's part): with the backend stand-in running, launches the manifest's launcher
 * activity as Android would, follows it to the screen it hands on to, and prints what that screen shows.
 * Run: mvn test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity has gone through create, start and resume, so onCreate redirects such as
        // HomeActivity's login check have already run.
        Activity screen = launch(intent);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only one hand-off is followed; a screen that started another without finishing is kept.
        if (screen.isFinishing() && next != null) {
            screen = launch(next);
        }
        // AppCompat screens keep the title set in onCreate on the support action bar instead of
        // the window title.
        CharSequence title = screen instanceof AppCompatActivity
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("=== " + screen.getClass().getSimpleName() + ": " + title);
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent's component class is loaded and checked to be an Activity; an intent without
        // a component throws here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Walks the content view depth first, skipping hidden views along with their children. A
     * TextView prints its text, or its hint in parentheses when empty, so an empty field with hint
     * Email prints (Email); Buttons, being TextViews, get square brackets. Each nesting level adds
     * two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String shown = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
            System.out.println(indent + (view instanceof Button ? "[" + shown + "]" : shown));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
