/*
 * Feeds a ListView with one row per Song from the given list, inflating item_music rows and
 * reusing recycled ones. Each bound row gets a fresh click listener carrying its own position.
 * That position goes to the single OnClickItem set by the owner.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.Song;

import java.util.ArrayList;

/**
 * Playlist rows: title and singer of each song. A row tap reports its position.
 */
public class MusicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Song> songs;
    private OnClickItem onClickItem;

    public MusicAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        // The list is held, not copied, so changes the owner makes show after
        // notifyDataSetChanged().
        this.songs = songs;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row keeps its views; only its texts and listener are set again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_title)).setText(songs.get(position).getTitle());
        ((TextView) view.findViewById(R.id.txt_singer)).setText(songs.get(position).getSinger());
        // Set on every bind, because a recycled row would otherwise report the position it had
        // before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onClick(position);
            }
        });
        return view;
    }

    public interface OnClickItem {
        void onClick(int position);
    }
}
