// Stand-in for the Facebook share SDK (a sign-in service, not served here): hands the link and its quote
// on to the service's web share page; no sign-in or posting is rebuilt.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final String SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<ShareLinkContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public void show(ShareLinkContent content) {
        Uri page = Uri.parse(SHARE_PAGE).buildUpon()
                .appendQueryParameter("u", content.getContentUrl().toString())
                .appendQueryParameter("quote", content.getQuote())
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
