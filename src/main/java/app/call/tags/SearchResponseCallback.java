/*
 * Handles the reply to the tags-and-notes request. On a successful status it reads the body's
 * "data" object. When "found" is true, the tags and notes arrays under "_source" go to
 * loadNotesAndTagsFrom; otherwise both lists are cleared and the empty screens are shown. Any
 * other status logs the body and shows a generic error snackbar. A network failure is only logged.
 */
package app.call.tags;

import android.util.Log;

import co.oblanix.business.app.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchResponseCallback implements Callback {
  public final TagsFragment fragment;

  public SearchResponseCallback(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    Log.e(TagsFragment.TAG, "failure");
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (response.isSuccessful()) {
      String value = response.body().string();
      Log.d(TagsFragment.TAG, "success");
      Log.d(TagsFragment.TAG, "data = " + value);
      JsonObject obj = new JsonParser().parse(value).getAsJsonObject().getAsJsonObject("data");
      if (obj.get("found").getAsBoolean()) {
        JsonArray tags = obj.getAsJsonObject("_source").getAsJsonArray("tags");
        JsonArray notes = obj.getAsJsonObject("_source").getAsJsonArray("notes");

        TagsFragment.loadNotesAndTagsFrom(fragment, tags, notes);
      } else {
        TagsFragment.clearTags(fragment);
        TagsFragment.clearNotes(fragment);
        TagsFragment.showEmptyScreens(fragment);
      }
    } else {
      Log.e(TagsFragment.TAG, "bad response");
      Log.e(TagsFragment.TAG, response.body().string());

      TagsFragment.showSnackbarFrom(fragment, R.string.something_wrong);
    }
  }
}
