/*
 * Shows the stickers of the shared StickerDataService one per page and shares the page on screen.
 * onCreate sets an adapter whose page count is the service's list size and whose pages are built
 * per position, so page numbers and list indices are the same numbers. It then moves the pager to
 * the sticker matching the launching intent's data URI. The share button maps the current page
 * back to a sticker, gets a URI from copyToAccessibleDirectory, and sends it through a chooser
 * with read permission granted.
 */
package com.evtetec.stickers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evtetec.stickers.fragment.SingleStickerFragment;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.pixar.stickers.onward_goo.R;

/**
 * One sticker shown large, opened from its content URI or its indexed link; swiping pages to its
 * neighbours, and the shown sticker can be shared.
 */
public class FocusedStickerActivity extends AppCompatActivity {
    private StickerDataService stickerDataService;
    private ViewPager viewPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focused_sticker);
        stickerDataService = StickerDataService.getInstance(this);

        viewPager = (ViewPager) findViewById(R.id.focused_sticker_pager);
        // FragmentStatePagerAdapter creates a SingleStickerFragment for a position when it is
        // needed and may drop pages that are off screen. Valid positions run from 0 to
        // getCount()-1.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SingleStickerFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return stickerDataService.getCount();
            }
        });
        // An unmatched URI makes stickerForUri return null, and the pager then stays on its first
        // page. The adapter is set before setCurrentItem so that the target position exists.
        Sticker sticker = stickerDataService.stickerForUri(getIntent().getData());
        if (sticker != null) {
            viewPager.setCurrentItem(sticker.getPosition());
        }

        findViewById(R.id.share_sticker_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSticker();
            }
        });
    }

    private void shareSticker() {
        // The current page is used directly as a list index. This relies on the pages following
        // the service's list order, which holds because getItem is given that same position.
        Sticker sticker = stickerDataService.stickerAtIndex(viewPager.getCurrentItem());
        // Null when the copy failed, which Sticker has already logged.
        Uri stickerUri = sticker.copyToAccessibleDirectory(this);
        if (stickerUri == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(sticker.getMimeType());
        share.putExtra(Intent.EXTRA_STREAM, stickerUri);
        // The receiving app needs this flag to read the content URI placed in EXTRA_STREAM, since
        // it holds no permission of its own for it.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_sticker)));
    }
}
