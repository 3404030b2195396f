/*
 * Shows the episodes of one category in the mainfrm container, choosing VideoListFragment or
 * VideoCategoryFragment from the "TYPE" preference read in onCreate. A card-style navigation
 * drawer lets the user switch category, which rewrites TYPE and updates the title, header image
 * and fragment. Other drawer items open a store page, a rating page or a share chooser, each only
 * after AdMobManager's network check passes. A banner ad is added when the activity is created.
 */
package com.belbevan.episode;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belbevan.episode.b.PrefsHelper;
import com.bumptech.glide.Glide;
import com.rupins.drawercardbehaviour.CardDrawerLayout;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    ImageView headerImage;
    /**
     * Drives the toolbar title and the fragment choice. It starts from TYPE and is updated by the
     * two category items in the drawer.
     */
    String category = "";
    RelativeLayout adContainer;
    /**
     * The activity itself, kept for the drawer handlers that start intents and show toasts.
     */
    Context context;
    //For Drawer
    private CardDrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Anything but "Belbevan", including the empty default, falls to the Mahabharat branch
        // below.
        category = PrefsHelper.getString(MainActivity.this, "TYPE", "");

        adContainer = findViewById(R.id.rl_adview);
        context = this;
        // Must run after category is read, because it sets the title and the fragment from that
        // value.
        setupNavigation();

        loadBannerAd();
    }

    public void setupNavigation() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer layout; syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);

        headerImage = headerView.findViewById(R.id.ivHeader);

        // Card-style look of the drawer on the start edge
        drawerLayout.setViewScale(Gravity.START, 0.9f);
        drawerLayout.setViewElevation(Gravity.START, 35.f);
        drawerLayout.setRadius(Gravity.START, 20.f);

        // setSupportActionBar above makes the support action bar available, so this call has a
        // toolbar to work on.
        getSupportActionBar().setTitle(category);

        // Belbevan gets VideoListFragment. Every other value gets VideoCategoryFragment with the
        // other header image.
        if (category.equals("Belbevan")) {
            Glide.with(MainActivity.this).load(R.drawable.menu).into(headerImage);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment myFragment = new VideoListFragment();
            fragmentTransaction.replace(R.id.mainfrm, myFragment);
            // commitAllowingStateLoss commits even after the activity's state has been saved, at
            // the cost that the change may be missing after a restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Glide.with(MainActivity.this).load(R.drawable.menu1).into(headerImage);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment myFragment = new VideoCategoryFragment();
            fragmentTransaction.replace(R.id.mainfrm, myFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        // If drawer is Open it will Close first, on second back press it will exit.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.nav_mahabharat:
                // Writing TYPE means a later restart of this activity opens the same category the
                // user picked here.
                PrefsHelper.putString(this, "TYPE", "Mahabharat");
                category = "Mahabharat";
                getSupportActionBar().setTitle(category);
                Glide.with(MainActivity.this).load(R.drawable.menu1).into(headerImage);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment myFragment = new VideoCategoryFragment();
                fragmentTransaction.replace(R.id.mainfrm, myFragment);
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case R.id.nav_belbevan:
                PrefsHelper.putString(this, "TYPE", "Belbevan");
                category = "Belbevan";
                getSupportActionBar().setTitle(category);
                Glide.with(MainActivity.this).load(R.drawable.menu).into(headerImage);
                FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                Fragment myFragment2 = new VideoListFragment();
                fragmentTransaction2.replace(R.id.mainfrm, myFragment2);
                fragmentTransaction2.commitAllowingStateLoss();
                break;

            case R.id.nav_more:
                if (!AdMobManager.getInstance().isNetworkAvailable(context)) {
                    AdMobManager.getInstance().showNoInternetDialog(context);
                } else {
                    try {
                        // The try and the catch both start the same web link, so a missing handler
                        // throws again from the catch.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                    }
                }

                break;
            case R.id.nav_rate:
                if (!AdMobManager.getInstance().isNetworkAvailable(context)) {
                    AdMobManager.getInstance().showNoInternetDialog(context);
                } else {
                    //Open Google Play Store
                    String packageName = context.getPackageName();
                    // The market: scheme needs an app that handles it. Without one,
                    // ActivityNotFoundException shows the "not found" toast instead.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    try {
                        context.startActivity(rateIntent);
                        // The thank-you toast appears as soon as the store opens, not after a
                        // rating is given.
                        Toast.makeText(context, "Thanks for rating this app!!", Toast.LENGTH_SHORT).show();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "Google play store not found", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.nav_share:
                if (!AdMobManager.getInstance().isNetworkAvailable(context)) {
                    AdMobManager.getInstance().showNoInternetDialog(context);
                } else {
                    //Share App on other App .
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The store link is built from this app's package name, so it follows whatever
                    // package the app is built with.
                    String shareBody = "Watch Full Belbevan Video, Story and many more using this Belbevan app.\n\nTry now - https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    String subject = "Watch Video, Story and many more with Belbevan app";
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
                break;

        }
        // Runs for every item, including ids not handled above. Returning true marks the item as
        // selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void loadBannerAd() {
        // Unlike HomeActivity, no network check comes before adding the banner here.
        adContainer.addView(InterstitialAdManager.getInstance().createBannerView(this));
    }
}
