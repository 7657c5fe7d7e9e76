/*
 * Plain holder class whose nested DialogFragment tells the user that a sticker pack was not added.
 */
package com.evtetec.stickers.whatsapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pixar.stickers.onward_goo.R;

/**
 * Holds what adding a pack to WhatsApp shows.
 */
public class AddStickerPackActivity {

    /**
     * Tells that the pack was not added; its button closes it.
     */
    public static class StickerPackNotAddedMessageFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has a null listener, so pressing it only dismisses the dialog.
            // getActivity() is non-null here because the dialog is created while the fragment is
            // attached.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.sticker_pack_not_added)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
