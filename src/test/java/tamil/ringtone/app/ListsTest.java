package tamil.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tamil.ringtone.app.ui.main.Category_Activity;
import tamil.ringtone.app.ui.main.Play_Option;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ApiTest {
    private static ViewGroup rows(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerview)).getChildAt(0);
    }

    private static String name(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    /** Taps a row and returns the activity intent it started. */
    private static Intent tap(Activity activity, int row, Class<?> expected) {
        rows(activity).getChildAt(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MainActivity startMain(int homeRows) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == homeRows);
        return activity;
    }

    @Test
    public void homeListsCleanedTitlesAndOpensTheSongScreen() throws Exception {
        MainActivity activity = startMain(10);
        assertEquals("Kadhal Rojave", name(rows(activity), 0));
        assertEquals("Vaanam Thottu Pogum Melody", name(rows(activity), 2));
        Intent intent = tap(activity, 2, Play_Option.class);
        assertEquals("Vaanam Thottu Pogum Melody.mp3", intent.getStringExtra("name"));
        assertEquals("http://ringtones.example/home/love/Vaanam-Thottu%20Pogum%20Melody%20www.example.mp3",
                intent.getStringExtra("link"));
    }

    @Test
    public void moodReloadsTheHomeList() throws Exception {
        MainActivity activity = startMain(10);
        activity.findViewById(R.id.sad).performClick();
        waitFor(() -> rows(activity).getChildCount() == 2);
        assertEquals("Kanave Kanave", name(rows(activity), 0));
        assertTrue(api.requests.get(api.requests.size() - 1).contains("CATEGORY=sad"));
    }

    @Test
    public void pullingDownReloadsTheHomeList() throws Exception {
        MainActivity activity = startMain(10);
        View swipe = activity.findViewById(R.id.swipeRefreshLayout);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(0, rows(activity).getChildCount());
        waitFor(() -> rows(activity).getChildCount() == 10);
        assertEquals(2, api.requests.size());
    }

    @Test
    public void scrollingNearTheEndLoadsMoreWithoutRepeatingSongs() throws Exception {
        MainActivity activity = startMain(10);
        activity.findViewById(R.id.recyclerview).scrollTo(0, 100000);
        waitFor(() -> api.requests.size() == 2 && activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(10, rows(activity).getChildCount());
    }

    @Test
    public void categoriesDrillDownToASongWithTheCountersOnEachRequest() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("TAMILR", 0).edit().putInt("NOD", 3).putInt("NOR", 5).putInt("NOC", 7).commit();
        MainActivity main = startMain(10);
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        waitFor(() -> rows(main).getChildCount() == 2);
        assertEquals("Devotional", name(rows(main), 0));
        Intent intent = tap(main, 1, Category_Activity.class);
        assertEquals("Movies", intent.getStringExtra("category_1"));

        String[] titles = {"Movies", "Classic", "1990s"};
        String[] levels = {"Classic", "1990s", "Mazhai Varudhu"};
        for (int level = 0; level < 3; level++) {
            Category_Activity screen = Robolectric.buildActivity(Category_Activity.class, intent).setup().get();
            assertEquals(titles[level], screen.getTitle().toString());
            waitFor(() -> rows(screen).getChildCount() > 0);
            assertEquals(levels[level], name(rows(screen), 0));
            intent = tap(screen, 0, level < 2 ? Category_Activity.class : Play_Option.class);
        }
        assertEquals("Mazhai Varudhu.mp3", intent.getStringExtra("name"));
        assertEquals("http://ringtone-api.example/list/Movies/Classic/1990s/Mazhai%20Varudhu.mp3",
                intent.getStringExtra("link"));
        assertEquals(5, api.requests.size());
        for (String request : api.requests) assertTrue(request, request.matches(".*&NOD=3&NOO=[01]&NOR=5&NOC=7"));
    }

    @Test
    public void failedOrEmptyListsShowTryAgainWhichLoadsAgain() throws Exception {
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeTryAgain = main.findViewById(R.id.try_again);
        waitFor(() -> homeTryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        View categoriesTryAgain = main.findViewById(R.id.try_again);
        waitFor(() -> categoriesTryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());

        startApi();
        categoriesTryAgain.performClick();
        waitFor(() -> rows(main).getChildCount() == 2);
        assertEquals(View.GONE, categoriesTryAgain.getVisibility());
        homeTryAgain.performClick();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).performClick();
        waitFor(() -> rows(main).getChildCount() == 10);

        Intent empty = new Intent().putExtra("category_1", "Devotional").putExtra("category_2", "Empty");
        Category_Activity screen = Robolectric.buildActivity(Category_Activity.class, empty).setup().get();
        waitFor(() -> screen.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
    }
}
