package com.lanmebex.pastlife.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonParseException;
import com.lanmebex.pastlife.OurAppsActivity;
import com.lanmebex.pastlife.R;
import com.lanmebex.pastlife.models.AppInfoData;

import java.util.ArrayList;
import java.util.List;

/** Class for downloading records about apps from server. If server returns error, then set of default values are used */
public class DownloadAppInfoService {

    /**
     * activity is used only as a Context, for the request queue and the default list.
     * ourAppsActivity receives the resulting list.
     */
    private OurAppsActivity activity;//Callback activity
    private OurAppsActivity ourAppsActivity;//Receives the downloaded apps list
    private View pBar;
    private RequestQueue queue;//Stopped once its one request ends

    public DownloadAppInfoService(OurAppsActivity activity, OurAppsActivity ourAppsActivity, View pBar) {
        this.activity = activity;
        this.ourAppsActivity = ourAppsActivity;
        this.pBar = pBar;
    }

    /**
     * Default apps list used when the server can't be reached
     * @param context
     * @return
     */
    public List<AppInfoData> getDefaultAppsList(Context context) {
        // This fallback is used on any request error. The first constructor argument is null for
        // every entry, and the icons come from local drawables.
        List<AppInfoData> result = new ArrayList<>();
        Resources resources = context.getResources();
        result.add(new AppInfoData(null, resources.getString(R.string.partyinbed_title),
                resources.getString(R.string.partyinbed_description),
                resources.getString(R.string.partyinbed_package),
                R.drawable.partyinbed));
        result.add(new AppInfoData(null, resources.getString(R.string.psychology_title),
                resources.getString(R.string.psychology_description),
                resources.getString(R.string.psychology_package),
                R.drawable.psychology));
        result.add(new AppInfoData(null, resources.getString(R.string.groot_translator_title),
                resources.getString(R.string.groot_translator_description),
                resources.getString(R.string.groot_translator_package),
                R.drawable.groot_tr));
        result.add(new AppInfoData(null, resources.getString(R.string.betbulls_title),
                resources.getString(R.string.betbulls_description),
                resources.getString(R.string.betbulls_package),
                R.drawable.betbulls));
        return result;
    }

    public void getAppsInfo() {
        // It is shown here and hidden in both callbacks, so it clears whichever way the request
        // ends.
        pBar.setVisibility(View.VISIBLE);
        // A new queue is built on every call, and stopped in either callback.
        queue = Volley.newRequestQueue(activity);
        // The package and language are fixed literals, not read from the context.
        StringRequest appsInfoRequest = new StringRequest(Request.Method.GET, String.format(DbUtils.GET_APPS_INFO, "com.lanmebex.pastlife", "en"),
                this::onSuccessInfoReceived, this::onError);
        appsInfoRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(appsInfoRequest);
    }

    /**
     * Callback method which will be executed, when all information is received
     * @param response
     */
    private void onSuccessInfoReceived(String response) {
        // An empty body parses to null, and a body that is no list of apps is taken as null too;
        // the callback falls back to the default list for null.
        queue.stop();
        pBar.setVisibility(View.GONE);
        List<AppInfoData> appsInfo = null;
        try {
            appsInfo = GsonUtils.getListAppsDataFromJson(response);
        } catch (JsonParseException e) {
            // Left null, as for an empty body.
        }
        ourAppsActivity.onGetAppsCallBack(appsInfo);
    }

    /**
     * Callback method which will be executed, when error returns from the server
     * @param error
     */
    private void onError(VolleyError error) {
        queue.stop();
        pBar.setVisibility(View.GONE);//Removing progress bar
        // On failure the view still gets a list, so the error itself is never shown.
        ourAppsActivity.onGetAppsCallBack(getDefaultAppsList(activity));//Change View
    }

}
