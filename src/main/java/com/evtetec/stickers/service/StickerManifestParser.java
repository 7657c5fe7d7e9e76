/*
 * Reads the sticker manifest XML from the app assets and turns it into one sticker pack whose
 * metadata is fixed in code. A pull parser walks the root "stickers" element; each "sticker" child
 * gives id, name, description and path attributes plus any "keyword" and "emoji" child texts, and
 * other tags are skipped whole. Stickers are numbered 0, 1, 2… in document order. Each reader
 * leaves the parser on its element's end tag, which lets the enclosing loop stop at its own end
 * tag.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Xml;

import com.evtetec.stickers.StickerMetadataParser;
import com.evtetec.stickers.whatsapp.StickerPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads in the sticker manifest from the app assets and converts it into a StickerPack object with all stickers
 * necessary for each pack
 */
public class StickerManifestParser implements StickerMetadataParser {
    // We don't use namespaces
    private final String namespace = null;

    /**
     * The stream is closed in finally whether parsing succeeds or throws, and any parse or I/O
     * exception reaches the caller unchanged.
     */
    List<Sticker> parse(final Context context) throws XmlPullParserException, IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open("StickerManifest.xml");
            return getStickers(in);
        } finally {
            if (null != in) {
                in.close();
            }
        }
    }

    public List<Sticker> getStickers(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, namespace);
        // Moves past the XML declaration and whitespace to the root start tag, which readStickers
        // then requires to be "stickers".
        parser.nextTag();
        return readStickers(parser);
    }

    // parse "stickers"
    private List<Sticker> readStickers(final XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Sticker> stickers = new ArrayList<>();
        // Counts only accepted sticker elements, so skipped tags between them leave no gaps: the
        // first sticker gets 0, the next 1.
        int position = 0;
        parser.require(XmlPullParser.START_TAG, namespace, "stickers");
        // Each child is consumed through its own end tag, so the first END_TAG seen here is the
        // closing "stickers" tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only sticker tags are read; anything else is skipped
            if (name.equals("sticker")) {
                stickers.add(readSticker(parser, position++));
            } else {
                skip(parser);
            }
        }
        return stickers;
    }

    private Sticker readSticker(final XmlPullParser parser, final int position) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "sticker");
        // Read in the attributes that appear on sticker tag.
        String id = parser.getAttributeValue(namespace, "id");
        String name = parser.getAttributeValue(namespace, "name");
        String description = parser.getAttributeValue(namespace, "description");
        String path = parser.getAttributeValue(namespace, "path");
        List<String> keywords = new ArrayList<>();
        List<String> emojis = new ArrayList<>();

        // Children other than keyword and emoji, nested content included, are skipped; an empty
        // sticker yields empty lists.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String childName = parser.getName();
            switch (childName) {
                case "keyword": {
                    keywords.add(readTagText(parser, childName));
                    break;
                }
                case "emoji": {
                    emojis.add(readTagText(parser, childName));
                    break;
                }
                default:
                    skip(parser);
            }
        }
        // Checked only after the children are consumed; name and path are required, while id and
        // description may stay null.
        if (name == null) {
            throw new XmlPullParserException("sticker name missing in manifest");
        }
        if (path == null) {
            throw new XmlPullParserException("sticker fileName missing in manifest");
        }

        return new Sticker(id, name, description, path, keywords, emojis, position);
    }

    // Given a tag, read the text from it and do some minor verification.
    private String readTagText(final XmlPullParser parser, final String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, tagName);
        // An element with no text, such as an empty keyword tag, yields "". After text, nextTag
        // throws if anything other than whitespace or an end tag follows.
        String tagText = "";
        if (parser.next() == XmlPullParser.TEXT) {
            tagText = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, tagName);
        return tagText;
    }

    // Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e.,
    //   if the next tag after a START_TAG isn't a matching END_TAG, it keeps going until it
    //   finds the matching END_TAG (as indicated by the value of "depth" being 0).
    private void skip(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on a START_TAG. Example: for <a><b/></a>, depth goes 1, 2 at <b>, 1 at
        // </b>, 0 at </a>, and the parser stops on </a>.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @NonNull
    @Override
    public List<StickerPack> parseStickerPacks(final Context context) throws IOException, IllegalStateException, XmlPullParserException {
        // Hard coding pack for this group
        String identifier = "com.pixar.stickers.onward_goo";
        String name = "Onward Stickers";
        String publisher = "Example Publisher";
        String trayImageFile = "trayicon.png";
        String publisherEmail = "";
        String publisherWebsite = "https://publisher.example";
        String privacyPolicyWebsite = "https://privacy.publisher.example/";
        String licenseAgreementWebsite = "https://terms.publisher.example/";
        StickerPack pack = new StickerPack(identifier,
                name, publisher, trayImageFile, publisherEmail,
                publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite);
        pack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=com.pixar.stickers.onward_goo");
        pack.setIosAppStoreLink("http://itunes.apple.com/app/id1499170536?mt=8");

        // Any manifest error propagates, so callers receive either an exception or a list holding
        // exactly one pack.
        List<Sticker> stickers = parse(context);
        pack.setStickers(stickers);
        List<StickerPack> packs = new ArrayList<>();
        packs.add(pack);
        return packs;
    }
}
