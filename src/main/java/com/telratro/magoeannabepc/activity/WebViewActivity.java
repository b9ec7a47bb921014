/*
 * Shows a chapter video by loading the URL from extra videoSrc into a WebView, with JavaScript on,
 * under the title from titreVideo. It also has a static helper that reads all the bytes behind a
 * content URI.
 */
package com.telratro.magoeannabepc.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telratro.magoeannabepc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * La vidéo d'un chapitre (videoSrc) sous son titre (titreVideo).
 */
public class WebViewActivity extends AppCompatActivity {

    String videoSrc = "";
    String titreVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, both values stay empty and the WebView is given an empty URL.
            videoSrc = extras.getString("videoSrc", "");
            titreVideo = extras.getString("titreVideo", "");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titreVideo);
        setSupportActionBar(toolbar);

        WebView mWebView = findViewById(R.id.video_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps page links inside this WebView instead of passing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(videoSrc);
    }

    /*
     * Le contenu du fichier désigné par l'URI (ContentResolver)
     */
    public static byte[] getFileDataFromDrawable(Activity activity, Uri uri) {
        // Reads the stream in 4096-byte chunks until read returns -1. On an IOException, the trace
        // is printed and the bytes read so far are returned, which may be an empty array.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[4096];
            int nbrLu;
            while ((nbrLu = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, nbrLu);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }
}
