/*
 * Streams and plays one audio file from a URL with a single static MediaPlayer. Each call releases
 * the previous player, which stops any sound still playing. It then prepares a new player
 * asynchronously and starts it when ready.
 */
package com.telratro.magoeannabepc.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.IOException;

/**
 * Lecture d'un fichier audio distant.
 */
public class AsyncDownloadFile {

    // Gardé ici pour que le lecteur ne soit pas libéré pendant la lecture.
    private static MediaPlayer mediaPlayer;

    public static void PlayFile(Context context, String url) {
        if (mediaPlayer != null) {
            // Stops and frees the earlier sound, so only one plays at a time.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // start waits for this callback because prepareAsync returns before the source is
                // ready.
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Frees the player when playback ends; the field keeps the instance until the next
                // call.
                mp.release();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // Preparation runs in the background, so the calling thread is not blocked by the
            // network.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // Only errors raised by setDataSource show this toast.
            Toast.makeText(context, "Erreur! Impossible de lire le son", Toast.LENGTH_LONG).show();
        }
    }
}
