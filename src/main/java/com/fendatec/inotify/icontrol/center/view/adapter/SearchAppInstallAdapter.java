/*
 * Lists installed apps found by a search, shows each app's icon and name, and launches an app when
 * its row is tapped. A tap first calls the registered onClick so the owner can react. After 300 ms
 * the adapter asks the package manager for the app's launch intent and starts it in a new task.
 * Rows are reused through a ViewHolder stored in the view's tag. setOnClick must be called before
 * any row is tapped.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.ItemAppModel;

import java.util.ArrayList;

public class SearchAppInstallAdapter extends BaseAdapter {
    private ArrayList<ItemAppModel> listAppInstall;
    private Context context;
    private onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public SearchAppInstallAdapter(ArrayList<ItemAppModel> listAppInstall, Context context) {
        this.listAppInstall = listAppInstall;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh holder is created on each call, but it is replaced by the tagged one when a view
        // is reused.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_search_adapter, parent, false);
            viewHolder.imgAppInstall = (ImageView) convertView.findViewById(R.id.img_app_install);

            viewHolder.tvNameApp = (TextView) convertView.findViewById(R.id.tv_nameAppInstall);
            viewHolder.lnl_search_adapter = (LinearLayout) convertView.findViewById(R.id.lnl_search_adapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imgAppInstall.setImageDrawable(listAppInstall.get(position).getIcon());

        viewHolder.lnl_search_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at tap time and kept in a final local, so the delayed
                // launch uses that name even if the list changes during the delay.
                final String packageName = listAppInstall.get(position).getPackageName();
                onClick.click();
                // The Handler is tied to the thread handling the click, the main thread, so the
                // launch also runs there after 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // An app with no launcher entry gives a null intent, and then the tap only
                        // triggers the onClick callback.
                        if (launchIntent == null) {
                            return;
                        }
                        // The context is a plain Context, and starting an activity from a context
                        // that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                },300);
            }
        });

        viewHolder.tvNameApp.setText(listAppInstall.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView imgAppInstall;
        LinearLayout lnl_search_adapter;
        TextView tvNameApp;
    }

    public interface onClick{
        public void click();
    }


}
