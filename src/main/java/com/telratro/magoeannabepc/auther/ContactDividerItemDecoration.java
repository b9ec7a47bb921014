package com.telratro.magoeannabepc.auther;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Séparateur des lignes d'une liste (le séparateur du thème), décalé de offset dp au début.
 */
public class ContactDividerItemDecoration extends DividerItemDecoration {

    public ContactDividerItemDecoration(Context context, int orientation, int offset) {
        super(context, orientation);
        int decalage = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, context.getResources().getDisplayMetrics()));
        setDrawable(new InsetDrawable(getDrawable(), decalage, 0, 0, 0));
    }
}
