/*
 * Builds the activity that the package manager's launch intent names, lets its background work run
 * for two seconds, drains the main looper and prints the visible leaves of the content view:
 * TextViews by their text, ImageViews by class and drawable.
 */
package com.brarovan.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import appserver.AppServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// Starts the server stand-in and the launcher activity under Robolectric, then prints what the
// screen shows. Not a test: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(app.getString(R.string.server_url), new File("stubs/appserver/ad"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible; the cast assumes the
        // launcher is an Activity.
        Activity activity = Robolectric.buildActivity((Class<Activity>) launcher, launch).setup().get();
        // A fixed two-second sleep lets request threads and image loads finish, then idle delivers
        // what they posted.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(launcher.getSimpleName());
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    private static void print(View view) {
        // Hidden groups are skipped with all their children; a visible leaf must be a TextView or
        // an ImageView, since any other is cast to ImageView.
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.isShown()) {
            System.out.println("  " + (view instanceof TextView ? ((TextView) view).getText()
                    : view.getClass().getSimpleName() + " " + ((ImageView) view).getDrawable()));
        }
    }
}
