/*
 * Shows the user's name and photo beside a randomly chosen famous person, with sharing, an ad
 * banner and a store link. onCreate must call initComponents first, because that method binds the
 * views and obtains the DataUtils singleton that the random pick and setFamousPersonInfo use next.
 * The photo path comes from shared preferences, and the photo is decoded and turned upright from
 * its EXIF orientation before display. shareMessage is built once in onCreate and feeds both the
 * chooser share and the Facebook dialog. Results from the Facebook dialog come back through
 * onActivityResult into the CallbackManager.
 */
package com.lanmebex.pastlife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.lanmebex.pastlife.models.FamousPersonData;
import com.lanmebex.pastlife.utils.DataUtils;

import java.io.File;
import java.io.IOException;

/**
 * Result activity, where information about user and his counterpart from history is shown
 */
public class ResultActivity extends Activity {

    /**
     * Read from shared preferences in extractUserPhoto; it may be null, a file path, or the
     * NO_PERMISSIONS_WERE_GRANTED marker.
     */
    private String mCurrentPhotoPath;//Path of the photo in the storage
    /**
     * Built once in onCreate as the you_were string, a space and the person's description; both
     * share handlers read it.
     */
    private String shareMessage;//Message for social networks
    private String appLink;//Link to the app
    private DataUtils dataUtils;
    private FamousPersonData famousPersonData;//Data about famous person
    /**
     * Holds the MediaStore decode first, then the rotated copy when the direct file decode
     * succeeds; stays null if both decodes fail or no path is stored.
     */
    private Bitmap bitmapUserImage;//Bitmap with photo of the user
    private ImageView userImage;
    private ImageView famousPersonImage;

    private TextView userName;
    private TextView famousPersonName;
    private TextView famousPersonText;
    private ShareDialog shareDialog;
    /**
     * Must receive every onActivityResult so that ShareDialog results reach the callback
     * registered in onCreate.
     */
    private CallbackManager callbackManager;

    private Button shareFbButton;
    private Button predictionForTommorow;
    private Button shareViaButton;
    private Button tryAgainButton;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags are set before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        //Set portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must precede the next two lines: it assigns dataUtils and famousPersonName, which would
        // otherwise still be null there.
        initComponents();
        famousPersonData = dataUtils.getRandomFamousPersonData();
        setFamousPersonInfo(famousPersonData);//Fill activity with data about famous person

        //Code for social networks
        callbackManager = CallbackManager.Factory.create();
        // Built on this activity so the dialog can start the Facebook share screen and deliver its
        // result to onActivityResult.
        shareDialog = new ShareDialog(this);
        // Success, cancel and error all end silently, so the screen stays as it is after any share
        // attempt.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException error) {
            }
        });
        //Message for sharing
        shareMessage = getResources().getString(R.string.you_were) + " " + famousPersonData.getDescription();
        //AdMobInitialization and making Ads visible for the user
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // The banner comes from the layout, and loading starts at once with a default request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Method to fill activity with information about user's counterpart in history
     * @param famousPersonData - object that keeps info about famous person
     */
    private void setFamousPersonInfo(FamousPersonData famousPersonData) {
        // The picture is a drawable resource id held in the data object, so no decoding happens
        // here, unlike the user's photo.
        famousPersonImage.setImageResource(famousPersonData.getImageResourceId());
        famousPersonName.setText(famousPersonData.getFullName());
        famousPersonText.setText(getResources().getString(R.string.details_prefix) + " " + famousPersonData.getDescription());
    }

    /**
     * Initialization of the activity
     */
    private void initComponents() {
        // Runs after setContentView in onCreate, so every lookup here finds its view in the
        // inflated layout.
        userName = findViewById(R.id.userName);
        userImage = findViewById(R.id.userPicture);
        famousPersonImage = findViewById(R.id.famousPersonPicture);
        famousPersonText = findViewById(R.id.details);
        tryAgainButton = findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(this::onClickTryAgainButton);

        //Filling activity with user's name
        userName.setText(getIntent().getStringExtra(MainActivity.NAME_ATTR));

        // Must run before the branch below, because it sets both mCurrentPhotoPath and
        // bitmapUserImage.
        extractUserPhoto();//Searching for a photo of the user
        // A missing path and the stored NO_PERMISSIONS_WERE_GRANTED marker both show the incognito
        // placeholder. Any other path shows bitmapUserImage, even if both decodes left it null.
        if (mCurrentPhotoPath != null && mCurrentPhotoPath.equals(MainActivity.NO_PERMISSIONS_WERE_GRANTED)) {
            userImage.setImageResource(R.drawable.incognito4);
        } else if (mCurrentPhotoPath == null) {
            userImage.setImageResource(R.drawable.incognito4);
        } else {
            userImage.setImageBitmap(bitmapUserImage);
        }

        // Bound after the photo handling; setFamousPersonInfo runs only after this method returns,
        // so it finds this view set.
        famousPersonName = findViewById(R.id.famousPersonName);
        shareFbButton = findViewById(R.id.shareFbButton);
        shareFbButton.setOnClickListener(this::onclickShareButton);
        
        predictionForTommorow = findViewById(R.id.predictionForTomorrow);
        predictionForTommorow.setOnClickListener(this::onPredictionForTomorrowClicked);

        // The chooser share appends this store URL, and the Facebook share builds the same URL
        // again from getPackageName().
        appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

        shareViaButton = findViewById(R.id.shareViaButton);
        shareViaButton.setOnClickListener(this::onClickSHareViaButton);

        // Assigned last, yet onCreate reads it only after this method returns; the singleton keeps
        // the context of its first caller.
        dataUtils = DataUtils.getDataUtils(this);
    }

    /**
     * Shows a dialog offering to open the app's page in the market
     * @param view
     */
    private void onPredictionForTomorrowClicked(View view) {
        // The positive button opens a store details page through a market: URI, and the negative
        // button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(R.string.prediction_for_tomorrow_message)
                .setTitle(R.string.prediction_for_tomorrow_title)
                .setPositiveButton(getString(R.string.prediction_for_tomorrow_positive_button),
                        (dialog, id) -> {
                                //User click OK button
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("market://details?id=com.lanmebex.past.life"));
                                startActivity(goToMarket);
                        })
                .setNegativeButton(getString(R.string.prediction_for_tomorrow_negative_button),
                        (dialog, id) -> {
                                // User cancelled the dialog
                        });
        builder.create().show();
    }

    /**
     * Searching for user's photo to show on the screen
     */
    private void extractUserPhoto() {
        int rotate = 0;
        SharedPreferences preferences = getSharedPreferences(MainActivity.SP_NAME, MODE_PRIVATE);
        // With no stored path the early return leaves bitmapUserImage null, and initComponents
        // then shows the placeholder.
        mCurrentPhotoPath = preferences.getString(MainActivity.USER_PHOTO_PATH, null);
        if (mCurrentPhotoPath == null) {
            return;
        }
        File imgFile = new File(mCurrentPhotoPath);
        try {
            // A failure here is only logged, and the method goes on to the file decodes below.
            bitmapUserImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(imgFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; these sizes
        // become the crop given to createBitmap.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        BitmapFactory.Options picOptions = new BitmapFactory.Options();
        // Full decode with default options, so its size equals the bounds just read; null if the
        // file can't be decoded.
        Bitmap pic = BitmapFactory.decodeFile(mCurrentPhotoPath, picOptions);
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(mCurrentPhotoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String orientString = null;
        if (exifInterface != null) {
            orientString = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        }
        // A missing tag or unreadable EXIF data counts as normal orientation, which leaves rotate
        // at 0.
        int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

        // Mirrored values are left unrotated.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotate = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotate = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotate = 270;

        Matrix matrix = new Matrix();
        if (pic != null) {
            matrix.setRotate(rotate, (float) pic.getWidth() / 2, (float) pic.getHeight() / 2);
            // createBitmap applies the matrix and sizes the result to the rotated bounds, so a
            // 4000x3000 photo with rotate 90 becomes 3000x4000; the filter flag smooths the
            // resampling.
            bitmapUserImage = Bitmap.createBitmap(pic, 0, 0, bmOptions.outWidth, bmOptions.outHeight, matrix, true);
        }
    }

    /***
     * Inner android programming which allow user select application for sharing
     * @param v
     */
    private void onClickSHareViaButton(View v) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The body is shareMessage, the download_app_here string and appLink, joined by single
        // spaces.
        String shareBody = shareMessage + " " + getResources().getString(R.string.download_app_here) + " " + appLink;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
    }

    /**
     * Shares the result with a link to the app on Facebook
     * @param v
     */
    private void onclickShareButton(View v) {
        // When the Facebook dialog can't show link content, the click does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(shareMessage)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    private void onClickTryAgainButton(View view) {
        // finish removes this screen, so Back from the new MainActivity does not return to this
        // result.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the Facebook CallbackManager, which routes share results to
        // the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
