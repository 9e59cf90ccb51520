/*
 * Collects a user's name, birth date and a camera photo, keeps them in the "user"
 * SharedPreferences, and opens ResultActivity with the name once all three are set. onCreate wires
 * the views and loads saved values, then seeds a daily attempt count. Each trip to the result
 * screen spends one attempt. With none left, a loaded interstitial ad is shown first, and closing
 * it grants REWARD attempts before continuing. Photo capture asks for camera and storage
 * permissions, then writes into a fresh file in the app's external pictures directory through a
 * FileProvider. The last confirmed photo path is kept so that a cancelled capture can restore it.
 * Banner ads, a rate dialog and a messaging topic subscription are started alongside.
 */
package com.lanmebex.pastlife;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmebex.pastlife.animation.DefaultAnimationUtils;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {

   public static final String LAST_LOGIN_DATE_KEY = "lastLoginDate";
   public static final String DOB_LESS_MIN_ERROR_MESSAGE = "Please, select YOUR date of birth rather than your spirit birth date";
   /**
    * Formats and parses at day precision, so login dates compare as whole calendar days;
    * initComponents sets its time zone to the device default before updateDailyAttemps first uses
    * it.
    */
   public static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
   public static final String ADD_MOB_ID = "ca-app-pub-0000000000000000~0000000000";
   public static final String FCM_TOPIC_NAME = "marma-free";
   public static final String NEW_LINE_IN_NAME_DIALOG_MESSAGE = "Please, do not use new line in name";
   public static final String ALERT_DIALOG_OK_BUTTON_TEXT = "Ok";
   public static final String ALERT_DIALOG_TITLE = "Please, tell me all necessary information";
   public static final String NAME_ATTR = "name";
   public static final String SP_DAY = "day";
   public static final String SP_MONTH = "month";
   public static final String SP_YEAR = "year";
   public static final String SP_USER_NAME = "userName";
   public static final String SP_NAME = "user";
   /**
    * Seeded on the first run and again on the first run of each later day; REWARD replaces the
    * count after an ad is closed.
    */
   public static final int DEFAULT_ATTEMPTS = 1;
   /**
    * Written by onAdClosed, after which moveToResultActivity spends one, so the user is left with
    * one attempt after watching an ad.
    */
   public static final int REWARD = 2;
   /**
    * onDatePickerSet rejects a picked year below this and keeps the previous date.
    */
   public static final int MINIMUM_BIRTH_YEAR = 1930;
   public static final String REMAINING_ATTEMPTS_KEY = "remainingAttempts";
   public static final String USER_PHOTO_PATH = "userPhotoPath";
   public static final String NO_PERMISSIONS_WERE_GRANTED = "noPermissionsWereGranted";
   public static final String USER_PICTURE_ATTR = "userPicture";
   public static final String FILE_WITH_USER_IMAGE = "userImagePath";
   public static final String ADD_MOB_INTER_ID = "ca-app-pub-0000000000000000/0000000000";
   /**
    * Request code that onActivityResult matches to recognise the camera's reply.
    */
   public static final int REQUEST_TAKE_PHOTO = 4;
   private static final int PERMISSIONS_REQUEST_CAMERA = 1;
   private static final int PERMISSION_WRITE_TO_EXTERNAL_STORAGE = 3;
   public static final int DIALOG_DATE = 1;
   private EditText userNameEditText;
   private Button tellYourNameButton;
   private Button setBirthDateButton;
   private Button takePictureButton;
   private ImageView learnButton;
   private Button otherAppsButton;
   /**
    * Holds null when no photo is set, the NO_PERMISSIONS_WERE_GRANTED marker after storage
    * permission is refused, or the absolute path of the newest capture file; isFieldsValid treats
    * any non-null value as a set photo.
    */
   private String mCurrentPhotoPath;
   /**
    * The month is zero-based, as DatePicker and DateFormatSymbols.getMonths use it; these three
    * values are the dialog's starting date until a saved or picked date replaces them.
    */
   private int datePickerYear = 2000;
   private int datePickerMonth = 0;
   private int datePickerDay = 1;
   private Intent resultIntent;
   private DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
   private SharedPreferences sharedPreferences;
   private ProgressBar pgsBar;
   /**
    * Path of the last photo confirmed by the camera or loaded at startup; createImageFile keeps
    * this file and onActivityResult falls back to it when a capture is cancelled.
    */
   private String oldPhotoPath;
   private InterstitialAd mInterstitialAd;
   private AdView mAdView;



   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requestWindowFeature inside configureFullPortraitScreen must run before setContentView,
      // and every findViewById below needs the layout set there.
      configureFullPortraitScreen ();
      // initComponents assigns sharedPreferences and the sdf time zone, so it must run before the
      // preference reads and the daily check that follow.
      initComponents();
      initElementsFromSharedPreferences();
      DefaultAnimationUtils.startPulseImage(learnButton, 800);
      updateDailyAttemps();
      initAdMob ();
      initRateUsDialog();
      FirebaseMessaging.getInstance().subscribeToTopic(FCM_TOPIC_NAME);
      // The interstitial is loaded once here; onClickLearnButton shows it only if loading has
      // finished by the time of the click.
      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId(ADD_MOB_INTER_ID);
      mInterstitialAd.loadAd(new AdRequest.Builder().build());
      mInterstitialAd.setAdListener(new AdListener(){

         @Override
         public void onAdClosed() {
            // Replaces whatever count remained, then continues to the result screen exactly as a
            // normal click would, which spends one of the REWARD attempts.
            sharedPreferences.edit().putInt(REMAINING_ATTEMPTS_KEY, REWARD).apply();
            moveToResultActivity();
         }

         @Override
         public void onAdFailedToLoad(int errorCode) {}

         @Override
         public void onAdLeftApplication() {}

         @Override
         public void onAdOpened() {}

         @Override
         public void onAdLoaded() {}
      });
   }

   private void updateDailyAttemps() {
      Date currentDate = new Date(System.currentTimeMillis());
      String today = sdf.format(currentDate);
      String lastLoginDate = sharedPreferences.getString(LAST_LOGIN_DATE_KEY, null);
      // The first run, and the first run on each later day, stores today's date and DEFAULT_ATTEMPTS.
      if (lastLoginDate == null || getDiffBetweenLastLoginAndToday(today, lastLoginDate) >= 1) {
         sharedPreferences.edit().putString(LAST_LOGIN_DATE_KEY, today).apply();
         sharedPreferences.edit().putInt(REMAINING_ATTEMPTS_KEY, DEFAULT_ATTEMPTS).apply();
      }
   }

   /**
    * Parses both strings back to midnight of their day and converts the millisecond difference to
    * whole days, truncating. Yesterday's date gives 24 hours and so 1, while a stored date later
    * than today gives a negative count, which updateDailyAttemps treats as no new day.
    */
   private int getDiffBetweenLastLoginAndToday(String today, String lastLoginDate) {
      Date firstDate = null;
      Date secondDate = null;
      try {
         secondDate = sdf.parse(lastLoginDate);
         firstDate = sdf.parse(today);
      } catch (ParseException e) {
         firstDate = null;
      }
      long diffInMillisec = firstDate.getTime() - secondDate.getTime();
      long diffInDays = TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS);
      return (int) diffInDays;
   }

   private void initRateUsDialog() {
      // With these settings the library's dialog becomes eligible after two days since install and
      // three launches, and choosing later postpones it by two days; monitor records this launch
      // before the check.
      AppRate appRate = AppRate.with(this)
              .setInstallDays(2)
              .setLaunchTimes(3)
              .setRemindInterval(2)
              .setShowLaterButton(true);
      appRate.monitor();
      AppRate.showRateDialogIfMeetsConditions(this);
   }

   private void configureFullPortraitScreen() {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_main);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   /**
    * A saved name marks a completed earlier run, and only then are the saved date, name and button
    * labels restored. Filling userNameEditText as well lets isFieldsValid pass without reopening
    * the name dialog.
    */
   private void initElementsFromSharedPreferences() {
      if (sharedPreferences.getString(SP_USER_NAME, null) != null) {
         datePickerYear = sharedPreferences.getInt(SP_YEAR, datePickerYear);
         datePickerDay = sharedPreferences.getInt(SP_DAY, datePickerDay);
         datePickerMonth = sharedPreferences.getInt(SP_MONTH, datePickerMonth);
         tellYourNameButton.setText(sharedPreferences.getString(SP_USER_NAME, ""));
         userNameEditText.setText(sharedPreferences.getString(SP_USER_NAME, ""));
         setDatePickerText();
      }
   }

   private void initAdMob() {
      MobileAds.initialize(this, ADD_MOB_ID);
      mAdView = findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
   }

   /**
    * Builds "<month name> <day>, <year>" in the default locale, where month 0 picks the first
    * entry of getMonths. isFieldsValid counts the date as chosen once this text differs from the
    * pick_your_birth_date string.
    */
   private void setDatePickerText() {
      String [] months = dateFormatSymbols.getMonths();
      String monthName = months[datePickerMonth];
      setBirthDateButton.setText(monthName + " " + datePickerDay + ", " + datePickerYear);
   }

   private void initComponents() {
      tellYourNameButton = findViewById(R.id.tellYourNameButton);
      setBirthDateButton = findViewById(R.id.pickYourBirthDate);
      takePictureButton = findViewById(R.id.takeApictureButton);
      learnButton = findViewById(R.id.learnButton);
      otherAppsButton = findViewById(R.id.otherApps);
      tellYourNameButton.setOnClickListener(this::onclickTellYourNameButton);
      setBirthDateButton.setOnClickListener(this::onClickSetBirthDateButton);
      takePictureButton.setOnClickListener(this::onClickTakePictureButton);
      learnButton.setOnClickListener(this::onClickLearnButton);
      otherAppsButton.setOnClickListener(this::onOtherAppsButtonClicked);
      // A placeholder, so the name reads in isFieldsValid and moveToResultActivity work before the
      // name dialog is ever opened; that dialog replaces it with a new EditText each time.
      userNameEditText = new EditText(this);
      resultIntent = new Intent(this, ResultActivity.class);

      sharedPreferences = this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
      String userPhotoPath = sharedPreferences.getString(USER_PHOTO_PATH, null);
      // A stored path, including the NO_PERMISSIONS_WERE_GRANTED marker, counts as a set photo and
      // becomes the one createImageFile preserves.
      if (userPhotoPath != null) {
         mCurrentPhotoPath = userPhotoPath;
         oldPhotoPath = mCurrentPhotoPath;
         takePictureButton.setText(getResources().getString(R.string.picture_is_set));
      }
      sdf.setTimeZone(TimeZone.getDefault());
      pgsBar = findViewById(R.id.spin_kit);
      DoubleBounce doubleBounce = new DoubleBounce();
      pgsBar.setIndeterminateDrawable(doubleBounce);
      // Kept hidden until moveToResultActivity shows it; its visibility also stops a second
      // delayed run from being queued.
      pgsBar.setVisibility(View.GONE);
   }

   private void onOtherAppsButtonClicked(View view) {
      Intent intent = new Intent(this, OurAppsActivity.class);
      startActivity(intent);
   }

   private void onclickTellYourNameButton(View v) {
      AlertDialog.Builder ownerNameAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
      ownerNameAlertDialog.setTitle(getResources ().getString(R.string.enter_your_name));
      // A new view per dialog avoids handing setView a view that still has a parent from an
      // earlier dialog.
      userNameEditText = new EditText(this);
      userNameEditText.setTextColor(Color.parseColor("#ffffff"));
      userNameEditText.setTextSize(50);
      userNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      userNameEditText.setLayoutParams(lp);
      ownerNameAlertDialog.setView(userNameEditText);
      ownerNameAlertDialog.setPositiveButton(ALERT_DIALOG_OK_BUTTON_TEXT, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
            String ownerNameText = userNameEditText.getText().toString();
            // A name with a line break shows a warning and leaves the button label unchanged; an
            // empty name restores the your_name label.
            if (ownerNameText.contains("\n") || ownerNameText.contains("\r\n")) {
               fireAlertDialogWithTitle(NEW_LINE_IN_NAME_DIALOG_MESSAGE);
            } else {
               if(ownerNameText.length() < 1) {
                  tellYourNameButton.setText(getResources ().getString(R.string.your_name));
               } else {
                  tellYourNameButton.setText(ownerNameText);
               }
            }
         }
      });
      ownerNameAlertDialog.show();
   }

   private void onClickTakePictureButton(View v) {
      onClickTakePicture();
   }

   /**
    * With both permissions the camera opens at once. Otherwise each missing permission is
    * requested, and onRequestPermissionsResult continues to the camera once the pair is complete.
    */
   private void onClickTakePicture() {
      boolean isCameraPermisionsGranted = isCameraPermisionsGranted();
      boolean isWriteToExternalStoragePermissionsGranted = isWriteToExternalStoragePermissionsGranted();
      if (isCameraPermisionsGranted && isWriteToExternalStoragePermissionsGranted) {
         dispatchTakePictureIntent();
      } else {
         if (!isCameraPermisionsGranted) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
         }
         if (!isWriteToExternalStoragePermissionsGranted) {
            requestWriteToExternalStoragePermission();
         }
      }
   }

   private void requestWriteToExternalStoragePermission() {
      ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_TO_EXTERNAL_STORAGE);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
         case PERMISSIONS_REQUEST_CAMERA: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && isWriteToExternalStoragePermissionsGranted()) {
               dispatchTakePictureIntent();
            } else {
               // A refused or still-incomplete camera grant moves on to asking for storage.
               requestWriteToExternalStoragePermission();
            }
            break;
         }
         case PERMISSION_WRITE_TO_EXTERNAL_STORAGE: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && isCameraPermisionsGranted()) {
               dispatchTakePictureIntent();
            } else {
               // Refusing storage stores a marker instead of a path and hides the photo button, so
               // the photo requirement in isFieldsValid is met without a picture;
               // dispatchTakePictureIntent shows the button again.
               mCurrentPhotoPath = NO_PERMISSIONS_WERE_GRANTED;
               sharedPreferences.edit().putString(USER_PHOTO_PATH, mCurrentPhotoPath).apply();
               takePictureButton.setVisibility(View.GONE);
            }
            break;
         }
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == REQUEST_TAKE_PHOTO) {
         try {
            if (resultCode == RESULT_OK) {
               File imgFile = new  File(mCurrentPhotoPath);
               // Decoding the file confirms the camera actually wrote the image before it becomes
               // the kept photo.
               Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imgFile));
               if (bmp != null) {
                  takePictureButton.setText(getResources().getString(R.string.picture_is_set));
                  oldPhotoPath = mCurrentPhotoPath;
               }
            } else {
               // On cancel the path reverts to the last photo set, or the one loaded at startup,
               // which createImageFile kept. With none, the photo requirement is unmet again.
               if (oldPhotoPath != null && !oldPhotoPath.isEmpty()) {
                  mCurrentPhotoPath = oldPhotoPath;
                  sharedPreferences.edit().putString(USER_PHOTO_PATH, mCurrentPhotoPath).apply();
               } else {
                  mCurrentPhotoPath = null;
                  sharedPreferences.edit().putString(USER_PHOTO_PATH, null).apply();
                  takePictureButton.setText(R.string.take_picture_button);
               }
            }
         } catch (Exception e) {
            // Read or decode failures are only logged; the button label and oldPhotoPath stay as
            // they were.
            e.printStackTrace();
         }
      }
   }

   private boolean isWriteToExternalStoragePermissionsGranted() {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
   }

   private boolean isCameraPermisionsGranted() {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
   }

   public void onClickLearnButton(View view) {
      // The fields are checked first, as the ad's path reaches the result screen from onAdClosed.
      // The ad shows only when no attempts remain and it has loaded. An unloaded ad falls through
      // to the normal path.
      if (!isFieldsValid()) {
         fireAlertDialogWithTitle(ALERT_DIALOG_TITLE);
      } else if (!isEnoughAttempts() && mInterstitialAd.isLoaded()) {
         mInterstitialAd.show();
      } else {
         moveToResultActivity();
      }
   }

   private void moveToResultActivity() {
      // A run is already waiting while the spinner shows.
      if (pgsBar.getVisibility() == View.VISIBLE) {
         return;
      }
      pgsBar.setVisibility(View.VISIBLE);
      // After a one-second pause with the spinner shown, saves the name and date, passes the name
      // to ResultActivity, spends one attempt and closes this screen. A count of 0 becomes -1
      // here.
      new Handler().postDelayed(new Runnable() {

         @Override
         public void run() {
            String userName = userNameEditText.getText().toString();
            populateSharedPreferences(userName);
            resultIntent.putExtra(NAME_ATTR, userName);
            int remainingAttempts = sharedPreferences.getInt(REMAINING_ATTEMPTS_KEY, 0);
            remainingAttempts -= 1;
            sharedPreferences.edit().putInt(REMAINING_ATTEMPTS_KEY, remainingAttempts).apply();
            MainActivity.this.startActivity(resultIntent);
            pgsBar.setVisibility(View.GONE);
            finish();
         }
      }, 1000);
   }

   private boolean isEnoughAttempts() {
      // A missing count reads as 0, which means no attempts.
      int remainingAttempts = sharedPreferences.getInt(REMAINING_ATTEMPTS_KEY, 0);
      return remainingAttempts > 0;
   }

   private void populateSharedPreferences(String userName) {
      // Each value goes in its own apply; initElementsFromSharedPreferences reads them back on the
      // next launch.
      sharedPreferences.edit().putString(SP_USER_NAME, userName).apply();
      sharedPreferences.edit().putInt(SP_YEAR, datePickerYear).apply();
      sharedPreferences.edit().putInt(SP_MONTH, datePickerMonth).apply();
      sharedPreferences.edit().putInt(SP_DAY, datePickerDay).apply();
   }

   private boolean isFieldsValid() {
      // Valid means a non-empty name in the current EditText, a birth-date label changed from its
      // initial string, and any non-null photo path.
      return userNameEditText.getText() != null &&
              (userNameEditText.getText().length() >= 1) &&
              !setBirthDateButton.getText().toString().equals(getResources().getString(R.string.pick_your_birth_date))
              && mCurrentPhotoPath != null;
   }


   private void fireAlertDialogWithTitle(String dialogMessage) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Set the alert dialog title
      builder.setTitle(dialogMessage);
      // Set a positive button and its click listener on alert dialog
      builder.setCancelable(false)
              .setPositiveButton(ALERT_DIALOG_OK_BUTTON_TEXT, (dialog, which) -> {
              });

      // Finally, make the alert dialog using builder
      AlertDialog dialog = builder.create();
      // Display the alert dialog on app interface
      dialog.show();
   }

   public void onClickSetBirthDateButton(View view) {
      // showDialog calls onCreateDialog only the first time for this id and reuses that dialog
      // afterwards, so its starting date is the one held when it was first built.
      showDialog(DIALOG_DATE);
   }

   protected Dialog onCreateDialog(int id) {
      if (id ==DIALOG_DATE) {
         return new DatePickerDialog(MainActivity.this, MainActivity.this::onDatePickerSet, datePickerYear, datePickerMonth, datePickerDay);
      }
      return super.onCreateDialog(id);
   }

   private void onDatePickerSet(DatePicker datePickerView, int year, int month,
                          int day) {
      if (year < MINIMUM_BIRTH_YEAR) {
         fireAlertDialogWithTitle(DOB_LESS_MIN_ERROR_MESSAGE);
      } else {
         datePickerYear = year;
         datePickerMonth = month;
         datePickerDay = day;
         setDatePickerText();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Repeats the daily reset when the activity comes back, so a screen left open past midnight
      // gets a fresh attempt; on launch this runs right after the call in onCreate.
      updateDailyAttemps();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   private void dispatchTakePictureIntent() {
      // Undoes the hiding done after a storage refusal.
      takePictureButton.setVisibility(View.VISIBLE);
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // Without an app to handle the capture intent, the click does nothing.
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
         File photoFile = null;
         try {
            photoFile = createImageFile();
         } catch (IOException ex) {
            Toast.makeText(this,
                    R.string.creating_file_error_message,
                    Toast.LENGTH_SHORT).show();
         }
         if (photoFile != null) {
            // The camera app writes through a content URI; getUriForFile needs a provider with
            // this authority whose paths cover the pictures directory.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.lanmebex.pastlife.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
         }
      }
   }

   private File createImageFile() throws IOException {
      // Deletes a previous file that never became the set photo, then empties the pictures
      // directory but for the set photo, which a cancelled camera restores.
      if (mCurrentPhotoPath != null && !mCurrentPhotoPath.isEmpty()
              && !mCurrentPhotoPath.equals(NO_PERMISSIONS_WERE_GRANTED) && !mCurrentPhotoPath.equals(oldPhotoPath)) {
         File f = new File(mCurrentPhotoPath);
         f.delete();
      }
      // Every file here except oldPhotoPath is deleted, so only the kept photo and the new file
      // remain afterwards.
      File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      for(File file : storageDir.listFiles()) {
         if (!file.getAbsolutePath().equals(oldPhotoPath)) {
            file.delete();
         }
      }
      // The timestamp prefix plus the random part that createTempFile adds keeps file names
      // distinct.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      String imageFileName = "JPEG_" + timeStamp + "_";
      File image = File.createTempFile(
              imageFileName,  /* prefix */
              ".jpg",         /* suffix */
              storageDir      /* directory */
      );
      image.deleteOnExit();
      // The path is stored before the camera runs, so onActivityResult must restore or clear it
      // when the capture is cancelled.
      mCurrentPhotoPath = image.getAbsolutePath();
      sharedPreferences.edit().putString(USER_PHOTO_PATH, mCurrentPhotoPath).apply();
      return image;
   }
}
