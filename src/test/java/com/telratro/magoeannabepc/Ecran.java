/*
 * Reads the text a RecyclerView would show by creating and binding one view holder per adapter
 * position, outside the real layout, and collecting the non-empty text of each visible TextView in
 * the holder's view tree, depth first, joined with " | ". The ViewPager overload takes a tab's
 * fragment from a FragmentPagerAdapter and reads its dummyfrag_scrollableview list, so that
 * fragment's view must already exist.
 */
package com.telratro.magoeannabepc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Lit ce qu'une liste montre : chaque ligne liée par son adaptateur, ses textes joints par " | ". */
public final class Ecran {

    public static List<String> lignes(RecyclerView liste) {
        List<String> lignes = new ArrayList<>();
        RecyclerView.Adapter adapter = liste.getAdapter();
        // Fresh holders mean rows scrolled off screen are read too; a null adapter gives an empty
        // list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(liste, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> textes = new ArrayList<>();
            textes(holder.itemView, textes);
            lignes.add(String.join(" | ", textes));
        }
        return lignes;
    }

    /** Les lignes de l'onglet t d'un ViewPager de fragments (dummy_fragment). */
    public static List<String> lignes(ViewPager viewPager, int t) {
        View vue = ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(t).getView();
        return lignes((RecyclerView) vue.findViewById(R.id.dummyfrag_scrollableview));
    }

    private static void textes(View vue, List<String> textes) {
        // A hidden or gone view is skipped together with every child it holds.
        if (vue.getVisibility() != View.VISIBLE) return;
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) textes.add("" + ((TextView) vue).getText());
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) textes(((ViewGroup) vue).getChildAt(i), textes);
        }
    }
}
