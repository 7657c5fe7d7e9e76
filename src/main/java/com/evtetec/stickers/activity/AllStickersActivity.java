/*
 * Runs the main sticker grid screen: it shows all stickers in a three-column grid, offers a button
 * that asks WhatsApp to add the sticker pack, and hides that button when a background check finds
 * the pack already whitelisted. onResume starts that check each time the screen returns and
 * onPause cancels it; the task holds the activity only weakly and updates the button on the main
 * thread. The menu opens the About screen or a share chooser, and Firebase view actions are
 * started in onStart and ended in onStop.
 */
package com.evtetec.stickers.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.comscore.analytics.comScore;
import com.evtetec.stickers.activity.utils.ActivityUtils;
import com.evtetec.stickers.adapter.AssetViewRecyclerAdapter;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.GridRecyclerView;
import com.evtetec.stickers.whatsapp.AddStickerPackActivity;
import com.evtetec.stickers.whatsapp.WhitelistCheck;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.pixar.stickers.onward_goo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AllStickersActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener{
    private static final String TAG = AllStickersActivity.class.getSimpleName();
    /**
     * Kept so onPause can cancel the latest whitelist check; a new task replaces it on every
     * onResume.
     */
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    /**
     * Looked up in onCreate and later shown or hidden by setWhatsAppButtonVisibility.
     */
    private ImageButton button;

    @Bind(R.id.recycler_container)
    GridRecyclerView gridRecyclerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setContentViewWithGCRetry(this, R.layout.activity_all_stickers);
        // Must run after the layout is set, since gridRecyclerView is looked up in it.
        ButterKnife.bind(this);

        final Activity activity = this;
        // Every grid item gets the same item_margin on all four sides, so two neighbouring items
        // end up two margins apart while items at the edges sit one margin in.
        gridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.item_margin);
                outRect.set(margin, margin, margin, margin);
            }
        });
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying itself out when items change.
        gridRecyclerView.setHasFixedSize(true);

        final StickerDataService stickerDataService = new StickerDataService(this);
        // The sticker list is fetched once here and handed to the adapter along with this
        // activity.
        AssetViewRecyclerAdapter adapter = new AssetViewRecyclerAdapter(stickerDataService.getStickers(), this);
        gridRecyclerView.setAdapter(adapter);

        // Three columns: with 10 stickers, for example, the grid has four rows and the last row
        // holds one item.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // Set up the toolbar as the action bar
        setCustomSupportActionBar();

        button = (ImageButton) findViewById(R.id.add_to_whatsapp_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pack is named to WhatsApp only through an action string and three extras:
                // the pack id, its content provider authority and its display name.
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", "com.pixar.stickers.onward_goo");
                intent.putExtra("sticker_pack_authority", "com.pixar.stickers.onward_goo.whatsappContentProviderAuthority");
                intent.putExtra("sticker_pack_name", "Onward Stickers");
                try {
                    // Request code 200 is matched again in onActivityResult; if no installed app
                    // handles the action, a toast reports the failure instead.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AllStickersActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Ensure the crossfade between the toolbar's expanded and collapsed forms

        final ImageView expandedImageView = (ImageView) findViewById(R.id.toolbar_foreground_expanded);
        final ImageView collapsedImageView = (ImageView) findViewById(R.id.toolbar_foreground_collapsed);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout layout, final int verticalOffset) {
                // range is the negated total scroll range, so verticalOffset / range runs from 0
                // when expanded to 1 when fully collapsed. With a range of 200 px and an offset of
                // -50 the ratio is 0.25, so the expanded image gets alpha 191 and the collapsed
                // one 64. If the bar cannot scroll at all, 0 divided by -0.0 is NaN, which casts
                // to 0, so only the collapsed image shows.
                final float range = -layout.getTotalScrollRange();
                final int imageAlpha = (int) (255 * (1 - (verticalOffset / range)));
                expandedImageView.setImageAlpha(imageAlpha);
                collapsedImageView.setImageAlpha(255 - imageAlpha);
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what makes the inflated actions appear.
        getMenuInflater().inflate(R.menu.main_dashboard_actions, menu);
        return true;
    }

    /**
     * onStart and onStop both build this action from the same name and URL, so the start and end
     * calls describe the same view.
     */
    private Action getIndexApiAction() {
        return Actions.newView("Stickers", "com.pixar.stickers.onward_goo://all");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }

    /**
     * Makes one text/plain send intent for each app that can receive a plain-text send, each aimed
     * at that app's package and carrying the same subject. They are offered together in one
     * chooser.
     */
    private void shareApp() {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareAppText = getString(R.string.share_app_text,
                getString(R.string.app_name),
                getString(R.string.app_share_url));
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
            targetedShare.setType("text/plain");
            targetedShare.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.share_app_subject, getString(R.string.app_name)));
            // One specific package receives only the share URL; every other app gets the full
            // share text, which embeds the app name and the URL.
            targetedShare.putExtra(Intent.EXTRA_TEXT, (TextUtils.equals(packageName, "com.facebook.katana") ? getString(R.string.app_share_url) : shareAppText));
            targetedShare.setPackage(packageName);
            targetedShareIntents.add(targetedShare);
        }
        // The first intent becomes the chooser's main target and is removed from the list first,
        // so it is not offered a second time among EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        startActivity(chooserIntent);
    }

    /**
     * The options menu and the toolbar's own menu listener both route through
     * handleMenuItemSelected, so either path behaves the same.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return handleMenuItemSelected(menuItem);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        return handleMenuItemSelected(menuItem);
    }

    /**
     * Returns true for the About and Share items and false for any other item, which leaves that
     * item to the default handling.
     */
    private boolean handleMenuItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.dashboard_action_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.dashboard_action_share_app:
                shareApp();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) { //same request code used when opening WhatsApp sticker pack
            // Only a cancelled result is acted on: a validation_error extra is logged, and data
            // without that extra shows nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {

                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                    }
                } else {
                    // No result data: tell the user the pack was not added
                    new AddStickerPackActivity.StickerPackNotAddedMessageFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            }
        }
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();

        // The job never signals its subscriber, so after 30 seconds the timeout ends the
        // subscription by passing a TimeoutException to the error handler.
        executeBackgroundEvent(new Observable.OnSubscribe<Void>(){

            @Override
            public void call(final Subscriber subscriber) {
                comScore.onEnterForeground();
            }
        });
    }

    @Override
    protected void onPause(){
        super.onPause();

        // Cancelling, with interrupt, keeps a check that finishes late from touching the button,
        // since AsyncTask skips onPostExecute for a cancelled task.
        if(whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()){
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    /**
     * Makes the layout's toolbar the support action bar, sends its menu clicks to this activity
     * and hides the default title; the flags are set only if a support action bar exists.
     */
    private void setCustomSupportActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

    }

    /**
     * Both the subscription and the observation use the IO scheduler, so the job and its handlers
     * all run off the main thread; a job still running after 30 seconds is ended with an error.
     */
    private void executeBackgroundEvent(final Observable.OnSubscribe<Void> jobToDo) {
        Observable.create(jobToDo)
                .timeout(30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {

                    @Override
                    public void call(final Void v) {
                        handleBackgroundEventNext(v);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleBackgroundEventError(throwable);
                    }
                });
    }

    private static void handleBackgroundEventNext(final Void v) {

    }

    private static void handleBackgroundEventError(final Throwable t) {

    }

    /**
     * Checks in the background whether the sticker pack is already added to WhatsApp.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created each time because an AsyncTask can be executed only once; the pack
        // id passed is the same one sent in the WhatsApp intent.
        whiteListCheckAsyncTask = new WhiteListCheckAsyncTask(this);
        whiteListCheckAsyncTask.execute("com.pixar.stickers.onward_goo");
    }

    /**
     * The button is hidden when WhatsApp already has the pack and shown otherwise.
     */
    private void setWhatsAppButtonVisibility(boolean isWhitelisted) {
        if (isWhitelisted) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs WhitelistCheck off the main thread and passes the result back to the activity. It is
     * static and holds only a weak reference, so a pending check does not keep a finished activity
     * in memory.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<AllStickersActivity> activityWeakReference;

        WhiteListCheckAsyncTask(AllStickersActivity stickerPackListActivity) {
            this.activityWeakReference = new WeakReference<>(stickerPackListActivity);
        }

        @Override
        protected final Boolean doInBackground(String... stickerPackIdentifier) {
            // Only the first argument is read, so execute must be given at least one id.
            String stickerPackId = stickerPackIdentifier[0];
            AllStickersActivity activity = activityWeakReference.get();
            // If the activity has already been collected, the task reports the pack as not
            // whitelisted and runs no check.
            if (activity == null) {
                return false;
            }
            return WhitelistCheck.isWhitelisted(activity, stickerPackId);
        }

        @Override
        protected void onPostExecute(Boolean whitelisted) {
            // The activity is fetched again because it may have been collected while the check
            // ran.
            AllStickersActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.setWhatsAppButtonVisibility(whitelisted);
            }
        }
    }
}
