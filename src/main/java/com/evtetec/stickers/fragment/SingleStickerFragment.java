/*
 * Shows one sticker full-size with a counter, as one page in a sequence of stickers. The page's
 * position travels in the fragment arguments. onCreateView uses it to fetch the sticker from
 * StickerDataService, start its AssetView and set the counter text. ButterKnife binds the view
 * fields when the view is created and releases them when it is destroyed.
 */
package com.evtetec.stickers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.AssetView;
import com.pixar.stickers.onward_goo.R;

public class SingleStickerFragment extends Fragment {

    @Bind(R.id.asset_item_share_view)
    AssetView assetView;

    @Bind(R.id.asset_item_text)
    TextView textView;

    private Sticker sticker;

    public static SingleStickerFragment newInstance(int position) {
        SingleStickerFragment singleStickerFragment = new SingleStickerFragment();

        Bundle args = new Bundle();
        // The position is kept in the arguments bundle rather than a field, so it is still there
        // when the system recreates the fragment.
        args.putInt("position", position);
        singleStickerFragment.setArguments(args);

        return singleStickerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.single_sticker_fragment, container, false);
        ButterKnife.bind(this, v);

        int position = getArguments().getInt("position");
        StickerDataService stickerDataService = StickerDataService.getInstance(getContext());

        sticker = stickerDataService.stickerAtIndex(position);
        assetView.setSticker(sticker);
        assetView.start();

        final int colorIndicator = ContextCompat.getColor(getContext(), R.color.focused_activity_indicator_color);
        textView.setTextColor(colorIndicator);
        // Positions are zero-based, so position 0 of 12 stickers shows 1/12.
        textView.setText(Integer.toString(position + 1) + "/" + Integer.toString(stickerDataService.getCount()));

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isResumed()) {
            if (isVisibleToUser) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they do not outlive the fragment's view.
        ButterKnife.unbind(this);
    }
}
