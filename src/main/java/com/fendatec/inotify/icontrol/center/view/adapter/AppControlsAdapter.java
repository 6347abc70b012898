/*
 * Lists apps by package name in a RecyclerView and shows each app's label and icon, looked up from
 * the package manager, with a delete image on every row. Tapping the delete image removes the
 * entry from the shared list and tells the RecyclerView. It then reports the index and package
 * name to the registered OnClick. The list passed in is held and changed in place, so the caller
 * sees the removal too. setOnClick must be called before any delete, because remove calls it
 * without a null check.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;

import java.util.ArrayList;

public class AppControlsAdapter extends RecyclerView.Adapter<AppControlsAdapter.RecyclerViewHolder> {

    private OnClick onClick;
    private Activity activity;
    private ArrayList<String> packageList;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClickDelete(int pos, String packApp);
    }

    public AppControlsAdapter(Activity activity, ArrayList<String> packageList) {
        this.activity = activity;
        this.packageList = packageList;
    }

    private static final int FADE_DURATION = 800;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageApp;
        TextView txtApp;
        ImageView imageChange;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imageApp = (ImageView) itemView.findViewById(R.id.image_app);
            txtApp = (TextView) itemView.findViewById(R.id.txt_name_app);
            imageChange = (ImageView) itemView.findViewById(R.id.image_sub);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_app_control, parent, false);
        return new RecyclerViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        try {
            // Label and icon are looked up in separate try blocks; a package that is not installed
            // leaves the row's text and image as the reused holder last showed them.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageList.get(position), 0);
            holder.txtApp.setText(activity.getPackageManager().getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            holder.imageApp.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageList.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was bound is removed, not the holder's
                // current adapter position.
                AppControlsAdapter.this.remove(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public void remove(int pos) {
        // ArrayList.remove(int) returns the removed package name, which is passed to the listener
        // after the views are notified.
        String idAppRemove = packageList.remove(pos);
        notifyItemRemoved(pos);
        // A full refresh after the single-item notice makes every visible row rebind, so click
        // listeners holding old positions are replaced.
        notifyDataSetChanged();
        onClick.onClickDelete(pos, idAppRemove);
    }

    public void add(String packApp) {
        // Only notifies an insertion at the last index, size - 1, so the caller must first have
        // appended the package to the shared list; with three entries after appending, row 2 is
        // animated in.
        notifyItemInserted(packageList.size() - 1);
    }
}
