package com.telratro.magoeannabepc;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Fait tourner la boucle principale jusqu'à ce que la condition tienne (Volley et Glide y répondent). */
public final class Attente {

    public static void jusqua(Callable<Boolean> condition) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("Délai dépassé");
            Thread.sleep(20);
        }
    }

    /** Les fils d'envoi de Volley en vie : chaque file de requêtes démarrée en ajoute quatre, jusqu'à son arrêt. */
    public static long filsVolley() {
        long n = 0;
        for (Thread fil : Thread.getAllStackTraces().keySet()) if (fil instanceof NetworkDispatcher) n++;
        return n;
    }
}
