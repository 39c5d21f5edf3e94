package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test side of the history screens: the rows of a list, the pull of a list, and the stand-in's
 * data read back (or emptied for an agent) over HTTPS with the company's key.
 */
public class HistoryScreens {
    public static final String KEY = "nw-7f3a9c";

    /** The view of a list's row, scrolled into view (laid out here: the window may not be). */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What a pull at the top or the bottom of the list ends in: the layout's listener is told. */
    public static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) {
        SwipyRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh(direction);
    }

    /** The stand-in's answer to a GET, as the app's servers see the company's key. */
    public static JsonObject get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Toky-Key", KEY);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Drops the agent's rows of a collection (calls, voicemails, notifications) in the stand-in. */
    public static void clear(String collection, String email) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/__history/clear?collection="
                + collection + "&email=" + email).openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("clear failed: " + c.getResponseCode());
        }
    }
}
