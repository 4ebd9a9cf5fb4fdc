/*
 * Binds a list of ListItem to list_item rows, showing only each item's name. It keeps the caller's
 * list by reference, so the fragments add to that list and then call notifyDataSetChanged. Row
 * taps are sent to an AdapterView.OnItemClickListener with the row's adapter position, which the
 * fragments use as an index into the same list.
 */
package app.ui.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tamil.ringtone.app.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /**
     * This is the owning fragment's own list, not a copy; getItemCount and onBindViewHolder always
     * read its current contents.
     */
    public final ArrayList<ListItem> items;
    public AdapterView.OnItemClickListener listener;


    public ItemAdapter(ArrayList<ListItem> items, Activity activity, AdapterView.OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView iconView;

        public ItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            iconView = view.findViewById(R.id.pl_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No AdapterView exists here, so null is passed; the position is the only argument the
            // fragments use.
            listener.onItemClick(null, view, getAdapterPosition(), view.getId());
        }
    }
}
