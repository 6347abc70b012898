/*
 * Builds the first notification-centre page in code. The layout is inflated into this
 * LinearLayout, the search field filters the installed launcher apps, and events leave through the
 * Handler it is given. allApps holds every launcher entry and listApps the matching subset. The
 * adapter keeps listApps itself, so both lists are only cleared and refilled, never replaced. The
 * owner calls updateNoti() to reread the apps and setTime() to refresh the clock.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.ItemAppModel;
import com.fendatec.inotify.icontrol.center.view.adapter.SearchAppInstallAdapter;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarService;

import java.util.ArrayList;

/**
 * Page 0 of the notification centre: the time and date, and a search over the launchable
 * installed apps. A tap on a result closes the centre (a "close" message) and launches the app.
 */
public class NoteLayout extends LinearLayout {
    private TextView tvTime, tvDate;
    private EditText edtSearch;
    /**
     * The full result of the last PackageManager query, which search() filters.
     */
    private ArrayList<ItemAppModel> allApps = new ArrayList<>();
    /**
     * Given to the adapter once in the constructor; a new list object here would leave the adapter
     * showing the old one.
     */
    private ArrayList<ItemAppModel> listApps = new ArrayList<>();
    private SearchAppInstallAdapter searchAdapter;

    public NoteLayout(Context context, final Handler handler, int statusBarHeight) {
        super(context);
        setOrientation(VERTICAL);
        // Top padding of the status bar's height keeps the content below the bar.
        setPadding(0, statusBarHeight, 0, 0);
        // a cleared search focus rests on the layout, not back on the search field
        setFocusableInTouchMode(true);
        inflate(context, R.layout.layout_note, this);
        tvTime = (TextView) findViewById(R.id.tv_time_note);
        tvDate = (TextView) findViewById(R.id.tv_date_note);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        ListView lvApps = (ListView) findViewById(R.id.lv_search_app);
        searchAdapter = new SearchAppInstallAdapter(listApps, context);
        searchAdapter.setOnClick(new SearchAppInstallAdapter.onClick() {
            @Override
            public void click() {
                // The same message NotiLayout sends for its close: what 0, obj "close".
                handler.sendMessage(Message.obtain(handler, 0, "close"));
            }
        });
        lvApps.setAdapter(searchAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again after every edit, including each typed letter.
                search();
            }
        });
        // Loads the apps and shows the clock at once, so the page is filled before the owner's
        // first update.
        updateNoti();
        setTime(StatusBarService.getDateString(context));
    }

    /**
     * dateString holds the time and the date.
     */
    public void setTime(String[] dateString) {
        tvTime.setText(dateString[0]);
        tvDate.setText(dateString[1]);
    }

    /**
     * Reloads the launchable installed apps and applies the query again.
     */
    public void updateNoti() {
        PackageManager pm = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Cleared first, so repeated calls do not pile up entries.
        allApps.clear();
        // One entry per launcher activity, so an app with two launcher activities is listed twice.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            allApps.add(new ItemAppModel(info.loadLabel(pm).toString(), info.loadIcon(pm), info.activityInfo.packageName));
        }
        search();
    }

    /**
     * Lists the apps whose name contains the query, ignoring case.
     */
    private void search() {
        // An empty or blank query matches every name, since every string contains "". " ma "
        // becomes "ma" and matches both "Maps" and "Gmail".
        String query = edtSearch.getText().toString().trim().toLowerCase();
        listApps.clear();
        for (ItemAppModel app : allApps) {
            if (app.getName().toLowerCase().contains(query)) {
                listApps.add(app);
            }
        }
        // Redraws the list view from the refilled listApps.
        searchAdapter.notifyDataSetChanged();
    }
}
