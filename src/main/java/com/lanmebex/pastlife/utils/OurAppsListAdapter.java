/*
 * Builds each row of a list of apps from AppInfoData: a title, a description and an image, with a
 * tap opening that app's market page. Rows are read by position from the list given to the
 * constructor. The image comes from a bundled drawable when there is no image URL, and otherwise
 * is loaded by Picasso.
 */
package com.lanmebex.pastlife.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.pastlife.OurAppsActivity;
import com.lanmebex.pastlife.R;
import com.lanmebex.pastlife.models.AppInfoData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OurAppsListAdapter extends ArrayAdapter<AppInfoData> {

    private OurAppsActivity activity;
    /**
     * This is the same list handed to super; getView indexes it by position.
     */
    private List<AppInfoData> apps;

    public OurAppsListAdapter(OurAppsActivity activity, int resource, List<AppInfoData> apps) {
        super(activity, resource, apps);
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        AppInfoData appInfoData = apps.get(position);
        // A new row is inflated on every call, so convertView is never reused; with a null root,
        // the attach flag has no effect.
        View listViewItem = layoutInflater.inflate(R.layout.app_single_item, null, true);
        ImageView listViewImage = listViewItem.findViewById(R.id.appImage);
        TextView listViewTitle = listViewItem.findViewById(R.id.appTitle);
        TextView listViewDescription = listViewItem.findViewById(R.id.appDescription);

        listViewTitle.setText(appInfoData.getTitle());
        listViewDescription.setText(appInfoData.getDescription());
        // Opens the app's store page; the download URL holds the package id
        listViewItem.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appInfoData.getDownloadUrl()));
            activity.startActivity(intent);
        });
        // A null image URL falls back to the drawable resource id.
        if (appInfoData.getImageUrl() == null) {
            listViewImage.setImageResource(appInfoData.getPictureResource());
        } else {
            Picasso.get().load(appInfoData.getImageUrl()).into(listViewImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // A failed load only prints the exception, and onSuccess does nothing.
                    System.out.println(e);
                }
            });
        }
        return listViewItem;
    }
}
