/*
 * Binds each PromoApp to a cs_product_item cell, reusing the recycled view when one is given: the
 * thumbnail is loaded by URL through the dialog's shared image loader, the texts are set directly,
 * and the status tag shows only for statuses with a drawable.
 */
package com.soltador.promo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.res.R;

import java.util.ArrayList;

/**
 * Grid cells of the promoted apps: thumbnail, name, caption and the status tag.
 */
public class ProductAdapter extends ArrayAdapter<PromoApp> {

    public ProductAdapter(Context context, ArrayList<PromoApp> apps) {
        super(context, R.layout.cs_product_item, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cs_product_item, parent, false);
        }
        PromoApp app = getItem(position);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.cs_product_thumbnail);
        CrossPromoDialog.imageLoader.displayImage(app.getThumbnailUrl(), thumbnail);
        ((TextView) convertView.findViewById(R.id.cs_product_name)).setText(app.name);
        ((TextView) convertView.findViewById(R.id.cs_product_caption)).setText(app.caption);
        ImageView tag = (ImageView) convertView.findViewById(R.id.cs_product_tag);
        int tagRes = app.status.getTagRes();
        // A tag resource of 0 means the status has no tag; both branches set visibility because a
        // recycled cell may carry the other state.
        if (tagRes == 0) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setImageResource(tagRes);
            tag.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
