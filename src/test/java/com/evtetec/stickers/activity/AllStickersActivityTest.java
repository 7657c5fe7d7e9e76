/*
 * Robolectric tests that drive the sticker grid activity and the screens it opens. startGrid
 * builds the activity through setup, with AsyncTasks run inline and the main looper drained. The
 * tests then use shadows to click views and menu items, read the intents the activity starts, feed
 * results back, and inspect dialogs and toasts. They cover the grid's contents, opening and
 * sharing one sticker, sharing the app, the about screen, adding the pack to WhatsApp, hiding the
 * add button on resume, and the analytics calls around pause, stop and restart.
 */
package com.evtetec.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.view.GifView;
import com.evtetec.stickers.whatsapp.AddStickerPackActivity;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.pixar.stickers.onward_goo.R;

import java.io.InputStream;
import java.util.Arrays;

import okio.Okio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllStickersActivityTest {
    /**
     * The test stickers in manifest order, so index i here is grid position i. The page text 3/4
     * checked below depends on there being four of them.
     */
    private static final String[] STICKER_IDS = {"red_circle", "blue_square", "green_triangle", "yellow_diamond"};

    private ActivityController<AllStickersActivity> controller;
    private AllStickersActivity activity;

    @Before
    public void startGrid() {
        // The whitelist check runs as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start, postCreate, resume and visible, so the grid is laid out
        // before any test body runs.
        controller = Robolectric.buildActivity(AllStickersActivity.class).setup();
        activity = controller.get();
        // Drains whatever setup posted to the main looper, so every test starts with those effects
        // already applied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper after clicks and results whose follow-up work is posted rather than
     * run at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsEveryManifestStickerWithItsMovie() {
        RecyclerView grid = activity.findViewById(R.id.recycler_container);
        // getChildCount counts only laid-out children, so this needs all four stickers to fit on
        // the configured 360x640dp screen.
        assertEquals(STICKER_IDS.length, grid.getChildCount());
        for (int i = 0; i < STICKER_IDS.length; i++) {
            ViewGroup assetView = grid.getChildAt(i).findViewById(R.id.asset_item_view);
            GifView gifView = (GifView) assetView.getChildAt(0);
            // Reads GifView's private movie and gifId fields by reflection. Renaming either field
            // breaks this test without a compile error.
            assertNotNull(ReflectionHelpers.getField(gifView, "movie"));
            assertEquals(STICKER_IDS[i], ReflectionHelpers.getField(gifView, "gifId"));
        }
    }

    @Test
    public void tappedStickerOpensLargeAndSharesItsFile() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_container);
        // Position 2 is green_triangle, whose asset file the shared stream is compared against
        // below.
        grid.getChildAt(2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent carries the sticker's content URI, and FocusedStickerActivity maps it
        // back to page 2.
        assertEquals(Sticker.UriForPosition(2), view.getData());
        assertEquals(FocusedStickerActivity.class.getName(), view.getComponent().getClassName());

        FocusedStickerActivity focused = Robolectric.buildActivity(FocusedStickerActivity.class, view).setup().get();
        idle();
        ViewPager pager = focused.findViewById(R.id.focused_sticker_pager);
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem returns the fragment for page 2. Its text shows the 1-based position
        // over the total, so index 2 of 4 reads 3/4.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        TextView position = page.getView().findViewById(R.id.asset_item_text);
        assertEquals("3/4", position.getText().toString());

        focused.findViewById(R.id.share_sticker_button).performClick();
        // The started activity is the chooser, and the ACTION_SEND intent it wraps sits in its
        // EXTRA_INTENT.
        Intent share = shadowOf(focused).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/gif", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared URI back through the content resolver and compares it byte for byte
        // with the bundled GIF, so the check covers the file contents and not just the URI.
        try (InputStream shared = focused.getContentResolver().openInputStream(stream);
             InputStream asset = focused.getAssets().open("stickers/green_triangle.gif")) {
            assertTrue(Arrays.equals(Okio.buffer(Okio.source(asset)).readByteArray(),
                    Okio.buffer(Okio.source(shared)).readByteArray()));
        }
    }

    @Test
    public void shareAppOffersTheTextAndFacebookTheUrlAlone() {
        // Registers two apps that accept text/plain ACTION_SEND, so the share action has two
        // targets to build intents for.
        for (String packageName : new String[]{"com.example.chat", "com.facebook.katana"}) {
            ComponentName component = new ComponentName(packageName, packageName + ".Share");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        shadowOf(activity).clickMenuItem(R.id.dashboard_action_share_app);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One targeted intent is the chooser's main intent and the other is its first initial
        // intent. The loop checks both without assuming which package ends up in which place.
        Intent second = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        String url = activity.getString(R.string.app_share_url);
        for (Intent targeted : new Intent[]{first, second}) {
            // The com.facebook.katana target expects the URL alone. Every other target expects the
            // share text formatted with the app name and the URL.
            String expected = targeted.getPackage().equals("com.facebook.katana") ? url
                    : activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), url);
            assertEquals(expected, targeted.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensALinkOnlyOnOk() {
        shadowOf(activity).clickMenuItem(R.id.dashboard_action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutActivity.findViewById(R.id.aboutVersionTextView)).getText().toString());

        aboutActivity.findViewById(R.id.termsOfServiceTextView).performClick();
        // The negative button dismisses the confirmation, and no activity may be started after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(aboutActivity).getNextStartedActivity());

        // The second tap opens a new dialog, and getLatestAlertDialog returns this one, not the
        // one already dismissed.
        aboutActivity.findViewById(R.id.termsOfServiceTextView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(aboutActivity.getString(R.string.load_external_page_request), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = shadowOf(aboutActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://terms.publisher.example/"), browser.getData());
    }

    @Test
    public void addButtonAsksWhatsAppAndTellsWhenThePackWasNotAdded() {
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent enable = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        // WhatsApp rejects a pack whose id or name differ from what the authority's provider serves.
        Uri metadata = Uri.parse("content://" + enable.getStringExtra("sticker_pack_authority") + "/metadata");
        // Reads the first metadata row. Columns 0 and 1 are the identifier and the name, following
        // packCursor's column order.
        try (Cursor pack = activity.getContentResolver().query(metadata, null, null, null, null)) {
            pack.moveToFirst();
            assertEquals(pack.getString(0), enable.getStringExtra("sticker_pack_id"));
            assertEquals(pack.getString(1), enable.getStringExtra("sticker_pack_name"));
        }

        // A canceled result for the enable intent has to make the activity show the not-added
        // dialog under the tag checked next.
        shadowOf(activity).receiveResult(enable, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added")
                instanceof AddStickerPackActivity.StickerPackNotAddedMessageFragment);

        // With no app to take the intent, a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity resolves throw
        // ActivityNotFoundException, as on a device, instead of just recording it.
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays an installed WhatsApp that has added the pack with the authority and id it is asked of.
     */
    public static class WhitelistingWhatsApp extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers 1 only for the is_whitelisted path queried with this app's pack authority
            // and identifier. Every other query gets 0, as for a pack that was not added.
            boolean added = uri.getPath().equals("/is_whitelisted")
                    && "com.pixar.stickers.onward_goo.whatsappContentProviderAuthority".equals(uri.getQueryParameter("authority"))
                    && "com.pixar.stickers.onward_goo".equals(uri.getQueryParameter("identifier"));
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // A single row with one result column, which is the shape WhitelistCheck reads with
            // getColumnIndexOrThrow.
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void addButtonHidesOnResumeOnceWhatsAppHasThePack() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // Once this package is installed, getPackageInfo succeeds for com.whatsapp and
        // WhitelistCheck queries it. com.whatsapp.w4b stays uninstalled and is skipped.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        // Registers the provider under the authority that WhitelistCheck derives from
        // com.whatsapp.
        Robolectric.setupContentProvider(WhitelistingWhatsApp.class, "com.whatsapp.provider.sticker_whitelist_check");

        // Pausing and then resuming runs the check again. idle lets its result reach the button
        // before the assertion.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }

    @Test
    public void gridReportsItsViewAndTheForegroundToAnalytics() throws Exception {
        // The count is compared with this baseline rather than with a fixed number, so counts from
        // earlier lifecycle calls do not matter.
        int foregroundCount = comScore.getForegroundCount();
        controller.pause().stop();
        FirebaseUserActions actions = FirebaseUserActions.getInstance();
        // Both the last started and the last ended user action have to be the grid's view action,
        // so the view started on resume is ended by pause and stop.
        assertEquals(Actions.newView("Stickers", "com.pixar.stickers.onward_goo://all"), actions.started.get(actions.started.size() - 1));
        assertEquals(Actions.newView("Stickers", "com.pixar.stickers.onward_goo://all"), actions.ended.get(actions.ended.size() - 1));

        controller.restart().resume();
        // Polls up to 100 times at 20 ms, about 2 seconds in all, because the foreground count may
        // rise only after resume has returned.
        for (int i = 0; i < 100 && comScore.getForegroundCount() == foregroundCount; i++) {
            Thread.sleep(20);
        }
        assertTrue(comScore.getForegroundCount() > foregroundCount);
    }
}
