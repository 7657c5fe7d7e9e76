/*
 * Data holder for one pack's metadata and stickers, read field by field by
 * StickerPackContentProvider in the same package. The eight constructor values are final. The two
 * store links and the sticker list are assigned later through setters and stay null until then. A
 * null link reaches the provider's metadata cursor as a null cell.
 */
package com.evtetec.stickers.whatsapp;

import com.evtetec.stickers.service.Sticker;

import java.util.List;

/**
 * A sticker pack as WhatsApp reads it from StickerPackContentProvider.
 */
public class StickerPack {
    final String identifier;
    final String name;
    final String publisher;
    final String trayImageFile;
    final String publisherEmail;
    final String publisherWebsite;
    final String privacyPolicyWebsite;
    final String licenseAgreementWebsite;
    String androidPlayStoreLink;
    String iosAppStoreLink;
    /**
     * The provider iterates this list both to build sticker rows and to find files, so it has to
     * be set before the pack is served.
     */
    List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
