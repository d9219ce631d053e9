/*
 * Holds the NativeExpressAdView found in an ad row, so AdsBinder can set its unit id once and load
 * ads when binding.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.view.View;

import com.elrolia.dj.music.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class AdsViewHolder extends UltimateRecyclerviewViewHolder {
    NativeExpressAdView adView;

    public AdsViewHolder(View itemView) {
        super(itemView);
        adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
    }
}
