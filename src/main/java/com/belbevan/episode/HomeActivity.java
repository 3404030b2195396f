/*
 * Lets the user pick one of two video categories and opens MainActivity for it once that
 * category's episode list in SplashActivity has items. If the list is empty, a click shows a
 * loading dialog and starts a chain of Retrofit requests. Each response is parsed with org.json
 * into CategoryItem objects, and the callback then calls the same fetch method again for the next
 * page or with the next API key. The page tokens and apiKeyIndex are instance fields that carry
 * state between these calls. When paging ends or every key has returned 403, the chosen category
 * is written under "TYPE" and MainActivity is started. Ads are requested only when the network
 * check passes, and the back key asks for confirmation before finishing.
 */
package com.belbevan.episode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belbevan.episode.model.CategoryItem;
import com.belbevan.episode.b.LoadingDialog;
import com.belbevan.episode.b.PrefsHelper;
import com.belbevan.episode.network.ApiClient;
import com.belbevan.episode.network.PlaylistService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Filled by AdMobManager with a native ad, but only when onCreate finds a network connection.
     */
    FrameLayout nativeAdContainer;
    CardView cardBelbevan, cardMahabharat;

    /**
     * Each holds the nextPageToken from the latest page of its category and is sent with the next
     * request of that chain.
     */
    String belbevanPageToken = "", mahabharatPageToken = "";

    /**
     * Index into SplashActivity.apiKeys, shared by both fetch chains. A click resets it to 0
     * before fetching, and each 403 moves it on by one entry.
     */
    int apiKeyIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        cardBelbevan = findViewById(R.id.cardBelbevan);
        cardMahabharat = findViewById(R.id.cardMahabharat);

        nativeAdContainer = findViewById(R.id.flNative);


        // With no network neither ad is requested, but the card listeners below are still set, so
        // a click can still start a fetch.
        if (!AdMobManager.getInstance().isNetworkAvailable(HomeActivity.this)) {
            AdMobManager.getInstance().showNoInternetDialog(HomeActivity.this);
        } else {
            loadBannerAd();
            AdMobManager.getInstance().loadNativeAd(this, nativeAdContainer);
        }


        cardBelbevan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty list means the episodes are already in memory, so MainActivity opens
                // at once and reads TYPE to choose its fragment.
                if (SplashActivity.belbevanEpisodes != null && SplashActivity.belbevanEpisodes.size() > 0) {
                    PrefsHelper.putString(HomeActivity.this, "TYPE", "Belbevan");
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // Starting at 0 means a new click begins with the first key again, even if an
                    // earlier chain used up every key.
                    apiKeyIndex = 0;
                    SplashActivity.belbevanEpisodes.clear();
                    // The dialog stays up through all pages and retries; only the end of paging,
                    // the last failed key, an exception, another status code or onFailure
                    // dismisses it.
                    LoadingDialog.show(HomeActivity.this, "Loading", "Please wait...");
                    fetchBelbevanVideos();
                }
            }
        });

        cardMahabharat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashActivity.mahabharatEpisodes != null && SplashActivity.mahabharatEpisodes.size() > 0) {
                    PrefsHelper.putString(HomeActivity.this, "TYPE", "Mahabharat");
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    apiKeyIndex = 0;
                    SplashActivity.mahabharatEpisodes.clear();
                    LoadingDialog.show(HomeActivity.this, "Loading", "Please wait...");
                    fetchMahabharatVideos();
                }

            }
        });

    }


    /**
     * Requests one page of items for this category. The callback appends every item to
     * SplashActivity.belbevanEpisodes and calls this method again until a response has no
     * nextPageToken.
     */
    public void fetchBelbevanVideos() {
        // Asks for up to 50 items per page, using the key at apiKeyIndex and the stored page
        // token. The Call is raw, so the body's type is not known here.
        Call call = ApiClient.getClient().create(PlaylistService.class).
                getPlaylistItems(SplashActivity.part, SplashActivity.belbevanYoutubeId, SplashActivity.apiKeys.get(apiKeyIndex), 50, SplashActivity.resultType, true, belbevanPageToken);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        // Gson turns the body back into JSON text so that org.json can walk it by
                        // key.
                        String jsonString = gson.toJson(response.body());

                        JSONObject jObject = new JSONObject(jsonString);
                        // A missing "items" array throws JSONException, which lands in the catch
                        // below and is shown as a toast.
                        JSONArray jItems = jObject.getJSONArray("items");

                        for (int i = 0; i < jItems.length(); i++) {
                            // Every item must have snippet, resourceId, title, position and
                            // videoId. If one is missing, the exception ends the chain, but items
                            // already added stay in the list.
                            JSONObject snippet = jItems.getJSONObject(i).getJSONObject("snippet");
                            JSONObject resource = snippet.getJSONObject("resourceId");

                            CategoryItem videoDetail = new CategoryItem();
                            videoDetail.setTitle(snippet.getString("title"));
                            videoDetail.setPosition(snippet.getInt("position"));

                            // Thumbnails are optional and fall back to an empty URL, but when they
                            // are present a "high" entry with a "url" is required.
                            if (snippet.has("thumbnails")) {
                                videoDetail.setThumbnailUrl(snippet.getJSONObject("thumbnails").
                                        getJSONObject("high").getString("url"));
                            } else {
                                videoDetail.setThumbnailUrl("");
                            }

                            videoDetail.setVideoId(resource.getString("videoId"));
                            SplashActivity.belbevanEpisodes.add(videoDetail);
                        }

                        // With 50 items per page, a playlist of 120 takes three calls: the first
                        // two responses carry nextPageToken and the third, holding 20 items, does
                        // not, so the list ends with 120 entries.
                        if (jObject.has("nextPageToken")) {
                            belbevanPageToken = jObject.getString("nextPageToken");
                            fetchBelbevanVideos();
                        } else {
                            LoadingDialog.dismiss();
                            PrefsHelper.putString(HomeActivity.this, "TYPE", "Belbevan");
                            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    } catch (Exception ex) {
                        LoadingDialog.dismiss();
                        Toast.makeText(HomeActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else if (statusCode == 403) {
                    // The same page token is reused with the next key, so pages already added are
                    // kept and paging resumes where it stopped. With 3 keys, the index goes 0, 1,
                    // 2, 3, and at 3 it equals the size, so the chain stops.
                    apiKeyIndex++;
                    if (apiKeyIndex < SplashActivity.apiKeys.size()) {
                        fetchBelbevanVideos();
                    } else {
                        // When every key has failed, MainActivity still opens, with whatever pages
                        // had loaded before, which may be none.
                        LoadingDialog.dismiss();
                        PrefsHelper.putString(HomeActivity.this, "TYPE", "Belbevan");
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Any other status only closes the dialog: no message is shown and no screen
                    // is opened.
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A transport failure, such as no connection or a timeout, likewise just closes
                // the dialog.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Follows the same paging and retry rules as fetchBelbevanVideos, filling
     * SplashActivity.mahabharatEpisodes.
     */
    public void fetchMahabharatVideos() {
        // Uses the same apiKeyIndex field as the other chain, so only one chain should run at a
        // time to keep the key order meaningful.
        Call call = ApiClient.getClient().create(PlaylistService.class).
                getPlaylistItems(SplashActivity.part, SplashActivity.mahabharatYoutubeId, SplashActivity.apiKeys.get(apiKeyIndex), 50, SplashActivity.resultType, true, mahabharatPageToken);

        // Keep the episodes of earlier pages while paging
        if (SplashActivity.mahabharatEpisodes == null) {
            SplashActivity.mahabharatEpisodes = new ArrayList<>();
        }

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    try {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(response.body());

                        JSONObject jObject = new JSONObject(jsonString);
                        JSONArray jItems = jObject.getJSONArray("items");

                        for (int i = 0; i < jItems.length(); i++) {
                            JSONObject snippet = jItems.getJSONObject(i).getJSONObject("snippet");
                            JSONObject resource = snippet.getJSONObject("resourceId");

                            CategoryItem videoDetail = new CategoryItem();
                            videoDetail.setTitle(snippet.getString("title"));
                            videoDetail.setPosition(snippet.getInt("position"));

                            if (snippet.has("thumbnails")) {
                                videoDetail.setThumbnailUrl(snippet.getJSONObject("thumbnails").
                                        getJSONObject("high").getString("url"));
                            } else {
                                videoDetail.setThumbnailUrl("");
                            }

                            videoDetail.setVideoId(resource.getString("videoId"));
                            SplashActivity.mahabharatEpisodes.add(videoDetail);
                        }

                        if (jObject.has("nextPageToken")) {
                            mahabharatPageToken = jObject.getString("nextPageToken");
                            fetchMahabharatVideos();
                        } else {
                            LoadingDialog.dismiss();
                            PrefsHelper.putString(HomeActivity.this, "TYPE", "Mahabharat");
                            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    } catch (Exception ex) {
                        LoadingDialog.dismiss();
                        Toast.makeText(HomeActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else if (statusCode == 403) {
                    apiKeyIndex++;
                    // With the index now past the last key, the else branch opens MainActivity
                    // with whatever pages had loaded.
                    if (apiKeyIndex < SplashActivity.apiKeys.size()) {
                        fetchMahabharatVideos();
                    } else {
                        LoadingDialog.dismiss();
                        PrefsHelper.putString(HomeActivity.this, "TYPE", "Mahabharat");
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Adds a banner built by InterstitialAdManager to rl_adview. onCreate calls this only after
     * the network check passes.
     */
    public void loadBannerAd() {
        RelativeLayout layout = findViewById(R.id.rl_adview);
        layout.addView(InterstitialAdManager.getInstance().createBannerView(this));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly: the dialog cannot be dismissed by tapping outside it,
        // "Yes" finishes the activity and "No" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.icon);
        builder.setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();

                    }
                });
        final AlertDialog alert = builder.create();

        alert.show();
    }
}
