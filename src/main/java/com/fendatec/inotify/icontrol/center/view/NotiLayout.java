/*
 * Builds the notification page in code around a RecyclerView whose adapter shares the service's
 * list of NotiModel. The adapter's remove and close callbacks become Handler messages, so the
 * service changes its own list. It then calls updateNoti() to push that list back to the adapter
 * and setTime() to refresh the date.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.NotiModel;
import com.fendatec.inotify.icontrol.center.view.adapter.NotiAdapter;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarService;

import java.util.ArrayList;

/**
 * Page 1 of the notification centre: the date and the posted notifications. The list is the
 * service's own; removals go to the service's handler as "remove position" (what = position).
 */
public class NotiLayout extends LinearLayout {
    private TextView tvDate;
    private NotiAdapter notiAdapter;
    private ArrayList<NotiModel> notiModels;

    public NotiLayout(Context context, ArrayList<NotiModel> notiModels, final Handler handler, int statusBarHeight) {
        super(context);
        // Kept so updateNoti() can hand the same list back to the adapter.
        this.notiModels = notiModels;
        setOrientation(VERTICAL);
        setPadding(0, statusBarHeight, 0, 0);
        inflate(context, R.layout.layout_noti, this);
        tvDate = (TextView) findViewById(R.id.tv_date_noti);
        RecyclerView rvNoti = (RecyclerView) findViewById(R.id.rv_noti);
        rvNoti.setLayoutManager(new LinearLayoutManager(context));
        notiAdapter = new NotiAdapter(notiModels, context);
        notiAdapter.setRemoveNoti(new NotiAdapter.RemoveNoti() {
            @Override
            public void onRemove(int position) {
                // what carries the position in the list and obj the tag "remove position";
                // removing the notification at 3 sends what 3.
                handler.sendMessage(Message.obtain(handler, position, "remove position"));
            }

            @Override
            public void onClose() {
                // The same close message as NoteLayout's: what 0, obj "close".
                handler.sendMessage(Message.obtain(handler, 0, "close"));
            }
        });
        rvNoti.setAdapter(notiAdapter);
        // Fills in the date at once, before the owner's first update.
        setTime(StatusBarService.getDateString(context));
    }

    /**
     * dateString holds the time and the date; this page shows the date.
     */
    public void setTime(String[] dateString) {
        tvDate.setText(dateString[1]);
    }

    public void updateNoti() {
        notiAdapter.updateList(notiModels);
    }
}
