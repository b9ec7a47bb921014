/*
 * Shows a list of DataModel rows with labels rendered as HTML, an optional image loaded by Glide,
 * a parsed background color and an edit button that each item can show or hide. onBindViewHolder
 * hands the item at each position to RowHolder.bind, which calls the three static setRow helpers
 * and wires two click callbacks. DessertAdapter reuses setRowColor, and DessertAdapter_4 reuses
 * the holder and its bind. Clicks report getAdapterPosition() at the moment of the tap, so the
 * index follows any later inserts or removals.
 */
package com.telratro.magoeannabepc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.List;

/**
 * Liste des onglets : une ligne par DataModel (libellés, image, couleur, bouton de modification).
 */
public class DessertAdapter_2 extends RecyclerView.Adapter<DessertAdapter_2.RowHolder> {

    /**
     * Two callbacks: one for a tap on the whole row, and onCheckBoxClick, which bind fires from
     * the edit ImageButton.
     */
    public interface ItemListener {
        void onItemClick(View v, DataModel item, int position, Context context);

        void onCheckBoxClick(View v, DataModel item, int position, Context context);
    }

    private final Context mContext;
    /**
     * The list is held by reference, not copied; the caller makes the changes and sends the
     * notifications.
     */
    private final List<DataModel> mValues;
    private final ItemListener mListener;

    public DessertAdapter_2(Context context, List<DataModel> values, ItemListener itemListener) {
        mContext = context;
        mValues = values;
        mListener = itemListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_dessert_2, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.bind(mContext, mValues.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Couleur de la ligne : seule une valeur "#RRGGBB" est appliquée ; "" ou un identifiant de
     * ressource écrit en texte laissent la ligne sans couleur.
     */
    static void setRowColor(View row, String color) {
        int rowColor = Color.TRANSPARENT;
        // Prefixing "" turns a null color into "null", which fails the test instead of throwing,
        // so only strings that begin with '#' reach parseColor.
        if (("" + color).startsWith("#")) {
            try {
                rowColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                rowColor = Color.TRANSPARENT;
            }
        }
        // The color is always set, even when transparent, so a recycled row does not keep the
        // color of the item it showed before.
        row.setBackgroundColor(rowColor);
    }

    /**
     * Image chargée par Glide seulement quand le modèle donne une adresse ; sinon ("" ou
     * "Numérotation") la ligne n'a pas d'image.
     */
    static void setRowImage(Context context, ImageView imageView, DataModel item) {
        // A null address becomes "null", which does not start with "http", so the image is hidden;
        // both http and https addresses pass the test.
        String url = "" + item.IMAGE_URL_ITEM;
        if (url.startsWith("http")) {
            // Visibility is restored on purpose, because a recycled holder may have been hidden by
            // an earlier item.
            imageView.setVisibility(View.VISIBLE);
            // IMAGE_SRC_ITEM is shown while the download runs, and DiskCacheStrategy.ALL keeps
            // both the source image and the resized image in Glide's disk cache.
            Glide.with(context).load(url)
                    .placeholder(item.IMAGE_SRC_ITEM)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            // GONE takes the image out of the layout as well as out of view.
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is parsed as HTML, so tags such as <b> are rendered and entities are decoded. A
     * null text is parsed as the word "null", but the view is then hidden, as it is for an empty
     * string, so neither case shows.
     */
    static void setRowText(TextView textView, String text) {
        textView.setText(HtmlCompat.fromHtml("" + text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setVisibility((text == null || text.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView subtitleView;
        final ImageButton editView;

        RowHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.row_dessert_2_image);
            titleView = v.findViewById(R.id.row_dessert_2_title);
            subtitleView = v.findViewById(R.id.row_dessert_2_subtitle);
            editView = v.findViewById(R.id.row_dessert_2_edit);
        }

        void bind(final Context context, final DataModel item, final ItemListener listener) {
            setRowText(titleView, item.LABEL_ITEM_LEVL_1);
            setRowText(subtitleView, item.LABEL_ITEM_LEVL_2);
            setRowImage(context, imageView, item);
            setRowColor(itemView, item.COLOR_ITEM);
            // EDIT_ITEM decides for each row whether the edit button appears; its click listener
            // is set either way.
            editView.setVisibility(item.EDIT_ITEM ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read when the click happens and is
                    // RecyclerView.NO_POSITION (-1) if the row has been removed but is still
                    // animating out.
                    listener.onItemClick(v, item, getAdapterPosition(), context);
                }
            });
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCheckBoxClick(v, item, getAdapterPosition(), context);
                }
            });
        }
    }
}
