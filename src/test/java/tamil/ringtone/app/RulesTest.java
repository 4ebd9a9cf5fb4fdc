/*
 * Plain JUnit checks of static rules, with no activity started: the title cleaned from a song URL,
 * the quoting done by toUri, and when EndlessScrollListener asks for more rows. The listener is
 * given a layout manager whose item count and last visible position come from this test's fields.
 * Each step sets those fields and then calls onScrolled directly.
 */
package tamil.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;

import app.ui.list.EndlessScrollListener;

public class RulesTest {
    @Test
    public void titleFromUrl() {
        // %20 decodes to a space and the .mp3 ending is dropped.
        assertEquals("Munbe Vaa", MainActivity.getTitleFromUrl("http://h/home/love/Munbe%20Vaa.mp3"));
        // The part from the last space before the last dot is cut, here the trailing www suffix,
        // and the dash becomes a space.
        assertEquals("Vaanam Thottu Pogum Melody",
                MainActivity.getTitleFromUrl("http://h/a/Vaanam-Thottu%20Pogum%20Melody%20www.example.mp3"));
        // Cleaning would leave "Ab": the plain file name is kept.
        assertEquals("Ab cdefghijklmnop.qr", MainActivity.getTitleFromUrl("http://h/a/Ab%20cdefghijklmnop.qr.mp3"));
        // No space before the last dot: nothing to cut.
        assertEquals("VeryLongSongName.Title Remix", MainActivity.getTitleFromUrl("http://h/a/VeryLongSongName.Title%20Remix.mp3"));
        // A stray "%" is not decoded: the raw file name is kept.
        assertEquals("100% Hit", MainActivity.getTitleFromUrl("http://h/a/100% Hit.mp3"));
    }

    @Test
    public void toUriQuotesHttpAndHttpsAndRejectsTheRest() {
        // Spaces in the path and the query become %20. Any scheme other than http or https gives
        // null.
        assertEquals("http://h.example/a%20b.mp3?x=1%202", MainActivity.toUri("http://h.example/a b.mp3?x=1 2").toString());
        assertEquals("https://h.example/a%20b.mp3", MainActivity.toUri("https://h.example/a b.mp3").toString());
        assertNull(MainActivity.toUri("ftp://h.example/a.mp3"));
    }

    private int total, last, loads;

    @Test
    public void endlessScrollLoadsNearTheEndAndResetsWhenTheListShrinks() {
        EndlessScrollListener listener = new EndlessScrollListener(new LinearLayoutManager(null) {
            @Override
            public int getItemCount() {
                return total;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return last;
            }
        }) {
            @Override
            public void onLoadMore() {
                loads++;
            }
        };
        total = 20;
        last = 5;
        // With 20 items and position 5 the last in view, nothing loads. At position 16 the end is
        // near enough, so one load starts.
        listener.onScrolled(null, 0, 10);
        assertEquals(0, loads);
        last = 16;
        listener.onScrolled(null, 0, 10);
        assertEquals(1, loads);
        // The total is still 20, so the rows of the pending load have not arrived and no second
        // load starts.
        listener.onScrolled(null, 0, 10);
        assertEquals("waits while loading", 1, loads);
        // A total below the remembered one, here 0, resets the remembered total and the page index
        // to their starting values.
        total = 0;
        listener.onScrolled(null, 0, 0);
        assertEquals(0, listener.previousTotalItemCount);
        assertEquals(listener.startingPageIndex, listener.currentPage);
    }
}
