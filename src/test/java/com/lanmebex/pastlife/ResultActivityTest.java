/*
 * Launches ResultActivity with a name extra and a photo path seeded in the shared preferences. It
 * then checks the famous person shown, the user picture, both share actions, the prediction dialog
 * and the try-again button. Any of the persons may be shown, so tests find the one on screen by
 * matching its name against DataUtils' list. Shared messages are rebuilt from the description on
 * screen, so they hold whichever person was picked.
 */
package com.lanmebex.pastlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.pastlife.models.FamousPersonData;
import com.lanmebex.pastlife.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * The app's store page link that both share actions must carry.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.lanmebex.pastlife";

    private ResultActivity start(String photoPath) {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the activity is built so it is in place when the activity starts. A null
        // path removes the key.
        context.getSharedPreferences(MainActivity.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.USER_PHOTO_PATH, photoPath).commit();
        Intent intent = new Intent(context, ResultActivity.class).putExtra(MainActivity.NAME_ATTR, "Anna");
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shownResource(ResultActivity activity, int id) {
        // Reads which drawable resource the ImageView shows, from the shadow's record of what it
        // was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The person's description, as the screen shows it after the details prefix. */
    private static String description(ResultActivity activity) {
        // Skips the prefix plus the single space that follows it.
        return text(activity, R.id.details).substring(activity.getString(R.string.details_prefix).length() + 1);
    }

    @Test
    public void showsTheNameTheIncognitoPictureAndOneOfThePersons() {
        ResultActivity activity = start(null);

        assertEquals("Anna", text(activity, R.id.userName));
        // With no photo path, the incognito drawable is shown.
        assertEquals(R.drawable.incognito4, shownResource(activity, R.id.userPicture));
        FamousPersonData shown = null;
        for (FamousPersonData person : DataUtils.getDataUtils(activity).getFamousPersons().values()) {
            if (person.getFullName().equals(text(activity, R.id.famousPersonName))) {
                shown = person;
            }
        }
        assertEquals(shown.getImageResourceId(), shownResource(activity, R.id.famousPersonPicture));
        assertEquals(activity.getString(R.string.details_prefix) + " " + shown.getDescription(), text(activity, R.id.details));

        // The denial marker is treated as having no photo, too.
        activity = start(MainActivity.NO_PERMISSIONS_WERE_GRANTED);
        assertEquals(R.drawable.incognito4, shownResource(activity, R.id.userPicture));
    }

    @Test
    public void thePhotoIsTurnedUprightByItsExifOrientation() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // A 40x20 JPEG tagged ROTATE_90 must come out 20 wide and 40 high, which proves the
        // activity rotates by the EXIF tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ResultActivity activity = start(photo.getAbsolutePath());

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.userPicture)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void shareViaOffersAChooserWithTheMessageAndTheStoreLink() {
        ResultActivity activity = start(null);
        activity.findViewById(R.id.shareViaButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is "You were ", the description, the download phrase and the store link, each
        // joined by one space.
        assertEquals("You were " + description(activity) + " " + activity.getString(R.string.download_app_here)
                + " " + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOnFacebookHandsOnTheMessageAsQuoteAndTheStoreLink() {
        ResultActivity activity = start(null);
        activity.findViewById(R.id.shareFbButton).performClick();

        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        // Facebook gets the message without the download phrase as quote, and the store link as u.
        assertEquals("You were " + description(activity), page.getQueryParameter("quote"));
        assertEquals(STORE_LINK, page.getQueryParameter("u"));
    }

    @Test
    public void predictionOkOpensTheStoreAndCancelClosesTheDialog() {
        ResultActivity activity = start(null);

        activity.findViewById(R.id.predictionForTomorrow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.prediction_for_tomorrow_message), shadowOf(dialog).getMessage());
        // The negative button only dismisses; idling lets the dismissal run, and no screen is
        // started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.predictionForTomorrow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The positive button opens a different package id from the one in the share link.
        assertEquals("market://details?id=com.lanmebex.past.life", market.getDataString());
    }

    @Test
    public void tryAgainOpensTheStartScreenAndFinishes() {
        ResultActivity activity = start(null);
        // Starts MainActivity and finishes this screen, so back does not return to the old result.
        activity.findViewById(R.id.tryAgainButton).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
