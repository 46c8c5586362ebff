package JSON;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONfunctions {

    /**
     * Gets the given URL and returns its body parsed as a JSONObject, or null when
     * the request or the parsing fails.
     */
    public static JSONObject getJSONfromURL(String url) {
        return getJSONfromURL(url, null);
    }

    /** As above, but POSTs the form (name=value pairs joined by &) when it isn't null. */
    public static JSONObject getJSONfromURL(String url, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(form == null ? "GET" : "POST");
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(form.getBytes("UTF-8"));
                os.close();
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                result.write(buffer, 0, n);
            }
            is.close();
            return new JSONObject(result.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONfunctions", "Error getting " + url + ": " + e);
            return null;
        }
    }
}
