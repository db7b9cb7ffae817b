package com.seldelio.myapplication.search;

import com.seldelio.myapplication.ActivitySearchLOcation;
import com.seldelio.myapplication.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Place suggestions for typed text from the place-autocomplete service. Blocks while it asks, so
 * it is called off the main thread.
 */
public class CitySearcher {

    /**
     * The names of the places that match the text; an empty list when there are none or the
     * request fails, never null.
     */
    public ArrayList<String> search(String text) {
        ArrayList<String> names = new ArrayList<>();
        try {
            URL url = new URL(Utils.placesBaseUrl + "json?input=" + URLEncoder.encode(text, "UTF-8")
                    + "&key=" + URLEncoder.encode(String.valueOf(ActivitySearchLOcation.googleLocationValue), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
            JSONArray predictions = new JSONObject(body.toString("UTF-8")).optJSONArray("predictions");
            for (int i = 0; predictions != null && i < predictions.length(); i++) {
                names.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }
}
