package sipl.shreeseva;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.shreeseva.newActivities.NewSplash;

/**
 * The start (not part of the test run): the stand-in server, then the launcher NewSplash as a phone
 * opens it, with the permissions granted and a device location set. Prints which screen opened and
 * what it shows. Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestSupport {

    @Test
    public void startFromLauncher() throws Exception {
        System.out.println("Stand-in server on port " + server.port() + "; starting NewSplash");
        Intent next = nextStarted(start(NewSplash.class, new Intent()));
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("Screen opened: " + type.getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
