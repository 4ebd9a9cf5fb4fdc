/*
 * Shows the category tab: it fetches a list of names over HTTP with OkHttp, splits the reply on
 * the "<SPL>" separator and shows one row per name through ItemAdapter. The network callback runs
 * off the main thread, reads the body there, then moves every view change onto the UI thread with
 * runOnUiThread. The items list is handed to the adapter by reference, so parseItems only appends
 * to it and then notifies. Tapping the error layout repeats the request, and tapping a row opens
 * Category_Activity with that row's name.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import tamil.ringtone.app.MainActivity;
import tamil.ringtone.app.R;
import tamil.ringtone.app.ui.main.Category_Activity;

public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public SectionViewModel viewModel;
    public RecyclerView recyclerView;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;

    public ItemAdapter adapter;

    public ArrayList<ListItem> items = new ArrayList<>();

    public void loadItems(){
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The progress and error views are switched before this check so the screen shows loading
        // even when no request can be built; getStatsQuery below needs the activity.
        if(getActivity() == null) return;

        String url = "http://ringtones.example/Tamil/API_1/Tamil_List.php?category_1=&category_2=&category_3=&APV=2&" + MainActivity.getStatsQuery(getActivity());
        Request.Builder builder = new Request.Builder();
        builder.url(MainActivity.toUri(url).toString());
        Request request = builder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Call call = clientBuilder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp worker thread because reading it is blocking
                // I/O; only the finished string is passed to the UI thread.
                final String body = response.body().string();
                // The fragment may have been detached while the request ran, and then there is no
                // activity to post the UI update to.
                if(getActivity() == null) return;
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // An empty reply is treated the same as a network failure, which shows the
                        // tap-to-retry layout.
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
                if(getActivity() == null) return;
                call.cancel();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }



    public void parseItems(String body){
        // String.split drops trailing empty strings, and the loop skips empty ones in the middle.
        // For example "Love<SPL><SPL>Sad<SPL>" gives the rows "Love" and "Sad".
        String[] array = body.split("<SPL>");
        for (int i = 0; i < array.length; i++){
            if(array[i] == null || array[i].length() == 0) continue;

            ListItem item = new ListItem();
            item.name = array[i];
            items.add(item);
        }

        // The first successful parse wires the layout manager and adapter. Later parses only
        // notify, because the adapter already holds this same items list.
        if (adapter == null) {
            adapter = new ItemAdapter(items, getActivity(), this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel is scoped to this fragment; its section number comes from the
        // "section_number" argument and defaults to 1.
        viewModel = ViewModelProviders.of(this).get(SectionViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }
        viewModel.setSection(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = root.findViewById(R.id.recyclerview);
        errorLayout = root.findViewById(R.id.try_again);
        progressBar = root.findViewById(R.id.progressbar);



        // The first request starts as soon as the views are found, so all three view fields must
        // be assigned before this call.
        loadItems();

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadItems();
            }
        });

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Here i is the adapter position, which lines up with items because the adapter renders
        // this exact list.
        ListItem item = items.get(i);
        if(getActivity() != null){
            Intent intent = new Intent(getContext(), Category_Activity.class);
            intent.putExtra("category_1", item.name);
            getActivity().startActivity(intent);
        }
    }
}
