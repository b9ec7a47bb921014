/*
 * Builds a paged list on DessertAdapter_2's row layout and RowHolder. A null entry in the list is
 * drawn as a progress row. A scroll listener attached in the constructor asks for the next page
 * once the last row becomes visible. isLoading links the two sides: the scroll listener sets it
 * before posting onLoadMore, and the caller must call setLoaded after adding the page, or no
 * further page is ever requested.
 */
package com.telratro.magoeannabepc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.magoeannabepc.R;
import com.telratro.magoeannabepc.model.DataModel;

import java.util.ArrayList;

/**
 * Les lignes de DessertAdapter_2 avec chargement par pages : un élément null s'affiche comme
 * ligne de progression, et atteindre la fin de la liste appelle onLoadMore() une seule fois
 * jusqu'à setLoaded().
 */
public class DessertAdapter_4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * It has the same callbacks as DessertAdapter_2.ItemListener, so RowHolder.bind accepts it
     * unchanged.
     */
    public interface ItemListener extends DessertAdapter_2.ItemListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * These are the view types returned by getItemViewType: 0 for a data row, 1 for a null entry.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private final Context mContext;
    private final ArrayList<DataModel> mValues;
    private final ItemListener mListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * This flag stops repeated requests: onScrolled fires many times in one gesture, and only the
     * first call that reaches the end sets it.
     */
    private boolean isLoading = false;

    public DessertAdapter_4(Context context, ArrayList<DataModel> values, final RecyclerView recyclerView, ItemListener itemListener) {
        mContext = context;
        mValues = values;
        mListener = itemListener;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The cast requires the list's layout manager to be a LinearLayoutManager or one
                // of its subclasses.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                // With 20 entries the request fires once the last visible position reaches 19.
                // With an empty list, getItemCount() - 1 is -1, and NO_POSITION (-1) already meets
                // that bound.
                if (!isLoading && mOnLoadMoreListener != null
                        && layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    isLoading = true;
                    // La liste ne peut pas changer pendant le rappel de défilement.
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Until a listener is set, the end-of-list check never sets isLoading and no page is
     * requested.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the end-of-list check; call it after the new page has been added to the list and the
     * adapter notified.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row, so adding null to the list and notifying the
        // adapter shows a spinner row at that position.
        return mValues.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_progress, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // progress row has no fields to bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_dessert_2, parent, false);
        return new DessertAdapter_2.RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Progress rows have nothing to bind, so only RowHolder instances are filled.
        if (viewHolder instanceof DessertAdapter_2.RowHolder) {
            ((DessertAdapter_2.RowHolder) viewHolder).bind(mContext, mValues.get(position), mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
