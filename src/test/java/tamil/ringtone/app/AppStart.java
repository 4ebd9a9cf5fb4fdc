/*
 * A smoke run that launches the main screen and prints the tab titles and the names of the Home
 * rows once the first rows have arrived. It asserts nothing itself; it fails only if waitFor's
 * limit passes with no row laid out.
 */
package tamil.ringtone.app;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity with the API stand-in and prints what the screen shows, the tabs
 * and the Home rows in view.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ApiTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ViewGroup rows = activity.findViewById(R.id.recyclerview);
        // The rows come from a network response, so the list is still empty right after setup.
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Home row: " + ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText());
        }
    }
}
