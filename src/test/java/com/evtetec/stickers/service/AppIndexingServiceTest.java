package com.evtetec.stickers.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evtetec.stickers.activity.AllStickersActivity;
import com.evtetec.stickers.activity.FocusedStickerActivity;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.pixar.stickers.onward_goo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void updateIntentIndexesThePackAndEverySticker() {
        // setPackage limits resolution to this app, so a handler for the same action in another
        // app cannot be the one picked.
        Intent update = new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(application.getPackageName());
        ResolveInfo service = application.getPackageManager().resolveService(update, 0);
        assertEquals(AppIndexingService.class.getName(), service.serviceInfo.name);
        // handleIntent runs the service's work on the test thread, so the index is already filled
        // when the next line reads it.
        Robolectric.buildIntentService(AppIndexingService.class, update).create().handleIntent();

        List<Indexable> indexed = FirebaseAppIndex.getInstance().getIndexables();
        // Four stickers plus the pack; entries keep the order given to update, so stickers sit at
        // 0 to 3 by position and the pack is last at 4.
        assertEquals(5, indexed.size());
        Indexable pack = indexed.get(4);
        assertEquals("StickerPack", pack.type);
        assertEquals("com.pixar.stickers.onward_goo://all", pack.properties.get("url"));
        // hasSticker holds one Indexable per sticker, four in all.
        assertEquals(4, ((List<?>) pack.properties.get("hasSticker")).size());
        Indexable sticker = indexed.get(1);
        assertEquals("Sticker", sticker.type);
        assertEquals("Blue Square", sticker.properties.get("name"));
        // Keywords are stored as a list, one element per keyword.
        assertEquals(Arrays.asList("blue", "square"), sticker.properties.get("keywords"));
        assertEquals("com.pixar.stickers.onward_goo://sticker/1", sticker.properties.get("url"));
        assertEquals(Sticker.UriForPosition(1).toString(), sticker.properties.get("image"));
        // partOf links the sticker back to its pack, which it names by the same "all" URL the pack
        // entry carries.
        Indexable partOf = (Indexable) ((List<?>) sticker.properties.get("partOf")).get(0);
        assertEquals("com.pixar.stickers.onward_goo://all", partOf.properties.get("url"));
    }

    @Test
    public void indexedLinksOpenTheGridAndTheirSticker() {
        Intent all = new Intent(Intent.ACTION_VIEW, Uri.parse("com.pixar.stickers.onward_goo://all"));
        assertEquals(AllStickersActivity.class.getName(),
                application.getPackageManager().resolveActivity(all, 0).activityInfo.name);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.pixar.stickers.onward_goo://sticker/3"));
        ResolveInfo focused = application.getPackageManager().resolveActivity(link, 0);
        assertEquals(FocusedStickerActivity.class.getName(), focused.activityInfo.name);
        // resolveActivity only names the matching class; setting it on the intent makes the intent
        // explicit, so buildActivity starts that activity with the deep link still attached.
        link.setClassName(application, focused.activityInfo.name);
        FocusedStickerActivity activity = Robolectric.buildActivity(FocusedStickerActivity.class, link).setup().get();
        // Runs anything the activity posted to the main looper during setup before the pager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's current item equals the number in the link: sticker/3 gives item 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.focused_sticker_pager)).getCurrentItem());
    }
}
