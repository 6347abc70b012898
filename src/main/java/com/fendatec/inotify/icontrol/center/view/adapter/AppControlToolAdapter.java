/*
 * Backs a list or grid widget that shows one app icon for each package name in the given list.
 * getView reuses rows through a Holder kept in the view's tag and sets the icon from the package
 * manager. Taps on either the row layout or the icon are sent to the registered OnClick with the
 * row's position. The list is only read, so callers that change it must notify the adapter
 * themselves, and setOnClick must be set before any row is tapped.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendatec.inotify.icontrol.center.R;

import java.util.ArrayList;

public class AppControlToolAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> packList;

    private OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClickItem(int position);
    }

    public AppControlToolAdapter(Context context, ArrayList<String> packList) {
        this.context = context;
        this.packList = packList;
    }

    @Override
    public int getCount() {
        return packList.size();
    }

    @Override
    public String getItem(int position) {
        return packList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // A recycled view carries its Holder in its tag, which saves the findViewById lookups on
        // later calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_app_tool, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        try {
            // If the package is gone, the exception is only logged and a recycled row keeps the
            // icon it had before.
            holder.imageTool.setImageDrawable(context.getPackageManager().getApplicationIcon(packList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both listeners are replaced on every call, so a reused view reports its new position and
        // not the one it was first made for.
        holder.layoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });

        holder.imageTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickItem(position);
            }
        });
        return view;
    }


    private class Holder {
        ImageView imageTool;
        RelativeLayout layoutApp;

        public Holder(View v) {
            imageTool = (ImageView) v.findViewById(R.id.image_tool);
            layoutApp = (RelativeLayout) v.findViewById(R.id.layout_app);
        }

    }
}
