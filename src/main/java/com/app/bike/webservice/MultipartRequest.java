/*
 * A Volley POST that sends four text fields and one image file as multipart/form-data. It delivers
 * the reply body as a string to the listener. getBodyContentType announces the same boundary that
 * getBody uses between parts. The whole body is built in memory on each getBody call.
 */
package com.app.bike.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The profile edit with a new photo: the edit's text fields and the image file, posted as
 * multipart/form-data.
 */
public class MultipartRequest extends Request<String> {
    /**
     * A random UUID with its dashes removed; the same value goes into the header and the body.
     */
    private final String boundary = "----bike" + UUID.randomUUID().toString().replace("-", "");
    /**
     * A LinkedHashMap keeps the parts in the order they are put.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final File imageFile;
    private final Response.Listener<String> mListener;

    public MultipartRequest(String url, String pillionName, String mobileNo, String countryCode, String imageType,
                            File imageFile, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Activity activity) {
        super(Method.POST, url, errorListener);
        fields.put("pillion_name", pillionName);
        fields.put("pillion_mobile_no", mobileNo);
        fields.put("pillion_country_code", countryCode);
        fields.put("image_type", imageType);
        this.imageFile = imageFile;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Each part is a boundary line, a disposition header, a blank line, the value and
                // CRLF; a null value is sent empty.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            // The part is always labelled image/png, whatever the file holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                    + imageFile.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(imageFile);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing in finally releases the file even if a write throws.
                in.close();
            }
            // The closing delimiter is the boundary followed by "--".
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the read error's message is carried in
            // one.
            throw new AuthFailureError("Cannot read the image: " + e.getMessage());
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the charset named in the headers is unsupported, the platform default is used.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread with the decoded body.
        mListener.onResponse(response);
    }
}
