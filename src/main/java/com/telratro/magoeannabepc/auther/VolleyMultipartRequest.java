/*
 * Builds a multipart/form-data body for a Volley request: one part for each entry of getParams(),
 * then one for each file from getByteData(). Each part opens with the boundary line, and the body
 * closes with the final "--boundary--" line. Subclasses override those two methods to supply the
 * content, and the raw response reaches the listener unparsed.
 */
package com.telratro.magoeannabepc.auther;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Requête Volley multipart/form-data : les champs texte de getParams() et les fichiers de
 * getByteData().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * The boundary is fixed per instance from the creation time. getBodyContentType and getBody
     * must use this same value, or the server cannot split the parts.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, files included, is held in memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // champs texte
            Map<String, String> params = getParams();
            // Volley's default getParams returns null, so a request without text fields skips this
            // block.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--" and the boundary, then CRLF, the headers, an empty line,
                    // the content and a final CRLF.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    // The header is encoded with getParamsEncoding because writeBytes keeps only
                    // the low byte of each char, which would mangle non-ASCII field names.
                    dos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd).getBytes(getParamsEncoding()));
                    dos.writeBytes("Content-Type: text/plain; charset=" + getParamsEncoding() + lineEnd);
                    dos.writeBytes(lineEnd);
                    // Concatenating with "" turns a null value into the text "null".
                    dos.write(("" + entry.getValue()).getBytes(getParamsEncoding()));
                    dos.writeBytes(lineEnd);
                }
            }

            // fichiers
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataFile = entry.getValue();
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd).getBytes(getParamsEncoding()));
                    // Every file is declared application/octet-stream, whatever its name.
                    dos.writeBytes("Content-Type: application/octet-stream" + lineEnd);
                    dos.writeBytes(lineEnd);
                    dos.write(dataFile.getContent());
                    dos.writeBytes(lineEnd);
                }
            }

            // This is the final delimiter, "--" plus the boundary plus "--". With no params and no
            // files, the body is just this line.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            // On an I/O error the stack trace is printed and a null body is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Les fichiers à envoyer, par nom de champ.
     */
    protected Map<String, DataPart> getByteData() {
        // There are no files unless a subclass overrides this.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on whole, with a cache entry built from its headers; decoding the
        // body is left to the listener.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * Un fichier : son nom et son contenu.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            // The given array reference is kept as it is, not copied.
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
