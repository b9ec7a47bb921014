/*
 * Grid adapter for DataModel items that uses the row_contact layout and DessertAdapter_2's text,
 * image and colour helpers. contactList keeps the full list. contactListFiltered is what is
 * displayed; it starts as the same list object and is replaced by each filter run, followed by a
 * full refresh. Row taps go to onContactSelected, and the edit button goes to onCheckBoxClick.
 */
package com.telratro.magoeannabepc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grille des apprenants, filtrable sur le titre et le sous-titre des lignes.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> implements Filterable {

    /**
     * Callbacks for a tap on a row and a tap on its edit button.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(DataModel item);

        void onCheckBoxClick(View v, DataModel item, int position, Context context);
    }

    private final Context mContext;
    private final ArrayList<DataModel> contactList;
    /**
     * At first it is the same object as contactList. After filtering, it is a new list built by
     * the filter.
     */
    private ArrayList<DataModel> contactListFiltered;
    private final ContactsAdapterListener mListener;

    public ContactsAdapter(Context context, ArrayList<DataModel> contactList, ContactsAdapterListener listener) {
        mContext = context;
        this.contactList = contactList;
        this.contactListFiltered = contactList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DataModel item = contactListFiltered.get(position);
        DessertAdapter_2.setRowText(holder.titleView, item.LABEL_ITEM_LEVL_1);
        DessertAdapter_2.setRowText(holder.subtitleView, item.LABEL_ITEM_LEVL_2);
        DessertAdapter_2.setRowImage(mContext, holder.imageView, item);
        DessertAdapter_2.setRowColor(holder.itemView, item.COLOR_ITEM);
        // The edit button is shown only for items with EDIT_ITEM set.
        holder.editView.setVisibility(item.EDIT_ITEM ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactSelected(item);
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because filtering can move the row after it
                // was bound.
                mListener.onCheckBoxClick(v, item, holder.getAdapterPosition(), mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes "", and contains("") is true, so every row matches and
                // the full list returns.
                String query = ("" + (constraint == null ? "" : constraint)).toLowerCase(Locale.getDefault());
                ArrayList<DataModel> filteredList = new ArrayList<>();
                for (DataModel row : contactList) {
                    // A row matches when either label contains the query, ignoring case. For
                    // example, "du" matches "Dupont".
                    if (("" + row.LABEL_ITEM_LEVL_1).toLowerCase(Locale.getDefault()).contains(query)
                            || ("" + row.LABEL_ITEM_LEVL_2).toLowerCase(Locale.getDefault()).contains(query)) {
                        filteredList.add(row);
                    }
                }
                // Filter runs performFiltering off the main thread and publishResults on it, so
                // only publishResults touches the adapter.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list is swapped for the filtered one and every row is rebound.
                // contactList stays intact for the next query.
                contactListFiltered = (ArrayList<DataModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView subtitleView;
        final ImageButton editView;

        ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.row_contact_image);
            titleView = v.findViewById(R.id.row_contact_title);
            subtitleView = v.findViewById(R.id.row_contact_subtitle);
            editView = v.findViewById(R.id.row_contact_edit);
        }
    }
}
