/*
 * Shows installed apps in a RecyclerView, each row with the app's label, its icon and a delete
 * image. The list given to the constructor is kept and changed in place by remove and add. Each
 * change is followed by the matching single-row notify call, so the view animates just that row. A
 * tap on a row's delete image asks the registered OnClick whether to delete, and only a true
 * answer removes the row. setOnClick must be called before any delete image is tapped, because the
 * listener is used without a null check.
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
import com.fendatec.inotify.icontrol.center.model.AppModel;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.RecyclerViewHolder> {

    private OnClick onClick;
    private Activity activity;
    private ArrayList<AppModel> applicationInfos;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Gets the package name of the tapped row; returning true makes the adapter remove that row
     * from the list and the view.
     */
    public interface OnClick {
        boolean onClickDelete(String idApp);
    }

    public AppAdapter(Activity activity, ArrayList<AppModel> applicationInfos) {
        this.activity = activity;
        this.applicationInfos = applicationInfos;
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
        // Passing the parent lets the row's layout params be resolved against it, while false
        // leaves attaching the view to the RecyclerView.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false);
        return new RecyclerViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final AppModel appModel = applicationInfos.get(position);
        // The text comes from the stored ApplicationInfo, while the icon below is looked up again
        // by package name.
        holder.txtApp.setText(applicationInfos.get(position).getApplicationInfo().loadLabel(activity.getPackageManager()));
        // A package that is no longer installed throws here; the error is only logged, and a
        // reused holder keeps the icon it showed before.
        try {
            holder.imageApp.setImageDrawable(activity.getPackageManager().getApplicationIcon(appModel.getPackname()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.imageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is captured rather than the position, so remove later finds the row by
                // equality wherever it sits by then.
                boolean delete = onClick.onClickDelete(appModel.getPackname());
                if (delete) {
                    AppAdapter.this.remove(appModel);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return applicationInfos.size();
    }

    public void remove(AppModel appModel) {
        // indexOf uses AppModel's equals; for a model not in the list it returns -1, and
        // ArrayList.remove(-1) throws.
        int position = applicationInfos.indexOf(appModel);
        applicationInfos.remove(position);
        notifyItemRemoved(position);
    }

    public void add(String packName) {
        try {
            // Flags 0 asks for no extra data. A package name that is not installed throws, and
            // then nothing is added or notified.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packName, 0);
            // New entries go to the top with false passed to AppModel, so the insert notice is for
            // index 0.
            applicationInfos.add(0, new AppModel(applicationInfo, false));
            notifyItemInserted(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
