/*
 * Lets the user play, download, or set one song as the ringtone, notification sound, alarm sound
 * or a contact's ringtone, taking the song's name and link from the launching intent. Each option
 * tap records a Mode and then goes through the storage permission step to startDownload.
 * startDownload either reuses a file already saved under the save directory or enqueues a
 * DownloadManager request, which a background thread polls until it ends. finishAction then acts
 * on the recorded Mode. The setting options first need write-settings access, and the contact
 * option also needs contacts permissions and a pick from the contact picker.
 */
package tamil.ringtone.app.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import tamil.ringtone.app.MainActivity;
import tamil.ringtone.app.R;

/**
 * The fields are filled in onCreate and setupClickListeners, and every later step reads them, so
 * both must have run before any option listener fires.
 */
public class Play_Option extends AppCompatActivity {
    /**
     * The empty defaults are what onCreate tests to close the activity. The name is also the saved
     * file's name and its MediaStore title.
     */
    public String songName = "";
    public String songLink = "";
    public LinearLayout playLayout;
    public LinearLayout downloadLayout;
    public LinearLayout ringtoneLayout;
    public LinearLayout notificationLayout;
    public LinearLayout contactsLayout;
    public LinearLayout alarmLayout;

    public ImageView playPauseIcon;
    public LinearLayout progressBar;
    public TextView progressText;
    public TextView nameText;

    /**
     * Both files are set once in setupClickListeners. saveFile is the download target, the local
     * playback source and the MediaStore lookup path.
     */
    public File saveDirectory;
    public File saveFile;
    /**
     * The player stays null until the first playback, is released before each new prepare, and is
     * released again in onDestroy.
     */
    public MediaPlayer mediaPlayer;

    /**
     * This stays zero until an enqueue succeeds, and the poller stops as soon as it reads zero.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public enum Mode{PLAY,DOWNLOAD,SET_RINGTONE,SET_TO_NOTIFICATION,SET_TO_CONTACT,SET_TO_ALARAM}
    /**
     * Each click sets the mode before the permission and download steps. finishAction, the
     * poller's progress text and applyRingtone read it later, so a newer tap changes what an
     * unfinished download does when it ends.
     */
    public Mode mode;
    /**
     * The dialog only opens the system screen. Nothing resumes the tapped action afterwards, so
     * the user has to tap the option again once access is granted.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Setting Permission Required");
        builder.setMessage("Setting permission required to set ringtone.");
        builder.setPositiveButton("Grant Permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The write-settings screen intent is used only from M. Below M the button just
                // dismisses, and canWriteSettings never shows the dialog there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);

                }
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Must run after songName is read, because saveFile is built from it. It closes the activity
     * before any listener is attached when the name escapes the save directory.
     */
    public void setupClickListeners() {
        saveDirectory = MainActivity.getSaveDirectory(this);
        // The path is joined as a plain string, so a name like "../x.mp3" would resolve to the
        // save directory's parent. The check below rejects such names.
        saveFile = new File(saveDirectory.getAbsolutePath() + "/" + songName);
        if (!isWithinDirectory(saveDirectory, saveFile)) {
            finish();
            return;
        }


        // Playback goes through the download path too. The file is fetched first, and finishAction
        // starts the player from the local copy.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=Mode.PLAY;
                MainActivity.onOptionClicked();
                progressText.setText("Buffering...");
                requestStoragePermission();
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.onOptionClicked();
                 mode=Mode.DOWNLOAD;
                requestStoragePermission();
            }
        });

        // When write-settings access is missing, canWriteSettings has already shown the dialog, so
        // the tap ends here with no download.
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode= Mode.SET_RINGTONE;
                if(canWriteSettings()){
                    requestStoragePermission();
                }

            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=Mode.SET_TO_NOTIFICATION;
                if(canWriteSettings()) {
                    requestStoragePermission();
                }
            }
        });

        // The contact option also needs write-settings access. After the download, finishAction
        // moves on to the contacts permission request and the picker.
        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=Mode.SET_TO_CONTACT;
                if(canWriteSettings()) {
                    requestStoragePermission();
                }
            }
        });

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=Mode.SET_TO_ALARAM;
                if(canWriteSettings()) {
                    requestStoragePermission();
                }
            }
        });
    }


    /**
     * Canonical paths resolve "." and ".." before comparing. The separator added to the prefix
     * stops a sibling from matching: base "/d/songs" gives prefix "/d/songs/", so
     * "/d/songs2/a.mp3" fails. An IOException counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The request code sent with the contact picker intent.
     */
    private int CONTACT_REQUEST = 502;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_option);


        playLayout = findViewById(R.id.play);
        downloadLayout = findViewById(R.id.download);
        ringtoneLayout = findViewById(R.id.ringtone);
        notificationLayout = findViewById(R.id.notification);
        contactsLayout = findViewById(R.id.contacts);
        alarmLayout = findViewById(R.id.alarm);

        playPauseIcon = findViewById(R.id.icon_play_pause);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                songName = extras.getString("name", "");
                songLink = extras.getString("link", "");
            }
        }

        // A missing key yields the "" default from getString, so missing and empty extras are
        // handled the same way.
        if (songName.length() == 0 || songLink.length() == 0) {
            finish();
            return;
        }

        nameText = findViewById(R.id.name_txt);
        // Every ".mp3" in the name is removed for display, so "song.mp3" shows as "song".
        nameText.setText(songName.replace(".mp3", ""));

        setupClickListeners();

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        // The icon is reset even when nothing is playing. The player is only paused here and stays
        // allocated until onDestroy or the next prepare.
        super.onPause();
        playPauseIcon.setImageResource(R.drawable.play_option);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's native resources when the activity goes away.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only WRITE_EXTERNAL_STORAGE is requested under 301, so exactly one grant is needed. A
        // denial asks again straight away, unless the user chose not to be asked again.
        if (requestCode == 301) {
            int enabled = 0;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) enabled++;
            }

            if (enabled == 1) {
                startDownload();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestStoragePermission();
            }
        } else if (requestCode == 401) {
            // READ_CONTACTS and WRITE_CONTACTS are requested together under 401, so the picker
            // opens only when both are granted. A single grant falls through to the rationale
            // check like a denial.
            int enabled = 0;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) enabled++;
            }

            if (enabled == 2) {
                pickContact();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
                    || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
                requestContactsPermission();
            }
        }
    }

    /**
     * Results reach finishAction in one of two ways. It is called here on the calling thread when
     * the file exists, or from the poller on the UI thread once the download succeeds.
     */
    public void startDownload() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // An existing file is reused for every mode with no new download, and no progress bar is
        // shown.
        if (saveFile.exists()) {
            finishAction();
            return;
        }

        try {
            // The link is URL-decoded before MainActivity.toUri converts it, so "%20" becomes a
            // space, and so does "+", as URLDecoder decodes it.
            String filePath = MainActivity.toUri(URLDecoder.decode(songLink, StandardCharsets.UTF_8.name()))
                    .toString();
            Uri uri = Uri.parse(filePath);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription(songName).setTitle(songName).setDestinationUri(Uri.fromFile(saveFile));

            // The returned id is what the poller filters on.
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            Toast.makeText(this, "Error in downloading", Toast.LENGTH_SHORT).show();
        }

        // This runs even if enqueue threw. downloadId then keeps its earlier value, and a zero id
        // makes the poller stop at once and hide the progress bar.
        trackDownloadProgress();
    }

    /**
     * The polling runs on a plain background thread. Every view change is posted with
     * runOnUiThread because the views belong to the main thread.
     */
    public void trackDownloadProgress() {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;

                // The loop ends on a zero id, a null cursor, a missing row or a finished status.
                // Each of these paths reaches the final hide of the progress bar.
                while (downloading) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(query);
                    if (downloadId == 0 || cursor == null) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        break;
                    }

                    // Filtering by id leaves at most one row, and none once the download is
                    // removed.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    try {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED and polls with no
                        // pause between queries. Paused downloads keep it going.
                        final boolean done = status == DownloadManager.STATUS_SUCCESSFUL;
                        final boolean failed = status == DownloadManager.STATUS_FAILED;
                        if (done || failed) {
                            downloading = false;
                        }

                        // Both sizes are read as int and only used to compute the percentage
                        // shown.
                        int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int downloadedSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        // 100L keeps the multiply in long range. For example, 1,500,000 of
                        // 3,000,000 bytes gives 50. A zero total throws here, the catch below
                        // swallows it, and polling goes on unless the status ended it.
                        final int percent = (int) ((100L * downloadedSoFar) / totalSize);
                        // Progress is shown on every pass, including the last one, so the final
                        // text can read "Downloading 100%" after the work is done.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the download has succeeded, the file is handed to the media
                                // scanner before finishAction, so later MediaStore lookups by path
                                // can find it. All bytes can arrive a few passes before that.
                                if (done) {
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(Uri.fromFile(saveFile));
                                    sendBroadcast(scanIntent);

                                    finishAction();

                                    progressBar.setVisibility(View.GONE);
                                } else if (failed) {
                                    // A failed download shows a toast only. The loop has already
                                    // been told to stop, and the runnable after the loop hides the
                                    // bar.
                                    Toast.makeText(Play_Option.this, "Error in downloading", Toast.LENGTH_SHORT).show();
                                }
                                // The prefix follows the current mode, for example "Buffering 40%"
                                // when playing and "Downloading 40%" for the other options.
                                progressText.setText((mode == Mode.PLAY ? "Buffering " : "Downloading ") + percent + "%");
                            }
                        });
                    } catch (Exception e) {

                    }
                    // The cursor is closed on every pass, including after an exception in the try
                    // block, before the next query opens a new one.
                    cursor.close();
                }
                // This hides the bar on every exit from the loop, including early breaks and
                // failed downloads, which never hide it themselves.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * A saved file is preferred. Otherwise the raw songLink is streamed as it is, without the
     * decoding used for downloads.
     */
    public void preparePlayer() {
        progressText.setText("Buffering...");
        progressBar.setVisibility(View.VISIBLE);

        Uri uri = (saveFile.exists()) ? Uri.fromFile(saveFile) : Uri.parse(songLink);

        try {
            if (mediaPlayer != null) {
                // Any earlier player is released first so that only one native player is alive at
                // a time.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(Play_Option.this, uri);

            // Audio attributes are used from O onward. Older versions fall back to the music
            // stream type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build());
            }
            // Preparation is asynchronous. Playback starts and the bar hides only in onPrepared,
            // so the activity stays responsive while the stream buffers.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Play_Option.this, "Playing...", Toast.LENGTH_SHORT).show();
                }
            });
            // Looping keeps the song repeating until it is paused or the activity goes away.
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            // A failed data source hides the bar and restores the play icon, so the next tap tries
            // again.
            progressBar.setVisibility(View.GONE);
            playPauseIcon.setImageResource(R.drawable.play_option);
        }
    }

    /**
     * Pausing keeps the current player. Playing again always releases it and builds and prepares
     * a new player through preparePlayer.
     */
    public void togglePlayback() {
        mode=Mode.PLAY;
        // The branch depends only on isPlaying. A paused player, or one that is still preparing,
        // takes the play branch and is replaced.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressBar.setVisibility(View.GONE);
            playPauseIcon.setImageResource(R.drawable.play_option);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(R.drawable.pause_option);
            preparePlayer();
        }
    }

    /**
     * Below M this returns true without any check. On M and above a missing grant shows the
     * dialog, so callers only need to stop.
     */
    public boolean canWriteSettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            else{
                showPermissionDialog();
                return false;
            }

        }
        return true;
    }

    /**
     * When WRITE_EXTERNAL_STORAGE is missing, the request under 301 returns at once.
     * onRequestPermissionsResult resumes with startDownload after a grant.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storageCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

            if (storageCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 301);

                return;
            }
        }

        startDownload();
    }
    /**
     * The saved file's MediaStore row is found by its path, or inserted when none exists. Its
     * content URI then becomes the system default for the current mode. Any exception is shown as
     * a toast with its text.
     */
    public void applyRingtone() {
        try {

            String[] projection = new String[] {
                    MediaStore.Audio.Media._ID
            };
            String selection = MediaStore.Audio.Media.DATA+" = ? ";
            String[] selectionArgs = new String[] {
                    saveFile.getAbsolutePath()
            };
            Cursor cursor=getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,selection,selectionArgs, null);
            Uri uri = null;
            // moveToNext moves from before the first row to the first, so the first match is used
            // when several rows share the path.
            if(cursor != null && cursor.getCount() >= 1)
            {
                cursor.moveToNext();
                long id = cursor.getLong(0);
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            }
            else
            {
                // The new row is flagged as a ringtone only, with the song name as its title.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, songName);
                values.put(MediaStore.MediaColumns.SIZE, 215454);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.ARTIST, "artist");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // getContentUriForPath picks the audio table that matches the storage holding the
                // path, and insert returns the new row's URI.
                Uri newuri = MediaStore.Audio.Media.getContentUriForPath(saveFile.getAbsolutePath());
                uri= getApplicationContext().getContentResolver().insert(newuri, values);

            }
            if (cursor != null) {
                cursor.close();
            }

            // The mode holds one value, so at most one of these three defaults is changed. Other
            // modes change none of them.
            if(mode==Mode.SET_RINGTONE) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(this, "Ringtone Updated Successfully", Toast.LENGTH_SHORT).show();
            }
            if(mode==Mode.SET_TO_NOTIFICATION) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                Toast.makeText(this, "Notification Updated Successfully", Toast.LENGTH_SHORT).show();
            }
            if(mode==Mode.SET_TO_ALARAM) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
                Toast.makeText(this, "Alaram Updated Successfully", Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The picked contact comes back through onActivityResult.
     */
    public void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_REQUEST);
    }



    /**
     * The request is made when either contact permission is missing. Only with both granted does
     * the contact picker open directly.
     */
    public void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readContactsCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            int writeContactsCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);

            if (readContactsCheck != PackageManager.PERMISSION_GRANTED ||
                    writeContactsCheck != PackageManager.PERMISSION_GRANTED) {
                // The result comes back through the 401 branch of onRequestPermissionsResult,
                // which opens the picker once both permissions are granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 401);

                return;
            }
        }

        pickContact();
    }


    /**
     * Called once the file exists locally, and acts on the mode recorded at the last tap. Playing
     * passes through togglePlayback, so a tap on play while the song is playing pauses it.
     */
    public void finishAction() {
        if(mode==Mode.PLAY)
            togglePlayback();
        if(mode==Mode.DOWNLOAD){
            // Each action passes a different flag to MainActivity.incrementCounters. The three
            // default-sound modes share one flag, and playing passes none.
            MainActivity.incrementCounters(this, true, false,false,false);
            Toast.makeText(this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        }
        if(mode==Mode.SET_RINGTONE || mode ==Mode.SET_TO_NOTIFICATION || mode==Mode.SET_TO_ALARAM){
            MainActivity.incrementCounters(this, false, false, true,false);
            applyRingtone();
        }
        if(mode== Mode.SET_TO_CONTACT) {
            MainActivity.incrementCounters(this, false, false, false,true);
            // The contact flow continues through the permission request to the picker.
            requestContactsPermission();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picks are handled. A cancelled picker leaves everything unchanged.
        if (resultCode != RESULT_OK)
            return;
        Uri pickedUri= data.getData();
        // The last path segment of the picked contact URI is used as the RAW_CONTACT_ID value
        // written below.
        String contactId = pickedUri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(pickedUri, null, null, null, null);
        // An empty result skips the update. The cursor is closed afterwards whether or not a row
        // was read.
        if (cursor.moveToFirst()) {
            try {
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String selectedId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                // The update targets the Contacts row built from the _ID read from the picked
                // contact.
                Uri uri= Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,selectedId);

                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID,contactId);
                String selection = MediaStore.Audio.Media.DATA+" = ? ";

                String[] projection = new String[] {
                        MediaStore.Audio.Media._ID
                };
                String[] selectionArgs = new String[] {
                        saveFile.getAbsolutePath()
                };
                Cursor mediaCursor=getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,selection,selectionArgs, null);
                // The same path lookup as in applyRingtone, but here the title of an inserted row
                // is the file's name.
                Uri ringtoneUri;
                if(mediaCursor != null && mediaCursor.getCount() >= 1)
                {
                    mediaCursor.moveToNext();
                    long id = mediaCursor.getLong(0);
                    ringtoneUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                }
                else
                {
                    ContentValues mediaValues = new ContentValues();
                    mediaValues.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
                    mediaValues.put(MediaStore.MediaColumns.TITLE, saveFile.getName());
                    mediaValues.put(MediaStore.MediaColumns.SIZE, 215454);
                    mediaValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    mediaValues.put(MediaStore.Audio.Media.ARTIST, "artist");
                    mediaValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    mediaValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    mediaValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                    mediaValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri newuri = MediaStore.Audio.Media.getContentUriForPath(saveFile.getAbsolutePath());
                    ringtoneUri= getApplicationContext().getContentResolver().insert(newuri, mediaValues);

                }
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
                // CUSTOM_RINGTONE is stored as the string form of the MediaStore URI. Any exception
                // in this block, including a null ringtoneUri, is shown as the exception text.
                values.put(ContactsContract.CommonDataKinds.StructuredName.CUSTOM_RINGTONE,ringtoneUri.toString());
                // One update writes the RAW_CONTACT_ID and CUSTOM_RINGTONE values to the picked
                // contact's row.
                getContentResolver().update(uri, values,null,null);
                Toast.makeText(this, "Ringtone Added", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
        cursor.close();
    }
}
