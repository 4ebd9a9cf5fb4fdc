/*
 * Hosts the tabbed home screen plus a set of static helpers that the list screens call. onCreate
 * builds the tabs over a ViewPager, counts one app open in shared preferences and starts banner
 * and interstitial ads. The interstitial lives in a static field, so onOptionClicked can show it
 * from anywhere. The static helpers turn ringtone file URLs into display titles, keep capped usage
 * counters in the TAMILR preferences and turn them into a query string, and re-encode raw URL text
 * into a URI for network requests. Pressing back opens a dialog that offers to rate the app or
 * exit.
 */
package tamil.ringtone.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.SectionsPagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by every caller of onOptionClicked; it holds whichever interstitial the latest
     * setupAds call created and stays null until then.
     */
    public static InterstitialAd interstitialAd;
    public static int adCounter;
    /**
     * Shows the interstitial on every eighth option click, counting from the second. A counter of
     * 0 is first moved to 7, so the first call leaves it at 8. The second call sees 8 % 8 == 0 and
     * shows the ad, and later shows fall on counts 16, 24 and so on. If the ad is not loaded yet,
     * that round is skipped rather than waited for.
     */
    public static void onOptionClicked() {
        if(adCounter == 0){
            adCounter = 7;
        }

        if (adCounter % 8 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        adCounter++;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Start Google Ads
        String appId = getString(R.string.ring_app_id);
        // The ads SDK is initialized with the app id before any ad view or interstitial loads a
        // request.
        MobileAds.initialize(this, appId);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        // Increment Start Counts
        incrementCounters(this, false, true, false, false);


        // Google Ads
        final AdView bannerAdView = findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(bannerAdRequest);

        setupAds();
    }





    /**
     * Loads the banner and builds a fresh interstitial in the static field, so each new
     * MainActivity replaces the one that onOptionClicked shows. The listener reloads after every
     * close, which keeps an ad ready for the next eighth click without any call from the click
     * path.
     */
    public void setupAds() {
        // Google Ads
        final AdView bannerAdView = findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(bannerAdRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ring_app_interstitial));
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                // A new request is made on close so that isLoaded can turn true again before the
                // next show in onOptionClicked.
                interstitialAd.loadAd(interstitialAdRequest);
            }



        });
        interstitialAd.loadAd(interstitialAdRequest);
    }




    /**
     * Uses the first of the app's external media directories; null comes back when the context
     * reports none, so callers must check before building paths.
     */
    public static File getSaveDirectory(Context context) {
        File[] mediaDirs = context.getExternalMediaDirs();
        if (mediaDirs.length > 0)
            return mediaDirs[0];
        return null;
    }

    /**
     * Builds a display title from the last path segment of a URL. It percent-decodes the segment
     * and strips every ".mp3". For names that seem to carry a dotted suffix, it also trims that
     * suffix and the last word before it.
     */
    public static String getTitleFromUrl(String url) {
        String title = "";
        try {
            String decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
            int nameStartIndex = decodedUrl.lastIndexOf("/") + 1;
            title = decodedUrl.substring(nameStartIndex).replace(".mp3", "");

            // All four tests must hold: a dot and a space exist, a space comes before the last
            // dot, and that dot sits at index 15 or later. Example: "Nee-Varuvaai Tune 01.site"
            // has its last dot at 20, so it is cut to "Nee-Varuvaai Tune 01", then at the space at
            // 17 to "Nee-Varuvaai Tune", and dashes become spaces, giving "Nee Varuvaai Tune".
            if (title.contains(".") && title.contains(" ") && title.indexOf(" ") < title.lastIndexOf(".") && title.lastIndexOf(".") >= 15) {
                // Drop everything from the last dot, then the last word before it.
                title = title.substring(0, title.lastIndexOf("."));
                title = title.substring(0, title.lastIndexOf(" ")).replace("-", " ").trim();
                // Too short a result: fall back to the plain file name.
                if (title.length() < 4)
                    title = decodedUrl.substring(nameStartIndex).replace(".mp3", "");
            }

        } catch (UnsupportedEncodingException e) {
            // An empty title is returned.
        } catch (IllegalArgumentException e) {
            // A stray "%" can't be decoded: the raw file name is used.
            title = url.substring(url.lastIndexOf("/") + 1).replace(".mp3", "");
        }

        return title;
    }


    /**
     * Each flag adds one to its own counter (downloads to NOD, opens to NOO, rate to NOR,
     * contribution to NOC); unset flags leave their keys untouched, and missing keys start from 0.
     * All changes go through one editor and are written by a single apply at the end, which saves
     * asynchronously.
     */
    public static void incrementCounters(Context context, boolean downloadsCheck, boolean opensCheck, boolean rateCheck, boolean contributionCheck) {
        SharedPreferences s = context.getSharedPreferences("TAMILR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();

        int noc_downloads_count = s.getInt("NOD", 0);
        if (downloadsCheck) {
            // A value above 10000000 is clamped back to it instead of growing. 10000000 itself
            // still steps to 10000001, so a stored count stays at most 10000001, far below int
            // overflow.
            if (noc_downloads_count > 10000000) {
                noc_downloads_count = 10000000;
            } else {
                noc_downloads_count++;
            }
            editor.putInt("NOD", noc_downloads_count);
        }

        int noc_opens_count = s.getInt("NOO", 0);
        if (opensCheck) {
            if (noc_opens_count > 10000000) {
                noc_opens_count = 10000000;
            } else {
                noc_opens_count++;
            }
            editor.putInt("NOO", noc_opens_count);
        }

        int noc_ratings_count = s.getInt("NOR", 0);
        if (rateCheck) {
            if (noc_ratings_count > 10000000) {
                noc_ratings_count = 10000000;
            } else {
                noc_ratings_count++;
            }
            editor.putInt("NOR", noc_ratings_count);
        }

        int noc_new_artist_contributions_count = s.getInt("NOC", 0);
        if (contributionCheck) {
            if (noc_new_artist_contributions_count > 10000000) {
                noc_new_artist_contributions_count = 10000000;
            } else {
                noc_new_artist_contributions_count++;
            }
            editor.putInt("NOC", noc_new_artist_contributions_count);
        }

        editor.apply();
    }

    /**
     * Reads the four counters, with 0 for any never written, into a fragment such as
     * NOD=3&NOO=12&NOR=0&NOC=1; Category_Activity appends it to every list request.
     */
    public static String getStatsQuery(Context context) {
        SharedPreferences s = context.getSharedPreferences("TAMILR", Context.MODE_PRIVATE);
        String query = "NOD=" + s.getInt("NOD", 0)
                + "&NOO=" + s.getInt("NOO", 0)
                + "&NOR=" + s.getInt("NOR", 0)
                + "&NOC=" + s.getInt("NOC", 0);
        return query;
    }

    /**
     * Splits the text with URL and rebuilds it with the multi-argument URI constructor, which
     * percent-encodes characters such as spaces that raw text may contain. For example, a path "a
     * b.php" and query "x=1 2" become "a%20b.php" and "x=1%202". Only the scheme, host, path and
     * query are carried over.
     */
    public static URI toUri(String stringURL) {
        try {
            if (stringURL.startsWith("https://")) {
                URL url = new URL(stringURL);
                return new URI("https", url.getHost(), url.getPath(), url.getQuery(), null);
            } else if (stringURL.startsWith("http://")) {
                URL url = new URL(stringURL);
                return new URI("http", url.getHost(), url.getPath(), url.getQuery(), null);
            }
        } catch (Exception ignored) {
        }
        // Reached for any scheme other than http or https, and for any text that URL or URI
        // rejects, so callers get null rather than an exception.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is handled here on every press, so the activity only closes through one of the
        // dialog buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Exit?");
            alertDialog.setMessage("Rate this App?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Rate It", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The market scheme addresses this app's store page by package name; finish
                    // runs afterwards whether or not a store app handled it.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app-store app: the app only closes.
                    }
                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
            // Consume the key so the dialog decides whether to leave.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
