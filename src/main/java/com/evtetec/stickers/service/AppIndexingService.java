/*
 * Builds a Firebase App Indexing entry for the sticker pack and one for each sticker in the
 * manifest, then replaces the app's index with them on a worker thread. The steps share instance
 * lists and must run in order. First come plain sticker entries, then the pack builder, then
 * complete sticker entries that point back to the pack, and last the complete pack that lists the
 * plain sticker entries. The pack's partOf copy is built before hasSticker is added, which keeps
 * the entries from nesting each other.
 */
package com.evtetec.stickers.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.pixar.stickers.onward_goo.R;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AppIndexingService extends IntentService {

    private static final String TAG = AppIndexingService.class.getSimpleName();

    private List<Sticker> stickerList;
    /**
     * One builder per sticker, in manifest order, so index i here matches index i of stickerList.
     */
    private final List<Indexable.Builder> stickerIndexableBuilders = new ArrayList<>();
    /**
     * Snapshots built before URLs and keywords are added; these are what the pack lists under
     * hasSticker.
     */
    private final List<Indexable> partialStickerIndexables = new ArrayList<>();
    /**
     * What is sent to the index: one entry per sticker plus the pack, so 3 stickers give 4
     * entries.
     */
    private final List<Indexable> finalIndexables = new ArrayList<>();
    private Indexable.Builder partialStickerPackBuilder;

    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG, "Starting sticker indexing for Firebase");
        // The service instance may handle several intents, so earlier runs' entries are dropped.
        stickerIndexableBuilders.clear();
        partialStickerIndexables.clear();
        finalIndexables.clear();
        try {
            stickerList = new StickerManifestParser().parse(this);
            final FirebaseAppIndex appIndex = FirebaseAppIndex.getInstance();
            createPartialStickerIndexables();
            partialStickerPackBuilder = createPartialPackIndexableBuilder();
            createFullStickerIndexables();
            Indexable completePackIndexable = createFullStickerPackIndexable();
            finalIndexables.add(completePackIndexable);
            // Clears the app's existing entries, then submits the new set; the outcome of the
            // update only reaches the log.
            appIndex.removeAll();
            Task<Void> updateTask = appIndex.update(
                    finalIndexables.toArray(new Indexable[finalIndexables.size()]));
            updateTask.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.i(TAG, "Indexed StickerPack object and Stickers via Firebase");
                } else {
                    Log.w(TAG, MessageFormat.format("Failed to index StickerPack and Stickers via Firebase: {0}",
                            task.getException()));
                }
            });
        } catch (FirebaseAppIndexingInvalidArgumentException e) {
            e.printStackTrace();
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "Couldn't read sticker manifest file from assets");
            e.printStackTrace();
        }
    }

    private Indexable createFullStickerPackIndexable() throws FirebaseAppIndexingInvalidArgumentException {
        return partialStickerPackBuilder.put(
                    "hasSticker",
                    partialStickerIndexables.toArray(new Indexable[0])
        ).build();
    }

    /*
        For each sticker, add the keywords and 'partOf' Sticker Pack Indexable.
     */
    private void createFullStickerIndexables() throws FirebaseAppIndexingInvalidArgumentException {
        for (int i = 0; i < stickerList.size(); i++) {
            Sticker sticker = stickerList.get(i);
            Indexable.Builder builder = stickerIndexableBuilders.get(i);
            // The URL, keywords and pack reference are added only here, after the plain snapshot
            // of this builder was taken.
            builder.setUrl(sticker.getViewIntentUriString())
                    .put("keywords", sticker.getKeywords().toArray(new String[0])
            ).put( "partOf", partialStickerPackBuilder.build());
            finalIndexables.add(builder.build());
        }
    }

    @NonNull
    private Indexable.Builder createPartialPackIndexableBuilder() {
        return new Indexable.Builder("StickerPack")
                .setName(getString(R.string.app_name))
                .setDescription(getString(R.string.sticker_pack_description))
                .setImage(stickerList.get(0).getContentProviderUriString())
                .setUrl("com.pixar.stickers.onward_goo://all");
    }

    private void createPartialStickerIndexables() {
        for (Sticker sticker : stickerList) {
            Indexable.Builder builder = new Indexable.Builder("Sticker");
            builder.setName(sticker.getName())
                    .setImage(sticker.getContentProviderUriString());
            if (sticker.getDescription() != null) {
                builder.setDescription(sticker.getDescription());
            }
            stickerIndexableBuilders.add(builder);
            // Calling build() here takes a snapshot with just the name, image and optional
            // description.
            partialStickerIndexables.add(builder.build());
        }
    }
}
