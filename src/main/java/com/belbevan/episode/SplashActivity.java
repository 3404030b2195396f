/*
 * Runs the startup steps behind the splash screen in a fixed order. First the storage permissions
 * are requested, then the network is checked, then a config request fills the static playlist ids
 * and six request keys, and only then do the paged playlist loads run. Each step is started from
 * the callback of the step before it. apiKeyIndex is shared by both playlist loads and moves to
 * the next key after each 403 response. Any other error ends the chain with a toast and leaves the
 * splash on screen, while running out of keys or finishing both lists leads to HomeActivity.
 */
package com.belbevan.episode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belbevan.episode.model.CategoryItem;
import com.belbevan.episode.network.ApiClient;
import com.belbevan.episode.network.PlaylistService;
import com.belbevan.episode.network.ServiceFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the config, then every Belbevan playlist page, then every Mahabharat page. After that it
 * shows an interstitial and opens HomeActivity. Results go into static lists that other activities
 * read.
 */
public class SplashActivity extends AppCompatActivity {

    private final int splashDelayMs = 2500;
    /**
     * Filled page by page by fetchBelbevanVideos and cleared before each new Belbevan load starts.
     */
    public static ArrayList<CategoryItem> belbevanEpisodes = new ArrayList<>();
    /**
     * Cleared only when the Belbevan pages are finished, just before the first Mahabharat request.
     */
    public static ArrayList<CategoryItem> mahabharatEpisodes = new ArrayList<>();

    public static ArrayList<CategoryItem> episodes = new ArrayList<>();
    public static String apiKey = "YOUR_YOUTUBE_API_KEY";

    /**
     * Empty until fetchConfig reads them from the config response. Because they are static, they
     * outlive this activity.
     */
    public static String mahabharatYoutubeId = "";
    public static String belbevanYoutubeId = "";
    /**
     * Fixed query values sent with every playlist request.
     */
    public static String part = "snippet";
    public static String resultType = "episode";
    Context context;
    /**
     * Holds the last nextPageToken received, so each recursive call asks for the following page.
     */
    String belbevanPageToken = "";
    String mahabharatPageToken = "";
    /**
     * Matched in onRequestPermissionsResult, so only the answer to this request starts the load.
     */
    private int permissionRequestCode = 111;
    public static ArrayList<String> apiKeys = new ArrayList<>();
    /**
     * Index into apiKeys for the next playlist request. It is reset to 0 before each config fetch
     * and raised by one on each 403. With six keys, the sixth 403 makes it 6, which fails the size
     * check and sends the user on to HomeActivity.
     */
    int apiKeyIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;

        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Loading starts here only if both permissions are already held; otherwise
        // onRequestPermissionsResult starts it.
        if (!AdMobManager.getInstance().hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            checkConnectionAndLoad();
        }
    }

    public void checkConnectionAndLoad() {
        // Without a network, a dialog that can't be cancelled is shown. Pressing Ok checks again
        // after 5000 ms, and each failed check shows a new dialog, so this repeats until a network
        // is found.
        if (!InterstitialAdManager.getInstance().isNetworkAvailable(SplashActivity.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    SplashActivity.this);
            builder.setTitle("No Internet Connection");
            builder.setIcon(R.mipmap.icon);
            builder.setCancelable(false);
            builder.setMessage("It looks like your Internet connection is off. " + "Please turn it on and try again");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The Handler is created inside the click callback on the main thread, so the
                    // delayed re-check also runs there.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkConnectionAndLoad();
                        }
                    }, 5000);
                }
            });
            builder.show();
        } else {
            // Reset here so that fetchConfig refills apiKeys and loading starts from the first
            // id.
            apiKeys.clear();
            apiKeyIndex = 0;
            // Both ad managers are set up before any request, because the chain ends in
            // InterstitialAdManager.showAd.
            AdMobManager.getInstance().initInterstitial(this);
            InterstitialAdManager.getInstance().initAd(this);
            fetchConfig();
        }
    }

    public void fetchConfig() {
        // the ids are cached statically, but apiKeys has just been cleared and must be fetched again
        if (!mahabharatYoutubeId.equals("") && !belbevanYoutubeId.equals("") && !apiKeys.isEmpty()) {
            belbevanEpisodes.clear();
            fetchBelbevanVideos();
        } else {
            ServiceFactory.getClient().create(PlaylistService.class).getConfig().enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    int statusCode = response.code();
                    // Only a successful 200 continues the chain. Other codes, and onFailure, stop
                    // loading with the splash still shown and the error in a toast.
                    if (response.isSuccessful() && statusCode == 200) {
                        try {
                            // Serializing the body back to JSON lets the fields be read by name. A
                            // missing key makes getString throw, and the catch turns that into a
                            // toast and stops before any playlist load.
                            String jsonString = new Gson().toJson(response.body());
                            JSONObject jsonObject = new JSONObject(jsonString);
                            mahabharatYoutubeId = jsonObject.getString("uTubeId_Mahabharat");
                            belbevanYoutubeId = jsonObject.getString("uTubeId_Belbevan");
                            String key1 = jsonObject.getString("mahabharat 1");
                            String key2 = jsonObject.getString("mahabharat 2");
                            String key3 = jsonObject.getString("mahabharat 3");
                            String key4 = jsonObject.getString("mahabharat 4");
                            String key5 = jsonObject.getString("mahabharat 5");
                            String key6 = jsonObject.getString("mahabharat 6");
                            // Six keys in a fixed order. apiKeyIndex selects among them, from 0
                            // to 5.
                            apiKeys.add(key1);
                            apiKeys.add(key2);
                            apiKeys.add(key3);
                            apiKeys.add(key4);
                            apiKeys.add(key5);
                            apiKeys.add(key6);

                            // Cleared just before the first page, so a repeated run does not
                            // append to earlier results.
                            belbevanEpisodes.clear();
                            fetchBelbevanVideos();

                        } catch (Exception e) {
                            Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SplashActivity.this, response.message(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Toast.makeText(SplashActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void fetchBelbevanVideos() {
        // Requests 50 items per page. belbevanPageToken carries nextPageToken into the next call,
        // so pages append to belbevanEpisodes in order. For example, 120 items take three calls of
        // 50, 50 and 20.
        ApiClient.getClient().create(PlaylistService.class).getPlaylistItems(part, belbevanYoutubeId, apiKeys.get(apiKeyIndex), 50, resultType, true, belbevanPageToken).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                // Only status 200 is parsed. Any code other than 200 or 403 stops the chain with a
                // toast.
                if (statusCode == 200) {
                    try {
                        String jsonString = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jsonObj = items.getJSONObject(i);
                            JSONObject snippet = jsonObj.getJSONObject("snippet");
                            // Each item needs a title, a position and resourceId.videoId. If one
                            // is missing, getString or getInt throws, the catch shows a toast, and
                            // items already added from this page stay in the list.
                            JSONObject resourseId = snippet.getJSONObject("resourceId");

                            CategoryItem item = new CategoryItem();
                            item.setTitle(snippet.getString("title"));
                            item.setPosition(snippet.getInt("position"));
                            // thumbnails is optional, but when present it must contain high.url,
                            // or the whole page fails the same way.
                            if (snippet.has("thumbnails")) {
                                item.setThumbnailUrl(snippet.getJSONObject("thumbnails").
                                        getJSONObject("high").getString("url"));
                            } else {
                                item.setThumbnailUrl("");
                            }
                            item.setVideoId(resourseId.getString("videoId"));

                            belbevanEpisodes.add(item);
                        }

                        // A nextPageToken means more pages remain; without one this playlist is
                        // finished and the Mahabharat load begins.
                        if (jsonObject.has("nextPageToken")) {
                            belbevanPageToken = jsonObject.getString("nextPageToken");
                            fetchBelbevanVideos();
                        }
                        else {
                            mahabharatEpisodes.clear();
                            fetchMahabharatVideos();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else if(statusCode == 403) {
                    // retry with the next id, or go on to the home screen when none is left
                    apiKeyIndex = apiKeyIndex + 1;
                    // apiKeyIndex is a shared field, so a 403 here also moves the later
                    // Mahabharat load onto the next id.
                    if (apiKeyIndex < apiKeys.size()) {
                        fetchBelbevanVideos();
                    }
                    else {
                        // With every key refused, the user still goes on to HomeActivity with only
                        // the Belbevan pages loaded so far, and the Mahabharat load is skipped.
                        InterstitialAdManager.getInstance().showAd(SplashActivity.this, () -> {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        });
                    }
                }
                else {
                    // Any other status ends the chain here and leaves the splash screen up.
                    Toast.makeText(SplashActivity.this, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed request also ends the chain, with no retry.
                Toast.makeText(SplashActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void fetchMahabharatVideos() {
        // Starts from whatever apiKeyIndex the Belbevan load ended on.
        ApiClient.getClient().create(PlaylistService.class).getPlaylistItems(part, mahabharatYoutubeId, apiKeys.get(apiKeyIndex), 50, resultType, true, mahabharatPageToken).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    try {
                        String jsonString = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jsonObj = items.getJSONObject(i);
                            JSONObject snippet = jsonObj.getJSONObject("snippet");
                            // Items follow the same parsing rules as the Belbevan load: title,
                            // position and videoId are required, and thumbnails is optional.
                            JSONObject resourseId = snippet.getJSONObject("resourceId");

                            CategoryItem item = new CategoryItem();
                            item.setTitle(snippet.getString("title"));
                            item.setPosition(snippet.getInt("position"));
                            if (snippet.has("thumbnails")) {
                                item.setThumbnailUrl(snippet.getJSONObject("thumbnails").
                                        getJSONObject("high").getString("url"));
                            } else {
                                item.setThumbnailUrl("");
                            }
                            item.setVideoId(resourseId.getString("videoId"));

                            mahabharatEpisodes.add(item);
                        }

                        if (jsonObject.has("nextPageToken")) {
                            mahabharatPageToken = jsonObject.getString("nextPageToken");
                            fetchMahabharatVideos();
                        }
                        else {
                            // The last Mahabharat page completes startup. HomeActivity is opened
                            // from the callback given to showAd, and finish removes the splash
                            // from the back stack.
                            InterstitialAdManager.getInstance().showAd(SplashActivity.this, () -> {
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            });
                        }
                    } catch (Exception e) {
                        Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else if(statusCode == 403) {
                    // retry with the next id, or go on to the home screen when none is left
                    apiKeyIndex = apiKeyIndex + 1;
                    // Here, running out of keys sends the user on with the Mahabharat pages loaded
                    // so far.
                    if (apiKeyIndex < apiKeys.size()) {
                        fetchMahabharatVideos();
                    }
                    else {
                        InterstitialAdManager.getInstance().showAd(SplashActivity.this, () -> {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        });
                    }
                }
                else {
                    Toast.makeText(SplashActivity.this, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(SplashActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults decides, and an empty array counts as a denial.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkConnectionAndLoad();
            } else {
                // After a denial nothing else is started, so the splash stays on screen.
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
