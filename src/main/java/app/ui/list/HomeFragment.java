package app.ui.list;

import a.b.k.v;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.c0;
import c.w;
import c.y;
import c.z;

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
    public String category = "";

    public ArrayList<ListItem> items = new ArrayList<>();


    public String selectedName = "";
    public String selectedLink = "";


    public void loadItems(){
        swipeRefresh.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if(getActivity() == null) return;

        String url = "http://ringtones.example/Tamil/API_1/Tamil_Home.php?&APV=2&CATEGORY=" + category + "&" + MainActivity.getStatsQuery(getActivity());
        z.a_2 builder = new z.a_2();
        builder.a(MainActivity.toUri(url).toString());
        z request = builder.a();
        w.b_2 clientBuilder = new w.b_2();
        c.e_2 call = new w(clientBuilder).a(request);
        ((y) call).a(new c.f() {
            @Override
            public void a(c.e_2 call, c0 response) {
                final String body = response.c == 200 ? response.h.k() : "";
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
            public void a(c.e_2 call, IOException e) {
                ((y)call).a();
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


    public void reloadCategory(){
        if(items != null){
            while (items.size() > 0){
                items.remove(0);
            }
            if(adapter != null) adapter.a.a();
        }
        loadItems();
    }


    public void parseItems(String body){
        String[] array = body.split("<SPL>");
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || array[i].length() == 0) continue;
            // The API has no page parameter, so "load more" may answer songs already listed.
            boolean listed = false;
            for (ListItem old : items) listed |= array[i].equals(old.link);
            if(listed) continue;

            ListItem item;
            if(array[i].endsWith(".mp3")){
                array[i].substring(array[i].lastIndexOf("/") + 1, array[i].length());
                item = new ListItem();
                item.name = MainActivity.getTitleFromUrl(array[i]);
                item.link = array[i];
            } else {
                item = new ListItem();
                item.name = array[i];
            }
            items.add(item);
        }


        if (adapter == null) {
            adapter = new ItemAdapter(items, getActivity(), this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.a(new EndlessScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    loadItems();
                }
            });

        }else {
            adapter.a.a();
        }
    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        viewModel = v.a(this).a(SectionViewModel.class);
        int index = 1;
        if (this.g_3 != null) {
            index = this.g_3.getInt("section_number");
        }
        viewModel.setSection(index);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = root.findViewById(R.id.recyclerview);
        errorLayout = root.findViewById(R.id.try_again);
        progressBar = root.findViewById(R.id.progressbar);
        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);
        loveCategory = root.findViewById(R.id.love);
        sadCategory = root.findViewById(R.id.sad);
        bgmCategory = root.findViewById(R.id.bgm);
        dialogueCategory = root.findViewById(R.id.dialogue);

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


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void a() {
                reloadCategory();
            }
        });


        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListItem item = items.get(i);

        if(item.link.length() > 0) {
            if(getActivity() == null) return;

            selectedName = MainActivity.getTitleFromUrl(item.link) + ".mp3";
            selectedLink = item.link;

            Intent intent = new Intent(getActivity(), Play_Option.class);
            intent.putExtra("name", selectedName);
            intent.putExtra("link", selectedLink);
            getActivity().startActivity(intent);
        }
    }
}
