/*
 * Shows one level of a three-level category tree of ringtones, fetched over the network. onCreate
 * reads up to three category names from the launching intent and calls fetchList, which sends them
 * with MainActivity's usage stats and hands the reply to populateList on the UI thread. The reply
 * is a list of entries joined by <SPL>: entries ending in .mp3 are ringtones, and the rest are
 * subcategory names. Tapping a subcategory starts another instance of this activity one level
 * deeper; tapping a ringtone at the third level opens Play_Option.
 */
package tamil.ringtone.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.ItemAdapter;
import app.ui.list.ListItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tamil.ringtone.app.MainActivity;
import tamil.ringtone.app.R;

public class Category_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Empty means that level is not chosen yet. onItemClick fills the levels in order, so in
     * intents it builds a non-empty category2 implies a non-empty category1.
     */
    public String category1 = "", category2 = "", category3 = "";
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    /**
     * Backing list shared with the adapter; positions in it match the positions onItemClick
     * receives.
     */
    public ArrayList<ListItem> songs = new ArrayList<>();
    public String ringtoneName = "", ringtoneLink = "";
    public LinearLayout tryAgainView;
    public ProgressBar progressBar;


    /**
     * Appends each non-empty entry of the reply to songs. An entry ending in .mp3 keeps the full
     * URL as its link and gets a title from MainActivity.getTitleFromUrl; any other entry only
     * sets name. For a reply "Hits<SPL><SPL>Old", the empty middle entry is skipped and two items
     * are added.
     */
    public void populateList(String response) {
        String[] itemsArray = response.split("<SPL>");

        for (int i = 0; i < itemsArray.length; i++) {
            ListItem item;
            if (itemsArray[i] == null || itemsArray[i].length() == 0)
                continue;
            else if (itemsArray[i].endsWith(".mp3")) {
                item = new ListItem();
                item.name = MainActivity.getTitleFromUrl(itemsArray[i]);
                item.link = itemsArray[i];
            } else {
                item = new ListItem();
                item.name = itemsArray[i];
            }
            songs.add(item);
        }
        // The adapter and layout manager are attached once; later calls just tell the existing
        // adapter that songs changed.
        if(adapter == null) {
            adapter = new ItemAdapter(songs, this, this);
            LinearLayoutManager layMan = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layMan);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the list request asynchronously and shows the progress bar until it returns. Both
     * callbacks run off the UI thread, so every view change is posted through runOnUiThread. A
     * failure, an empty reply or a non-200 reply shows the try-again view, and a click on it calls
     * this method again.
     */
    public void fetchList() {
        progressBar.setVisibility(View.VISIBLE);
        tryAgainView.setVisibility(View.GONE);
        // Category names go into the query unencoded; toUri below percent-encodes spaces and
        // similar characters before OkHttp sees them.
        String url = "http://ringtone-api.example/Tamil/API_1/Tamil_List.php?category_1=" + category1 + "&category_2=" + category2
                + "&category_3=" + category3 + "&APV=2&" + MainActivity.getStatsQuery(this);
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(MainActivity.toUri(url).toString());
        Request request = request_builder.build();
        OkHttpClient.Builder client_builder = new OkHttpClient.Builder();
        Call call = client_builder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call requestCall, Response response) throws IOException {
                // The body is read here, on the callback thread, because reading it can block on
                // the network; a non-200 code becomes an empty string, so the UI step treats it
                // like no data.
                String body = response.code() == 200 ? response.body().string() : "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if(body.length() == 0){
                            tryAgainView.setVisibility(View.VISIBLE);
                        } else {
                            populateList(body);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call requestCall, IOException e) {
                requestCall.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        tryAgainView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        recyclerView = findViewById(R.id.recyclerview);
        tryAgainView = findViewById(R.id.try_again);
        progressBar = findViewById(R.id.progressbar);

        // Get Category Strings
        if(getIntent() != null){
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                category1 = extras.getString("category_1", "");
                category2 = extras.getString("category_2", "");
                category3 = extras.getString("category_3", "");
            }
        }

        // The request is asynchronous, so the retry listener attached after this call is in place
        // before any reply can show that view.
        fetchList();

        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchList();
            }
        });

        // Set ActionBar Title
        String title = category3;
        // The title is the deepest chosen level, falling back through category2 and category1 to a
        // fixed label on the top level.
        if (title.length() == 0)
            title = category2;
        if (title.length() == 0)
            title = category1;
        if (title.length() == 0)
            title = "Ringtones";

        setTitle(title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes songs, the same list the adapter shows.
        ListItem item = songs.get(i);
        // A ringtone opens playback only once all three levels are chosen and the item has a link.
        // The name passed on is the cleaned title with .mp3 added back, e.g. "Nee Varuvaai
        // Tune.mp3".
        if (category1.length() > 0 && category2.length() > 0 && category3.length() > 0 && item.link.length() > 0) {
            ringtoneName = MainActivity.getTitleFromUrl(item.link) + ".mp3";
            ringtoneLink = item.link;

            Intent playBackIntent = new Intent(this, Play_Option.class);
            playBackIntent.putExtra("name", ringtoneName);
            playBackIntent.putExtra("link", ringtoneLink);
            startActivity(playBackIntent);
            return;
        } else {
            // Otherwise the tapped name fills the first empty level, and the new activity starts
            // one step deeper. Example: with category1 "Movies" and category2 empty, tapping "Old"
            // launches with category_1 Movies, category_2 Old and category_3 empty.
            Intent categoryIntent = new Intent(this, Category_Activity.class);
            if (category1.length() != 0) {
                categoryIntent.putExtra("category_1", category1);
                if (category2.length() != 0) { // 2 - Valid
                    categoryIntent.putExtra("category_2", category2);
                    categoryIntent.putExtra("category_3", category3.length() != 0 ? category3 : item.name);
                } else { //2 - Invalid
                    categoryIntent.putExtra("category_2", item.name);
                    categoryIntent.putExtra("category_3", "");
                }
            } else { // 1 - Invalid
                categoryIntent.putExtra("category_1", item.name);
                categoryIntent.putExtra("category_2", "");
                categoryIntent.putExtra("category_3", "");
            }
            startActivity(categoryIntent);
        }
    }
}
