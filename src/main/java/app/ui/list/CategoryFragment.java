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

import c.c0;
import c.w;
import c.y;
import c.z;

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

        if(getActivity() == null) return;

        String url = "http://ringtones.example/Tamil/API_1/Tamil_List.php?category_1=&category_2=&category_3=&APV=2&" + MainActivity.getStatsQuery(getActivity());
        z.a_2 builder = new z.a_2();
        builder.a(MainActivity.toUri(url).toString());
        z request = builder.a();
        w.b_2 clientBuilder = new w.b_2();
        c.e_2 call = new w(clientBuilder).a(request);
        ((y) call).a(new c.f() {
            @Override
            public void a(c.e_2 call, c0 response) {
                final String body = response.h.k();
                if(getActivity() == null) return;
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
                if(getActivity() == null) return;
                ((y)call).a();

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
        String[] array = body.split("<SPL>");
        for (int i = 0; i < array.length; i++){
            if(array[i] == null || array[i].length() == 0) continue;

            ListItem item = new ListItem();
            item.name = array[i];
            items.add(item);
        }

        if (adapter == null) {
            adapter = new ItemAdapter(items, getActivity(), this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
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
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView = root.findViewById(R.id.recyclerview);
        errorLayout = root.findViewById(R.id.try_again);
        progressBar = root.findViewById(R.id.progressbar);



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
        ListItem item = items.get(i);
        if(getActivity() != null){
            Intent intent = new Intent(k(), Category_Activity.class);
            intent.putExtra("category_1", item.name);
            getActivity().startActivity(intent);
        }
    }
}
