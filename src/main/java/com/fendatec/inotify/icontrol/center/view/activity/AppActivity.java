/*
 * Lists the installed apps that have a launcher entry and lets the user pick up to eight as app
 * controls, shown in a separate upper list. onCreate reads the saved package names from AppPref
 * and binds the views. initDatas builds the upper list from those names at once and starts a
 * background task that builds the lower list, leaving out apps already chosen. Adding from the
 * lower list or deleting from the upper list updates AppPref, moves the package name to the other
 * adapter, toggles the empty-list message and broadcasts CHANGE_APP_LISTENER so listeners can
 * reload the controls.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.AppModel;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.view.adapter.AppAdapter;
import com.fendatec.inotify.icontrol.center.view.adapter.AppControlsAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AppActivity extends AppCompatActivity {

    private RecyclerView rvAppControl, rvAllOher;
    private AppAdapter appAdapter;
    private AppControlsAdapter appControlsAdapter;
    private ArrayList<AppModel> appList;
    /**
     * Saved package names of the chosen apps, read once in onCreate; the filtering in
     * checkAppControl and the eight-app limit both read this list.
     */
    private ArrayList<String> appListControls;
    private TextView txtNoApp;
    private PackageManager packageManager;
    private AppPref mAppPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        packageManager = getPackageManager();
        // Read before initDatas, because the controls adapter and the background filtering both
        // use this list.
        appListControls = AppPref.getPref(AppActivity.this).getAppControls();
        mAppPref = AppPref.getPref(this);
        initCOntrols();
        initDatas();
    }

    private void initCOntrols() {
        rvAllOher = findViewById(R.id.rv_app_other);
        txtNoApp = findViewById(R.id.txt_app);
        rvAppControl = findViewById(R.id.rv_app);
        ScrollView scrollView = findViewById(R.id.nestscroll);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    private void initDatas() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllOher.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so both lists scroll with the enclosing ScrollView instead of on
        // their own.
        rvAllOher.setNestedScrollingEnabled(false);
        rvAllOher.setItemAnimator(new FadeInAnimator());
        final LinearLayoutManager linearLayoutManagerControls = new LinearLayoutManager(this);
        linearLayoutManagerControls.setOrientation(LinearLayoutManager.VERTICAL);
        rvAppControl.setLayoutManager(linearLayoutManagerControls);
        rvAppControl.setNestedScrollingEnabled(false);
        rvAppControl.setItemAnimator(new FadeInAnimator());
        // The task starts before appControlsAdapter is assigned. Its add callback only touches
        // that adapter on a click, and clicks can only come after onPostExecute attaches the lower
        // list.
        LoadApplications task = new LoadApplications();
        task.execute();
        appControlsAdapter = new AppControlsAdapter(this, appListControls);
        appControlsAdapter.setOnClick(new AppControlsAdapter.OnClick() {
            @Override
            public void onClickDelete(int position, String packageName) {
                // Removes the saved entry by its position in the upper list, then offers the app
                // again in the lower list.
                mAppPref.remove(position);
                // Before the installed apps have loaded there is no list yet; the load lists it.
                if (appAdapter != null) {
                    appAdapter.add(packageName);
                }
                // Once the last chosen app is gone, the list is hidden and the "no app" text is
                // shown in its place.
                if (appListControls.size() == 0) {
                    rvAppControl.setVisibility(View.INVISIBLE);
                    txtNoApp.setVisibility(View.VISIBLE);
                }

                Intent intent = new Intent(Constand.CHANGE_APP_LISTENER);
                sendBroadcast(intent);
            }
        });
        rvAppControl.setAdapter(appControlsAdapter);
        // Only switches to the list when saved apps exist; otherwise the layout's own initial
        // visibility stays.
        if (appListControls.size() > 0) {
            rvAppControl.setVisibility(View.VISIBLE);
            txtNoApp.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the lower list's adapter off the main thread and attaches it in onPostExecute, which
     * runs on the main thread. The other overrides only call super.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loads every installed application, then keeps only those checkForLaunchIntent
            // accepts.
            appList = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            appAdapter = new AppAdapter(AppActivity.this, appList);
            appAdapter.setOnClick(new AppAdapter.OnClick() {
                @Override
                public boolean onClickDelete(String packageName) {
                    // Returns false when eight apps are already chosen and true after adding one;
                    // the result goes back to AppAdapter.
                    if (appListControls.size() == 8) {
                        Toast.makeText(AppActivity.this , "Max 8 applications" , Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // Saves the package first, then shows it in the upper list.
                        mAppPref.addApp(packageName);
                        appControlsAdapter.add(packageName);
                        if (appListControls.size() > 0) {
                            rvAppControl.setVisibility(View.VISIBLE);
                            txtNoApp.setVisibility(View.GONE);
                        }
                        /**
                         * Send -> change setting control
                         * */
                        Intent intent = new Intent(Constand.CHANGE_APP_LISTENER);
                        sendBroadcast(intent);
                        return true;
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            rvAllOher.setAdapter(appAdapter);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Keeps apps that have a launch intent and are not already chosen. Example: with [a] chosen
     * and a, b launchable but c not, only b is returned. A failing package is logged and skipped.
     */
    private ArrayList<AppModel> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<AppModel> applist = new ArrayList<>();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    boolean checkCOntrol = checkAppControl(info.packageName);
                    if (!checkCOntrol)
                        applist.add(new AppModel(info, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * Linear search with equals over the chosen names; for at most eight entries the cost is
     * small.
     */
    private boolean checkAppControl(String packageName) {
        boolean isHas = false;
        for (int i = 0; i < appListControls.size(); i++) {
            if (appListControls.get(i).equals(packageName)) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation plays when leaving with Back.
        overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
    }
}
