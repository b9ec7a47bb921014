/*
 * Binds one list row per DataModel taken from a shared list. The holder caches the four views of
 * the inflated row. onBindViewHolder fills them from the item at that position and hands the row
 * background to DessertAdapter_2.setRowColor. A tap forwards that same item to the listener. The
 * list is held by reference, so the caller changes it and notifies the adapter itself, and
 * getItemCount follows its size.
 */
package com.telratro.magoeannabepc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;

/**
 * Lignes de commission du solde : nom, service et date, montant ; la pastille prend la couleur
 * du niveau (IMAGE_SRC_ITEM, une ressource couleur) et la ligne celle de l'état (COLOR_ITEM).
 */
public class DessertAdapter extends RecyclerView.Adapter<DessertAdapter.ViewHolder> {

    /**
     * Receives the DataModel captured when the tapped row was last bound.
     */
    public interface ItemListener {
        void onItemClick(DataModel item);
    }

    private final Context mContext;
    /**
     * This is the very list object passed to the constructor; the adapter makes no copy, so the
     * caller's additions appear once the adapter is notified.
     */
    private final ArrayList<DataModel> mValues;
    private final ItemListener mListener;

    public DessertAdapter(Context context, ArrayList<DataModel> values, ItemListener itemListener) {
        mContext = context;
        mValues = values;
        mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_dessert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataModel item = mValues.get(position);
        holder.titleView.setText(item.LABEL_ITEM_LEVL_1);
        // The subtitle joins two fields with " - ", so IMAGE_URL_ITEM "A" and LABEL_ITEM_LEVL_2
        // "B" give "A - B"; a null field prints as the word "null".
        holder.subtitleView.setText(item.IMAGE_URL_ITEM + " - " + item.LABEL_ITEM_LEVL_2);
        holder.amountView.setText(item.ID_ITEM_LEVL_3);
        // IMAGE_SRC_ITEM is used as a resource id for the badge background, so it must name a
        // drawable or color resource; 0 removes the background.
        holder.imageView.setBackgroundResource(item.IMAGE_SRC_ITEM);
        DessertAdapter_2.setRowColor(holder.itemView, item.COLOR_ITEM);
        // The listener is set again on every bind because holders are recycled, so a click reports
        // the item of the latest bind, not the first item that holder showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView subtitleView;
        final TextView amountView;

        ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.row_dessert_image);
            titleView = v.findViewById(R.id.row_dessert_title);
            subtitleView = v.findViewById(R.id.row_dessert_subtitle);
            amountView = v.findViewById(R.id.row_dessert_amount);
        }
    }
}
