/*
 * Fills a list or grid with background images from the app's assets, one for each file name in the
 * given array, and marks at most one of them as chosen. positionCheck holds the chosen index, or
 * -1 for none. setPositionCheck updates it and redraws all rows, and getView shows the check image
 * only on the row whose position matches. Images are loaded by Glide from the background folder of
 * the assets.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendatec.inotify.icontrol.center.R;

public class BackgroundAdapter extends BaseAdapter {

    private String[] listBg;
    private Context mContext;
    private int positionCheck;

    public BackgroundAdapter(Context mContext, String[] listBg) {
        this.listBg = listBg;
        this.mContext = mContext;
        // -1 matches no row, so no image starts checked.
        this.positionCheck = -1;
    }

    @Override
    public int getCount() {
        return listBg.length;
    }

    @Override
    public Object getItem(int position) {
        return listBg[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder mViewHolder;
        if (convertView == null) {
            // With no parent given, the layout_ attributes on the item's root element are not
            // applied, and the list supplies its default params instead.
            convertView = inflater.inflate(R.layout.item_background, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility every time, because a recycled view may still show the
        // check from the row it showed before.
        if(position == positionCheck) {
            mViewHolder.imagegCheck.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.imagegCheck.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load("file:///android_asset/background/" + listBg[position])
                .into(mViewHolder.imageBg);
        return convertView;
    }

    public void setPositionCheck(int pos) {
        this.positionCheck = pos;
        // Every row is redrawn, so the row that was checked before loses its mark.
        notifyDataSetChanged();
    }
    private class ViewHolder {

        ImageView imageBg;
        ImageView imagegCheck;

        private ViewHolder(View view) {
            imageBg = (ImageView) view.findViewById(R.id.image_bg);
            imagegCheck = (ImageView) view.findViewById(R.id.image_check);
        }
    }
}
