package tamil.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithHomeAndCategoriesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        assertEquals("Home", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Categories", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout) != null);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout) == null);
        assertTrue(pager.getChildAt(0).findViewById(R.id.recyclerview) != null);
        assertEquals(1, activity.getSharedPreferences("TAMILR", 0).getInt("NOO", 0));
    }
}
