/*
 * Drives MainActivity under Robolectric through its name and date dialogs, permission requests,
 * camera hand-off and learn flow. It checks what the activity writes to its shared preferences and
 * which screens it starts. Each test launches with start(), then uses helpers that click a button,
 * fill the latest dialog and idle the main looper so posted work runs. setUp resets library
 * singletons so each test behaves like a fresh process. Tests that need earlier state seed the
 * preferences before start(). The looper is advanced in simulated time, so the activity's delays
 * pass without real waiting.
 */
package com.lanmebex.pastlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application application;
    /**
     * The same preference file the activity uses, so tests can seed it before launch and read back
     * what the activity saved.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        preferences = application.getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE);
        // AppRate and FileProvider keep what the first context gave them for the whole process;
        // each test stands for a new process, with a new context.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Nulling the static field makes the next AppRate use build a new instance bound to this
        // test's context.
        singleton.set(null, null);
        Field pathStrategies = FileProvider.class.getDeclaredField("sCache");
        // Clearing the cached path strategies makes FileProvider read its paths again, from the
        // current context, so content Uris point into this test's directories.
        pathStrategies.setAccessible(true);
        ((Map<?, ?>) pathStrategies.get(null)).clear();
    }

    private MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the activity comes back
        // fully on screen. A second call in one test is a new launch that sees the first launch's
        // saved preferences.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String label(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String latestAlertTitle() {
        // Only the most recent AlertDialog is read, so an earlier alert is no longer reachable
        // once a newer one has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static String today() {
        // Formats with the activity's own date format, so the result compares equal to how it
        // stores the last login day.
        return MainActivity.sdf.format(new Date());
    }

    private static void typeName(MainActivity activity, String name) {
        // Opens the name dialog, types into its EditText and confirms. idle(0) then runs only the
        // work that is due now, so the label or the error alert is in place before the caller
        // checks.
        activity.findViewById(R.id.tellYourNameButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static void pickDate(MainActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.pickYourBirthDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in Calendar, so 6 means July.
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void launchShowsFullScreenButtonsAndSeedsTheFirstDay() {
        MainActivity activity = start();

        // Checked by mask, because other window flags may be set as well.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Your name", label(activity, R.id.tellYourNameButton));
        assertEquals("Pick your birth date", label(activity, R.id.pickYourBirthDate));
        assertEquals("Take a picture", label(activity, R.id.takeApictureButton));
        assertEquals("Other apps", label(activity, R.id.otherApps));
        assertNotNull(((ImageView) activity.findViewById(R.id.learnButton)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
        // A first launch with empty preferences stores today as the last login and starts with one
        // attempt. The rate library records this launch as its first.
        assertEquals(today(), preferences.getString(MainActivity.LAST_LOGIN_DATE_KEY, null));
        assertEquals(1, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, 0));
        assertEquals(1, application.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                .getInt("android_rate_launch_times", 0));
    }

    @Test
    public void attemptsRenewOnALaterDayButNotTheSameDay() {
        // Today's date with zero attempts: a launch on the same day must keep the zero.
        preferences.edit().putString(MainActivity.LAST_LOGIN_DATE_KEY, today())
                .putInt(MainActivity.REMAINING_ATTEMPTS_KEY, 0).commit();
        start();
        assertEquals(0, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, -1));

        // Moving the stored date back one day makes the next launch a new day. That launch refills
        // DEFAULT_ATTEMPTS and rewrites the date to today.
        String yesterday = MainActivity.sdf.format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        preferences.edit().putString(MainActivity.LAST_LOGIN_DATE_KEY, yesterday).commit();
        start();
        assertEquals(MainActivity.DEFAULT_ATTEMPTS, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, -1));
        assertEquals(today(), preferences.getString(MainActivity.LAST_LOGIN_DATE_KEY, null));
    }

    @Test
    public void nameDialogSetsLabelRejectsLineBreaksAndResetsOnEmpty() {
        MainActivity activity = start();

        typeName(activity, "Anna");
        assertEquals("Anna", label(activity, R.id.tellYourNameButton));

        // A name containing a line break is refused with an alert, and the button keeps the
        // earlier name.
        typeName(activity, "An\nna");
        assertEquals(MainActivity.NEW_LINE_IN_NAME_DIALOG_MESSAGE, latestAlertTitle());
        assertEquals("Anna", label(activity, R.id.tellYourNameButton));

        // An empty name puts the button's default text back rather than leaving an empty label.
        typeName(activity, "");
        assertEquals("Your name", label(activity, R.id.tellYourNameButton));
    }

    @Test
    public void dateDialogSetsLabelAndRejectsYearsBefore1930() {
        MainActivity activity = start();

        pickDate(activity, 1985, 6, 14);
        assertEquals("July 14, 1985", label(activity, R.id.pickYourBirthDate));

        // 1929 lies below the 1930 limit, so the alert appears and the label keeps the last
        // accepted date.
        pickDate(activity, 1929, 0, 1);
        assertEquals(MainActivity.DOB_LESS_MIN_ERROR_MESSAGE, latestAlertTitle());
        assertEquals("July 14, 1985", label(activity, R.id.pickYourBirthDate));
    }

    @Test
    public void withoutPermissionsItAsksAndAStorageDenialHidesTheButton() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.takeApictureButton).performClick();
        // The shadow exposes only the latest request. After the click, that request names storage
        // first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // A camera answer of any kind moves on to the storage request.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Answering the camera request, code 1, makes the activity go on to the storage request,
        // code 3.
        assertEquals(3, shadow.getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A storage denial stores the NO_PERMISSIONS_WERE_GRANTED marker as the photo path and
        // hides the picture button.
        assertEquals(MainActivity.NO_PERMISSIONS_WERE_GRANTED, preferences.getString(MainActivity.USER_PHOTO_PATH, null));
        assertEquals(View.GONE, activity.findViewById(R.id.takeApictureButton).getVisibility());
    }

    /**
     * Grants both permissions up front and registers an activity that answers
     * ACTION_IMAGE_CAPTURE, so the click goes straight to a camera app.
     */
    private MainActivity startWithCamera() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity match only filters that carry CATEGORY_DEFAULT,
        // so without it no camera would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(camera, filter);
        return start();
    }

    @Test
    public void cameraWritesToAFreshJpegAndOkSetsThePicture() throws Exception {
        MainActivity activity = startWithCamera();

        activity.findViewById(R.id.takeApictureButton).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content Uri under the app's FileProvider authority, not a file
        // path.
        assertEquals("content", output.getScheme());
        assertEquals("com.lanmebex.pastlife.fileprovider", output.getAuthority());
        File photo = new File(preferences.getString(MainActivity.USER_PHOTO_PATH, null));
        // The photo path is saved before the camera returns. It sits in the app-specific Pictures
        // directory with a JPEG_ prefix and a .jpg suffix, and the Uri's path ends with the same
        // file name.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().startsWith("JPEG_") && photo.getName().endsWith(".jpg"));
        assertTrue(output.getPath().endsWith(photo.getName()));

        // Writes a small real JPEG where the camera would, so the result handler finds a file it
        // can decode.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered for the same intent, so it reaches the activity's
        // onActivityResult with the request code it used.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("Picture is set", label(activity, R.id.takeApictureButton));
    }

    @Test
    public void cameraCancelRestoresTheEarlierPhotoOrTheDefaultLabel() throws Exception {
        MainActivity activity = startWithCamera();
        activity.findViewById(R.id.takeApictureButton).performClick();
        // With no earlier photo, a cancel clears the saved path and restores the default label.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(preferences.getString(MainActivity.USER_PHOTO_PATH, null));
        assertEquals("Take a picture", label(activity, R.id.takeApictureButton));

        // An existing file recorded as the earlier photo. Cancelling a new capture must bring this
        // path back, keep the file and show the set label.
        File earlier = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "earlier.jpg");
        assertTrue(earlier.createNewFile());
        preferences.edit().putString(MainActivity.USER_PHOTO_PATH, earlier.getAbsolutePath()).commit();
        // Relaunching after seeding lets the activity start with the earlier photo on record.
        activity = start();
        activity.findViewById(R.id.takeApictureButton).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(earlier.getAbsolutePath(), preferences.getString(MainActivity.USER_PHOTO_PATH, null));
        assertTrue(earlier.exists());
        assertEquals("Picture is set", label(activity, R.id.takeApictureButton));
    }

    @Test
    public void learnWithAFieldMissingAlertsAndStays() {
        MainActivity activity = start();
        typeName(activity, "Anna");

        // Only the name is set, so the click raises ALERT_DIALOG_TITLE. Idling a second then
        // confirms that no delayed step starts a screen or finishes the activity.
        activity.findViewById(R.id.learnButton).performClick();
        assertEquals(MainActivity.ALERT_DIALOG_TITLE, latestAlertTitle());
        idle(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void learnWithAllSetSavesTakesAnAttemptAndOpensTheResult() {
        // The denial marker as photo path lets learn go ahead without a real picture.
        preferences.edit().putString(MainActivity.USER_PHOTO_PATH, MainActivity.NO_PERMISSIONS_WERE_GRANTED).commit();
        MainActivity activity = start();
        typeName(activity, "Anna");
        pickDate(activity, 1985, 6, 14);

        activity.findViewById(R.id.learnButton).performClick();
        // The spinner shows at once, while saving waits: the name is not stored until the looper
        // is advanced.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spin_kit).getVisibility());
        assertNull(preferences.getString(MainActivity.SP_USER_NAME, null));
        // One simulated second covers the delayed step that saves the fields, uses an attempt and
        // opens ResultActivity.
        idle(1000);

        assertEquals("Anna", preferences.getString(MainActivity.SP_USER_NAME, null));
        assertEquals(1985, preferences.getInt(MainActivity.SP_YEAR, 0));
        // The stored month keeps the picker's zero-based 6, not 7.
        assertEquals(6, preferences.getInt(MainActivity.SP_MONTH, 0));
        assertEquals(14, preferences.getInt(MainActivity.SP_DAY, 0));
        // The first day's single attempt is used up, so 1 becomes 0.
        assertEquals(0, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, -1));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Anna", result.getStringExtra(MainActivity.NAME_ATTR));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outOfAttemptsTheClosedAdGivesTwoAndOpensTheResult() {
        preferences.edit().putString(MainActivity.LAST_LOGIN_DATE_KEY, today())
                .putInt(MainActivity.REMAINING_ATTEMPTS_KEY, 0)
                .putString(MainActivity.USER_PHOTO_PATH, MainActivity.NO_PERMISSIONS_WERE_GRANTED).commit();
        MainActivity activity = start();
        typeName(activity, "Anna");
        pickDate(activity, 1985, 6, 14);

        activity.findViewById(R.id.learnButton).performClick();
        // With zero attempts left, the click credits REWARD right away, before any delayed step
        // runs.
        assertEquals(MainActivity.REWARD, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, -1));
        idle(1000);

        // The delayed step then uses one attempt, leaving REWARD minus one. The expected 1 matches
        // a REWARD of 2, the two named in the test.
        assertEquals(1, preferences.getInt(MainActivity.REMAINING_ATTEMPTS_KEY, -1));
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relaunchPutsBackTheSavedNameAndDate() {
        // Month 0 with day 3 must show as January 3, so the saved month is read back zero-based.
        preferences.edit().putString(MainActivity.SP_USER_NAME, "Anna").putInt(MainActivity.SP_YEAR, 1985)
                .putInt(MainActivity.SP_MONTH, 0).putInt(MainActivity.SP_DAY, 3).commit();
        MainActivity activity = start();

        assertEquals("Anna", label(activity, R.id.tellYourNameButton));
        assertEquals("January 3, 1985", label(activity, R.id.pickYourBirthDate));
    }

    @Test
    public void rateDialogShowsOnceTwoDaysInstalledAndLaunchedThreeTimes() {
        // Install is backdated three days and one earlier launch is counted. The first start()
        // below makes two launches and shows nothing; the second makes three and must show the
        // rate dialog.
        application.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))
                .putInt("android_rate_launch_times", 1).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(application.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle());
    }

    @Test
    public void otherAppsButtonOpensTheOtherAppsScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.otherApps).performClick();
        assertEquals(OurAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
