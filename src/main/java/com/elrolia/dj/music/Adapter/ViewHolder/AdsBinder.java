package com.elrolia.dj.music.Adapter.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.R;
import com.google.android.gms.ads.AdRequest;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

/**
 * Supplies exactly one native ad row inside a multi-view-type list.
 */
public class AdsBinder extends DataBinder<AdsViewHolder> {
    public AdsBinder(UltimateDifferentViewTypeAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public AdsViewHolder newViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_native_ads, viewGroup, false);
        AdsViewHolder adsViewHolder = new AdsViewHolder(v);
        // An ad view takes its unit id only once, so it is set when the holder is made, not on
        // each bind of a recycled holder.
        adsViewHolder.adView.setAdUnitId(v.getContext().getString(R.string.native_ads_unit_id));
        return adsViewHolder;
    }

    @Override
    public void bindViewHolder(AdsViewHolder adsViewHolder, int position) {
        // The ad loads only when no load is already in progress, so quick rebinds do not send
        // duplicate requests.
        if (!adsViewHolder.adView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adsViewHolder.adView.loadAd(adRequest);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the data size.
        return 1;
    }
}
