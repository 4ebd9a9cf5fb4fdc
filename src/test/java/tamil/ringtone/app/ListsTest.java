/*
 * Drives the Home and Categories lists end to end against the local HTTP server. Each test starts
 * MainActivity and waits for the rows a response produces. It then taps, scrolls, pulls or stops
 * the server, and checks the rows shown, the intents started and the requests the server logged.
 * The helpers find a list inside an activity or a pager page, read a row's name, and tap a row
 * while asserting which activity its intent names.
 */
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import tamil.ringtone.app.ui.main.Category_Activity;
import tamil.ringtone.app.ui.main.Play_Option;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ApiTest {
    /** The list of a screen or of a tab's page. */
    private static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    /**
     * Counts the adapter's items, not the laid-out children. A list with no adapter yet reads as
     * 0, so waitFor conditions can poll before the first response.
     */
    private static int count(View screen) {
        RecyclerView.Adapter<?> adapter = list(screen).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Only rows laid out on screen have a view holder. For any other position the lookup returns
     * null and this throws, so tests read only rows near the top or in view.
     */
    private static View row(View screen, int i) {
        return list(screen).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(View screen, int i) {
        return ((TextView) row(screen, i).findViewById(R.id.name)).getText().toString();
    }

    /** The page of tab i. */
    private static View page(MainActivity main, int i) {
        // Assumes child i of the pager is the page for tab i.
        return ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(i);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The TabLayout's first child is the strip holding one view per tab. Clicking view i selects
     * that tab the way a user's tap would.
     */
    private static void selectTab(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
    }

    /** Taps a row and returns the activity intent it started. */
    private static Intent tap(Activity activity, View screen, int row, Class<?> expected) {
        row(screen, row).performClick();
        // Takes the next intent off the shadow's queue of started activities, so each tap's intent
        // must be read before the next tap.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MainActivity startMain(int homeRows) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the adapter count and a laid-out child, so that row() can find holders.
        // homeRows is the count the first response is expected to give.
        waitFor(() -> count(page(activity, 0)) == homeRows && list(page(activity, 0)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void homeListsCleanedTitlesAndOpensTheSongScreen() throws Exception {
        MainActivity activity = startMain(10);
        assertEquals("Kadhal Rojave", name(page(activity, 0), 0));
        assertEquals("Vaanam Thottu Pogum Melody", name(page(activity, 0), 2));
        Intent intent = tap(activity, page(activity, 0), 2, Play_Option.class);
        // The name extra is the cleaned title plus .mp3, while the link keeps the file name
        // exactly as it appears in the URL.
        assertEquals("Vaanam Thottu Pogum Melody.mp3", intent.getStringExtra("name"));
        assertEquals("http://ringtones.example/home/love/Vaanam-Thottu%20Pogum%20Melody%20www.example.mp3",
                intent.getStringExtra("link"));
    }

    @Test
    public void moodReloadsTheHomeList() throws Exception {
        MainActivity activity = startMain(10);
        activity.findViewById(R.id.sad).performClick();
        // Choosing a mood replaces the ten rows with two. Waiting on both the count and the
        // children makes sure the old rows are gone before row 0 is read.
        waitFor(() -> count(page(activity, 0)) == 2 && list(page(activity, 0)).getChildCount() == 2);
        assertEquals("Kanave Kanave", name(page(activity, 0), 0));
        // The latest logged request must carry the chosen mood.
        assertTrue(api.requests.get(api.requests.size() - 1).contains("CATEGORY=sad"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullingDownReloadsTheHomeList() throws Exception {
        // The pull ends in an animation, whose end starts the refresh: the frames are drawn.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity activity = startMain(10);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The touch goes down at y 10 and moves to y 400 within 50 ms, a pull of 390 pixels. It is
        // then released, which lets the end animation start the refresh.
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        // Home and Categories at the start, then Home again.
        waitFor(() -> api.requests.size() == 3);
        // Refreshing stops only after the reload arrives. A count of 10 rather than 20 shows the
        // rows were replaced, not appended.
        waitFor(() -> !swipe.isRefreshing() && count(page(activity, 0)) == 10);
    }

    @Test
    public void scrollingNearTheEndLoadsMoreWithoutRepeatingSongs() throws Exception {
        MainActivity activity = startMain(10);
        // Scrolling far past the end brings the last row into view, which asks for the next page;
        // that load is the third request.
        list(page(activity, 0)).scrollBy(0, 100000);
        waitFor(() -> api.requests.size() == 3 && page(activity, 0).findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The count stays at 10 after the extra load, which shows no song already listed was added
        // a second time.
        assertEquals(10, count(page(activity, 0)));
    }

    @Test
    public void categoriesDrillDownToASongWithTheCountersOnEachRequest() throws Exception {
        // Preset counters must appear unchanged on every request.
        RuntimeEnvironment.getApplication().getSharedPreferences("TAMILR", 0).edit().putInt("NOD", 3).putInt("NOR", 5).putInt("NOC", 7).commit();
        MainActivity main = startMain(10);
        selectTab(main, 1);
        waitFor(() -> list(page(main, 1)).getChildCount() == 2);
        assertEquals("Devotional", name(page(main, 1), 0));
        Intent intent = tap(main, page(main, 1), 1, Category_Activity.class);
        assertEquals("Movies", intent.getStringExtra("category_1"));

        // At each level the title is the category just tapped, and the first row is the next
        // category down. The third level lists songs, so tapping there opens Play_Option.
        String[] titles = {"Movies", "Classic", "1990s"};
        String[] levels = {"Classic", "1990s", "Mazhai Varudhu"};
        for (int level = 0; level < 3; level++) {
            Category_Activity screen = Robolectric.buildActivity(Category_Activity.class, intent).setup().get();
            assertEquals(titles[level], screen.getTitle().toString());
            waitFor(() -> list(screen(screen)).getChildCount() > 0);
            assertEquals(levels[level], name(screen(screen), 0));
            // The intent from one level starts the next, carrying the categories chosen so far.
            intent = tap(screen, screen(screen), 0, level < 2 ? Category_Activity.class : Play_Option.class);
        }
        assertEquals("Mazhai Varudhu.mp3", intent.getStringExtra("name"));
        // The link joins the chosen categories and the song's file name under the list path, with
        // the space quoted as %20.
        assertEquals("http://ringtone-api.example/list/Movies/Classic/1990s/Mazhai%20Varudhu.mp3",
                intent.getStringExtra("link"));
        // Two requests come at start (Home and Categories), then one per drilled level: 2 + 3 = 5.
        assertEquals(5, api.requests.size());
        // Requests made before the Categories tab was chosen carry NOO=0 and later ones NOO=1,
        // since choosing that tab raises it. NOD, NOR and NOC keep their preset values 3, 5 and 7.
        for (String request : api.requests) assertTrue(request, request.matches(".*&NOD=3&NOO=[01]&NOR=5&NOC=7"));
    }

    @Test
    public void failedOrEmptyListsShowTryAgainWhichLoadsAgain() throws Exception {
        // With the server stopped, every request fails. Both pages must end with try-again shown
        // and the progress bar hidden.
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeTryAgain = page(main, 0).findViewById(R.id.try_again);
        waitFor(() -> homeTryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(main, 0).findViewById(R.id.progressbar).getVisibility());
        selectTab(main, 1);
        View categoriesTryAgain = page(main, 1).findViewById(R.id.try_again);
        waitFor(() -> categoriesTryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(main, 1).findViewById(R.id.progressbar).getVisibility());

        // startApi builds a new server on a new port and points the proxy at it, so the retries
        // reach a live server.
        startApi();
        categoriesTryAgain.performClick();
        waitFor(() -> count(page(main, 1)) == 2);
        // A successful load hides try-again.
        assertEquals(View.GONE, categoriesTryAgain.getVisibility());
        selectTab(main, 0);
        homeTryAgain.performClick();
        waitFor(() -> count(page(main, 0)) == 10);

        // A category path whose listing is empty must show try-again, just as a failure does.
        Intent empty = new Intent().putExtra("category_1", "Devotional").putExtra("category_2", "Empty");
        Category_Activity screen = Robolectric.buildActivity(Category_Activity.class, empty).setup().get();
        waitFor(() -> screen.findViewById(R.id.try_again).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
    }
}
