/*
 * Exercises Play_Option, the song screen, against the HTTP server and a download shadow that
 * really fetches files. It covers rejected extras, downloading through the storage permission
 * flow, playback from the saved file, setting system sounds and a contact's ringtone through
 * in-memory content providers, and how often the interstitial shows. The save directory is emptied
 * before every test, so the server's request log shows whether a repeated action fetched again.
 * The TAMILR counters are read back to show each tap was counted.
 */
package tamil.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tamil.ringtone.app.ui.main.Play_Option;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayOptionTest.FetchingDownloadManager.class)
public class PlayOptionTest extends ApiTest {
    /**
     * The phone's DownloadManager: fetches the link into the destination, or marks the download
     * failed. A fetched one answers "running" with all its bytes for two more queries before it is
     * done.
     */
    @Implements(DownloadManager.class)
    public static class FetchingDownloadManager extends ShadowDownloadManager {
        /**
         * Maps a download id to the queries still answered as running. An id never put here, such
         * as a failed download's, is never held back.
         */
        private final Map<Long, Integer> settling = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            if (id == 0) return enqueue(request); // the phone's ids start at 1
            ShadowRequest shadow = Shadow.extract(request);
            // The copy runs on the calling thread through the JVM proxy, so by the time enqueue
            // returns the file is either complete or the download is marked failed.
            File file = new File(shadow.getDestination().getPath());
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                // Creates the save directory if it is missing before the copy.
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                shadow.setTotalSize(-1); // unknown, as the phone reports it
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                return id;
            }
            // A success reports its full size as already fetched, and settling then holds it at
            // running for two queries.
            shadow.setTotalSize(file.length());
            shadow.setBytesSoFar(file.length());
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            settling.put(id, 2);
            return id;
        }

        /** Answers each column as the phone does, also to getInt. */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The answer is rebuilt from the parent's cursor with only these three columns.
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
            MatrixCursor rows = new MatrixCursor(columns);
            // The try block closes the parent's cursor; the returned MatrixCursor belongs to the
            // caller.
            try (Cursor found = super.query(query)) {
                while (found.moveToNext()) {
                    int status = found.getInt(found.getColumnIndex(columns[0]));
                    // merge subtracts one and returns the new count. From 2 the count goes to 1
                    // and then 0, and both queries report running; the third query gives -1, so
                    // the stored status shows. An id never stored starts at -1, so it is never
                    // held.
                    if (settling.merge(found.getLong(found.getColumnIndex(DownloadManager.COLUMN_ID)), -1, Integer::sum) >= 0) {
                        status = DownloadManager.STATUS_RUNNING;
                    }
                    rows.addRow(new Object[]{status,
                            found.getLong(found.getColumnIndex(columns[1])), found.getLong(found.getColumnIndex(columns[2]))});
                }
            }
            return rows;
        }
    }

    /**
     * The link quotes the space in the file name as %20, while the name extras below use a plain
     * space.
     */
    private static final String LINK = "http://ringtones.example/home/love/Munbe%20Vaa.mp3";

    @Before
    public void mountStorage() {
        // Registers external storage so the save directory can be listed. Deleting its files keeps
        // a song saved by an earlier test from being found.
        ShadowEnvironment.addExternalDir("sdcard");
        for (File saved : MainActivity.getSaveDirectory(app).listFiles()) saved.delete();
    }

    private Play_Option open(String name, String link) {
        Intent intent = new Intent().putExtra("name", name).putExtra("link", link);
        return Robolectric.buildActivity(Play_Option.class, intent).setup().get();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a counter, which is 0 when it was never written.
     */
    private int counter(String name) {
        return app.getSharedPreferences("TAMILR", 0).getInt(name, 0);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void allowWriteSettings(boolean allowed) {
        // Write-settings access is an app-op rather than a runtime permission, so the test
        // switches it through AppOpsManager for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void showsTheNameAndClosesWithoutExtrasOrOutsideTheSaveDirectory() {
        Play_Option screen = open("Munbe Vaa.mp3", LINK);
        // The title drops the .mp3 ending.
        assertEquals("Munbe Vaa", ((TextView) screen.findViewById(R.id.name_txt)).getText().toString());
        assertFalse(screen.isFinishing());
        // An empty name or link, or a name with a parent-directory step, finishes the screen at
        // once.
        assertTrue(open("", LINK).isFinishing());
        assertTrue(open("Munbe Vaa.mp3", "").isFinishing());
        assertTrue(open("../x.mp3", LINK).isFinishing());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheSongOnce() throws Exception {
        Play_Option screen = open("Munbe Vaa.mp3", LINK);
        screen.findViewById(R.id.download).performClick();
        // Download without storage access asks for a permission under request code 301 and fetches
        // nothing yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(301, asked.requestCode);
        screen.onRequestPermissionsResult(301, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame("a denial with never-ask-again is not asked again", asked, shadowOf(screen).getLastRequestedPermission());
        assertTrue(api.requests.isEmpty());

        // Granting the permission and reporting the result resumes the download. The toast appears
        // once the screen's polling sees success.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(301, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("Downloaded Successfully");
        // The text reaches 100% because the settling queries already report every byte as fetched.
        assertEquals("Downloading 100%", screen.progressText.getText().toString());
        assertEquals(new File(MainActivity.getSaveDirectory(app), "Munbe Vaa.mp3"), screen.saveFile);
        assertEquals("stand-in mp3\n", new String(Files.readAllBytes(screen.saveFile.toPath())));
        assertEquals(1, counter("NOD"));

        ShadowToast.reset();
        // A second tap finds the file saved and reports success without fetching again, yet NOD
        // still rises to 2.
        screen.findViewById(R.id.download).performClick();
        waitForToast("Downloaded Successfully");
        assertEquals(1, api.requests.size());
        assertEquals(2, counter("NOD"));
    }

    @Test
    public void aFailedDownloadEndsWithAnErrorAndHidesTheProgress() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The link names no file the server has, so the copy throws and the shadow marks the
        // download failed. The screen must show the error, hide the bar and leave NOD at 0.
        Play_Option screen = open("Missing.mp3", "http://ringtones.example/home/love/Missing.mp3");
        screen.findViewById(R.id.download).performClick();
        waitForToast("Error in downloading");
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(0, counter("NOD"));
    }

    @Test
    public void playSavesThenLoopsAndPauses() throws Exception {
        // Every media source reports a length of 1000 ms and no preparation delay, so prepare
        // succeeds with no real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Play_Option> controller = Robolectric.buildActivity(Play_Option.class,
                new Intent().putExtra("name", "Munbe Vaa.mp3").putExtra("link", LINK)).setup();
        Play_Option screen = controller.get();
        screen.findViewById(R.id.play).performClick();
        // Play first saves the song, then plays the saved file on a looping player.
        waitFor(() -> screen.mediaPlayer != null && screen.mediaPlayer.isPlaying());
        assertTrue(screen.saveFile.exists());
        assertTrue(screen.mediaPlayer.isLooping());
        assertEquals(R.drawable.pause_option, shadowOf(screen.playPauseIcon.getDrawable()).getCreatedFromResId());

        // A second tap pauses the same player and swaps the icon back.
        screen.findViewById(R.id.play).performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_option, shadowOf(screen.playPauseIcon.getDrawable()).getCreatedFromResId());

        // A third tap starts a new player and releases the paused one, leaving it in END.
        MediaPlayer paused = screen.mediaPlayer;
        screen.findViewById(R.id.play).performClick();
        waitFor(() -> screen.mediaPlayer.isPlaying());
        assertEquals("the replaced player is released", ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        // Pausing the activity pauses playback. Only one fetch happened across all three taps.
        controller.pause();
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(1, api.requests.size());
        // Destroying the activity releases the current player.
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
    }

    @Test
    public void setsTheDefaultRingtoneNotificationAndAlarm() throws Exception {
        // Registers RowsProvider under the media authority. The saved file is inserted as row 1,
        // so each setting's URI ends in /audio/media/1.
        RowsProvider media = Robolectric.setupContentProvider(RowsProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write-settings access the screen shows a dialog asking for it, sets no sound and
        // fetches nothing.
        allowWriteSettings(false);
        Play_Option screen = open("Munbe Vaa.mp3", LINK);
        screen.findViewById(R.id.ringtone).performClick();
        assertEquals("Setting Permission Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(api.requests.isEmpty());

        allowWriteSettings(true);
        int[] options = {R.id.ringtone, R.id.notification, R.id.alarm};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] toasts = {"Ringtone Updated Successfully", "Notification Updated Successfully", "Alaram Updated Successfully"};
        // Each option sets its own system setting and adds one to NOR. All three taps share one
        // media row, because the provider finds the file again by its _data path.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(options[i]).performClick();
            waitForToast(toasts[i]);
            assertTrue(Settings.System.getString(app.getContentResolver(), settings[i]).endsWith("/audio/media/1"));
            assertEquals(i + 1, counter("NOR"));
        }
        assertEquals(1, media.rows.size());
        assertEquals(screen.saveFile.getAbsolutePath(), media.rows.get(0).getAsString("_data"));
    }

    @Test
    public void setsAPickedContactsRingtone() throws Exception {
        // Both providers are faked. The contacts one holds a single row with _id 1, and the test
        // keeps a reference to that row.
        RowsProvider media = Robolectric.setupContentProvider(RowsProvider.class, "media");
        RowsProvider contacts = Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts");
        ContentValues contact = new ContentValues();
        contact.put("_id", "1");
        contact.put("display_name", "Amma");
        contacts.rows.add(contact);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Play_Option screen = open("Munbe Vaa.mp3", LINK);

        // The contacts option adds one to NOC and asks for contact permissions under request code
        // 401.
        screen.findViewById(R.id.contacts).performClick();
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        assertEquals(401, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(1, counter("NOC"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        screen.onRequestPermissionsResult(401, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once access is granted, the screen starts a pick activity for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick leaves the contact untouched.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(contact.get("custom_ringtone"));

        // With the permissions already held, the second tap goes straight to the pick.
        screen.findViewById(R.id.contacts).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returning contact 1 makes the screen update that row's custom_ringtone. RowsProvider
        // writes into the same ContentValues object the test added, so the change can be read from
        // contact.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertTrue(contact.getAsString("custom_ringtone").matches("content://media/.*/audio/media/1"));
        assertEquals(screen.saveFile.getAbsolutePath(), media.rows.get(0).getAsString("_data"));
        assertEquals("Ringtone Added", ShadowToast.getTextOfLatestToast());
        // NOC counts each tap, so it is now 2.
        assertEquals(2, counter("NOC"));
    }

    @Test
    public void interstitialShowsOnTheSecondOptionTapAndEveryEighthAfter() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating MainActivity sets up its static interstitial. adCounter is reset so the count
        // of taps starts from zero.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.adCounter = 0;
        Play_Option screen = open("Munbe Vaa.mp3", LINK);
        // Tap 1 shows nothing, tap 2 shows the first ad, taps 3 to 9 show nothing, and tap 10
        // shows the second: eight taps apart.
        int[] shownAfterTap = {0, 1, 1, 1, 1, 1, 1, 1, 1, 2};
        for (int shown : shownAfterTap) {
            screen.findViewById(R.id.download).performClick();
            assertEquals(shown, MainActivity.interstitialAd.shown);
            assertTrue("the next one is loaded", MainActivity.interstitialAd.isLoaded());
        }
    }
}
