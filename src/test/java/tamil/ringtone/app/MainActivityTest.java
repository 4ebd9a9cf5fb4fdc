/*
 * Checks MainActivity on its own, with no server started: the two tabs and their pages, the exit
 * dialog the back key opens and what each of its buttons does, and the counters kept in the TAMILR
 * preferences together with the query string built from them.
 */
package tamil.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithHomeAndCategoriesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Categories", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Only the Home page has pull-to-refresh; the Categories page holds a plain list.
        assertTrue(pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout) != null);
        assertTrue(pager.getChildAt(1).findViewById(R.id.swipeRefreshLayout) == null);
        assertTrue(pager.getChildAt(1).findViewById(R.id.recyclerview) != null);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Choosing the Categories tab adds one to NOO.
        assertEquals(1, activity.getSharedPreferences("TAMILR", 0).getInt("NOO", 0));
    }

    /**
     * Back must reach the activity and open a dialog titled Exit? instead of finishing at once.
     */
    private static AlertDialog pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void backAsksToExitOrRate() {
        // In touch mode, as on a phone, no tab holds the key focus: the key reaches the activity.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative button finishes the activity without starting anything. idle runs the work
        // the click posted before the checks.
        pressBack(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The positive button starts a VIEW intent for the app's store page and also finishes the
        // activity.
        pressBack(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=tamil.ringtone.app", rate.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFlagCountsItsOwnCounterUpToTheCap() {
        Application app = RuntimeEnvironment.getApplication();
        // NOR starts one above the cap. The first call adds one to NOD and NOR, and the second
        // adds one to NOD. That gives NOD=2 and NOR=10000000: the stored value above the cap is
        // brought back to 10000000. The four flags line up with NOD, NOO, NOR and NOC in the
        // query.
        app.getSharedPreferences("TAMILR", 0).edit().putInt("NOR", 10000001).commit();
        MainActivity.incrementCounters(app, true, false, true, false);
        MainActivity.incrementCounters(app, true, false, false, false);
        assertEquals("NOD=2&NOO=0&NOR=10000000&NOC=0", MainActivity.getStatsQuery(app));
    }
}
