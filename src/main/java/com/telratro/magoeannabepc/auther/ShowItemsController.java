/*
 * Shows a dialog that adds or edits one local row, prefilled from values. The row is treated as a
 * statement when the columns include "enoncee" and as an answer otherwise. The label sits at index
 * 2 and the text column is found by name, so one dialog serves both table layouts. The confirm
 * button is rebound after show() so that an empty label keeps the dialog open. A valid entry is
 * copied, stamped with the save date when a "dateSav" column exists, and passed to
 * SavItemsController.savItems_2 with refresh on, which restarts the activity.
 */
package com.telratro.magoeannabepc.auther;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.telratro.magoeannabepc.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fenêtres d'ajout et de modification des lignes locales (énoncés, réponses).
 */
public class ShowItemsController {

    /**
     * Ajoute (mode "insert") ou modifie (mode "update") une ligne de la table locale : le libellé
     * (colonne 2) et le texte (colonne "enoncee" d'un énoncé, "description" d'une réponse). La
     * prochaine synchronisation de l'écran envoie la ligne au serveur ; l'écran est rouvert pour
     * l'afficher. Le booléen (toujours false chez les appelants) est sans effet.
     */
    public static void showAddExosDialog(final Context context, final Activity activity, final String dbFile, final int version,
                                         final String[] values, final String[] rowLabels, final String table,
                                         boolean option, final String mode) {
        List<String> colonnes = Arrays.asList(rowLabels);
        final boolean estEnonce = colonnes.contains("enoncee");
        final int indexLabel = 2;
        // rowLabels must contain "enoncee" or "description"; otherwise indexOf returns -1 and
        // reading values[-1] below throws.
        final int indexTexte = colonnes.indexOf(estEnonce ? "enoncee" : "description");
        // This is -1 when the table has no "dateSav" column, and the save step then leaves the
        // date untouched.
        final int indexDate = colonnes.indexOf("dateSav");

        View view = LayoutInflater.from(activity).inflate(R.layout.add_comment, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(view);

        TextInputLayout titreTextInputLayout = view.findViewById(R.id.titreTextInputLayout);
        titreTextInputLayout.setVisibility(View.VISIBLE);
        final EditText titreEditText = view.findViewById(R.id.titreEditText);
        TextInputLayout commentTextInputLayout = view.findViewById(R.id.commentTextInputLayout);
        final EditText commentEditText = view.findViewById(R.id.comment);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);

        titreTextInputLayout.setHint(estEnonce ? "Titre" : "Libellé");
        commentTextInputLayout.setHint(estEnonce ? "Énoncé" : "Description");

        // Both fields start from values, so in insert mode the caller's array supplies any default
        // label and text.
        titreEditText.setText(values[indexLabel]);
        commentEditText.setText(values[indexTexte]);

        String positiveButtonText;
        // Any mode other than "update" is shown as an addition, and mode is passed on unchanged to
        // insertEntry.
        if (mode.equals("update")) {
            positiveButtonText = "ENREGISTRER";
            dialogTitle.setText(values[indexLabel]);
        } else {
            positiveButtonText = "AJOUTER";
            dialogTitle.setText(estEnonce ? "Nouvel énoncé" : "Nouvelle réponse");
        }

        // The dialog is not cancelable, so the back key and taps outside do nothing; only the two
        // buttons close it.
        alertBuilder.setCancelable(false).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // remplacé plus bas, pour vérifier le libellé avant de fermer
            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

        // getButton returns the button only once the dialog is shown, so this must follow show().
        // A listener set here replaces the builder's one, which would close the dialog on every
        // tap.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label is required; an empty text is saved as it is.
                if (TextUtils.isEmpty(titreEditText.getText().toString())) {
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The save works on a copy, so an aborted or failed save leaves the caller's array
                // as it was.
                String[] valeurs = values.clone();
                valeurs[indexLabel] = titreEditText.getText().toString();
                valeurs[indexTexte] = commentEditText.getText().toString();
                if (indexDate >= 0) {
                    // The timestamp is local time in the form "yyyy-MM-dd HH:mm:ss", on a 24-hour
                    // clock.
                    valeurs[indexDate] = "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                }

                // The dialog is closed before saving because the refresh finishes and restarts the
                // activity that owns it.
                alertDialog.dismiss();
                // L'écran rouvert synchronise (envoie la ligne) puis affiche la liste locale
                SavItemsController.savItems_2(context, activity, dbFile, version, table, rowLabels, valeurs, "", 0, 0, mode, true);
            }
        });
    }
}
