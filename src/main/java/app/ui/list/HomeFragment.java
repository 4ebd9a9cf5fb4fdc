/*
 * Shows the home tab: it fetches entries for the current category over HTTP, splits them on
 * "<SPL>" and lists them through ItemAdapter. Entries ending in ".mp3" become playable songs, and
 * tapping one opens Play_Option with its name and link. The four category buttons and
 * swipe-to-refresh clear the shared items list and fetch again. An EndlessScrollListener, attached
 * once with the adapter, fetches again near the bottom, and parseItems drops song links that are
 * already shown. All view updates from the network callback are posted to the UI thread.
 */
package app.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import tamil.ringtone.app.MainActivity;
import tamil.ringtone.app.R;
import tamil.ringtone.app.ui.main.Play_Option;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    public SectionViewModel viewModel;
    public RecyclerView recyclerView;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout loveCategory;
    public LinearLayout sadCategory;
    public LinearLayout bgmCategory;
    public LinearLayout dialogueCategory;

    public ItemAdapter adapter;
    /**
     * Starts empty and is set to one of four fixed words by the category buttons; it is sent as
     * the CATEGORY query value on every request.
     */
    public String category = "";

    public ArrayList<ListItem> items = new ArrayList<>();


    /**
     * Set only in onItemClick, from the last tapped song, just before Play_Option is started.
     */
    public String selectedName = "";
    public String selectedLink = "";


    public void loadItems(){
        // Both the swipe spinner and the progress bar are shown, and every callback path below
        // hides both of them.
        swipeRefresh.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if(getActivity() == null) return;

        String url = "http://ringtones.example/Tamil/API_1/Tamil_Home.php?&APV=2&CATEGORY=" + category + "&" + MainActivity.getStatsQuery(getActivity());
        Request.Builder builder = new Request.Builder();
        builder.url(MainActivity.toUri(url).toString());
        Request request = builder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Call call = clientBuilder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-200 status becomes an empty body, so it reaches the same error layout as
                // an empty reply.
                final String body = response.code() == 200 ? response.body().string() : "";
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        if(body.length() == 0){
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            parseItems(body);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                if(getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });
    }


    /**
     * Empties the list the adapter shares and notifies at once, so old rows vanish before the new
     * reply arrives. The smaller count also makes the scroll listener reset its page state on the
     * next scroll. items is set when the fragment is created, so the null branch is not reached
     * here.
     */
    public void reloadCategory(){
        if(items != null){
            while (items.size() > 0){
                items.remove(0);
            }
            if(adapter != null) adapter.notifyDataSetChanged();
        }
        loadItems();
    }


    public void parseItems(String body){
        String[] array = body.split("<SPL>");
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || array[i].length() == 0) continue;
            // The API has no page parameter, so "load more" may answer songs already listed.
            boolean listed = false;
            // Each entry is compared with the link of every listed item. Non-song items have an
            // empty link, so only song URLs already listed are dropped.
            for (ListItem old : items) listed |= array[i].equals(old.link);
            if(listed) continue;

            ListItem item;
            // An entry ending in ".mp3" is a song: its link is the raw entry and its name comes
            // from getTitleFromUrl. Any other entry becomes a name-only row whose link stays "".
            if(array[i].endsWith(".mp3")){
                item = new ListItem();
                item.name = MainActivity.getTitleFromUrl(array[i]);
                item.link = array[i];
            } else {
                item = new ListItem();
                item.name = array[i];
            }
            items.add(item);
        }


        // The scroll listener is added only here, together with the adapter. Adding it on every
        // parse would stack listeners, each of which would start its own loadItems.
        if (adapter == null) {
            adapter = new ItemAdapter(items, getActivity(), this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    // Requests the same URL again, since it has no paging value; repeated songs
                    // are filtered out in parseItems.
                    loadItems();
                }
            });

        }else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(SectionViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }
        viewModel.setSection(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = root.findViewById(R.id.recyclerview);
        errorLayout = root.findViewById(R.id.try_again);
        progressBar = root.findViewById(R.id.progressbar);
        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);
        loveCategory = root.findViewById(R.id.love);
        sadCategory = root.findViewById(R.id.sad);
        bgmCategory = root.findViewById(R.id.bgm);
        dialogueCategory = root.findViewById(R.id.dialogue);

        // Fetches the current category at once, so every view field above must already be
        // assigned.
        loadItems();


        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadItems();
            }
        });

        loveCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "love";
                reloadCategory();

            }
        });
        bgmCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "bgm";
                reloadCategory();

            }
        });
        dialogueCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "dialogue";
                reloadCategory();

            }
        });
        sadCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "sad";
                reloadCategory();
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCategory();
            }
        });


        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListItem item = items.get(i);

        // Rows without a link, the non-.mp3 entries, do nothing when tapped.
        if(item.link.length() > 0) {
            if(getActivity() == null) return;

            // The name passed on is the URL-derived title with ".mp3" appended, whatever name the
            // row shows.
            selectedName = MainActivity.getTitleFromUrl(item.link) + ".mp3";
            selectedLink = item.link;

            Intent intent = new Intent(getActivity(), Play_Option.class);
            intent.putExtra("name", selectedName);
            intent.putExtra("link", selectedLink);
            getActivity().startActivity(intent);
        }
    }
}
