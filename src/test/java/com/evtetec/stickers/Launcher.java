/*
 * Finds the launcher activity through the package manager instead of naming a class, so it follows
 * whatever the merged manifest declares. The AsyncTask executor is replaced before the activity is
 * built, and the main looper is drained afterwards. Together these make the work started during
 * setup finish before the screen is drawn and inspected. The checks print their findings instead
 * of asserting them.
 */
package com.evtetec.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pixar.stickers.onward_goo.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android would: the activity of the manifest's MAIN/LAUNCHER entry, created,
 * started and resumed at a phone's size. Saves a screenshot to target/screen.png and prints what
 * the screen holds. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match. If the manifest has no launcher entry, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Makes the intent explicit, naming the same class that buildActivity is given below.
        main.setClassName(context, launcher.activityInfo.name);
        // The whitelist check runs where it is started, as soon as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Runs whatever setup and the inline tasks posted to the main thread, so their effects
        // show in the screenshot.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under a Maven test run
        // is the module root. The target directory has to exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_container);
        View addButton = activity.findViewById(R.id.add_to_whatsapp_button);
        System.out.println("Started " + launcher.activityInfo.name + "; screenshot: target/screen.png");
        // getChildCount counts only the views laid out on screen, while getItemCount is the
        // adapter's total. The two differ when not every sticker fits.
        System.out.println("The grid shows " + grid.getChildCount() + " of " + grid.getAdapter().getItemCount()
                + " stickers; the add button " + (addButton.isShown() ? "shows" : "is hidden") + ".");
    }
}
