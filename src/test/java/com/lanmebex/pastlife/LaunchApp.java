/*
 * Boots the app under Robolectric the way a launcher would. The manifest's content providers are
 * created first. The package's launch intent is then resolved to its activity class, and that
 * activity is built through its full lifecycle. The main looper is run for a simulated second so
 * that posted work settles. After that the view tree is walked, and each app-defined view is
 * printed with its resource name, class, text and hidden state. installContentProviders is public
 * so other tests can reuse the same provider setup.
 */
package com.lanmebex.pastlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the device, and prints what its
 * screen shows. Not a test: run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Done before the activity is built, because a device creates manifest providers before
        // any activity starts.
        installContentProviders(application);
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // resolveActivity maps the launcher intent to the activity the manifest declares for it.
        // Its class name is then loaded by reflection. If the manifest declares no launcher
        // activity, this lookup fails.
        ActivityInfo activityInfo = application.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(Class.forName(activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Idling the main looper for a simulated second lets delayed posts from the lifecycle
        // callbacks run before the screen is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** The device's part: each provider of the manifest is created before the app starts. */
    public static void installContentProviders(Application application) throws Exception {
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
    }

    private static void print(View view, String indent) {
        // Views without an id are skipped, and so are views whose id is not above 0x7f000000. Only
        // ids in the app's own resource range get printed.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " " + view.getClass().getSimpleName() + text + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list in tree order. Hidden
                // groups are still descended into, and their children are printed too.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
