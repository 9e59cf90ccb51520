/*
 * Shows a list of apps in a ListView, built by OurAppsListAdapter from AppInfoData items. When
 * NetworkService reports the device online, DownloadAppInfoService, given this activity and the
 * progress view, fetches the list. When offline, the service's default list is passed straight to
 * onGetAppsCallBack.
 */
package com.lanmebex.pastlife;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanmebex.pastlife.models.AppInfoData;
import com.lanmebex.pastlife.utils.DownloadAppInfoService;
import com.lanmebex.pastlife.utils.NetworkService;
import com.lanmebex.pastlife.utils.OurAppsListAdapter;

import java.util.List;

public class OurAppsActivity extends Activity {

   private ListView listView;
   private View pBar;
   private DownloadAppInfoService downloadAppInfoService;
   private NetworkService networkService;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_our_apps);
      pBar = findViewById(R.id.pBar);
      // Raised above the list and hidden at first; the download service receives this view.
      pBar.bringToFront();
      pBar.setVisibility(View.GONE);
      listView = findViewById(R.id.listViewApps);
      downloadAppInfoService = new DownloadAppInfoService(this, this, pBar);
      networkService = NetworkService.getInstance(this);
      if (networkService.isOnline()) {
         downloadAppInfoService.getAppsInfo();
      } else {
         onGetAppsCallBack(downloadAppInfoService.getDefaultAppsList(this));
      }
   }

   public void onGetAppsCallBack(List<AppInfoData> appsInfo) {
      // A null or empty result falls back to the default list, so a failed or empty download still
      // lists the default apps.
      if (appsInfo != null && appsInfo.size() > 0) {
         OurAppsListAdapter adapter = new OurAppsListAdapter(this, R.layout.app_single_item, appsInfo);
         listView.setAdapter(adapter);
      } else {
         OurAppsListAdapter adapter = new OurAppsListAdapter(this, R.layout.app_single_item, downloadAppInfoService.getDefaultAppsList(this));
         listView.setAdapter(adapter);
      }
   }
}
