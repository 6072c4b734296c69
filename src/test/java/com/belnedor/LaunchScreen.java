/*
 * Starts the test server, launches HomeActivity and follows any activity it starts, but only while
 * the current one is finishing, so it stops on the first screen that stays open. After draining
 * the main looper it prints that screen's visible view tree and draws the decor view into a PNG.
 * The sizes come from the Config qualifiers, and native graphics mode lets the drawing produce
 * real pixels.
 */
package com.belnedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start's host part: launches the launcher activity, follows the activity it starts, prints the screen and writes a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        Activity shown = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = shadowOf(shown).getNextStartedActivity();
        // An activity that starts another but stays open is kept as the screen shown, and the loop
        // ends there.
        while (next != null && shown.isFinishing()) {
            // The component's class name is loaded by reflection so the next screen can be built
            // with its own intent.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next).setup().get();
            next = shadowOf(shown).getNextStartedActivity();
        }
        // Idling the main looper runs pending posted work, so the views are final before printing
        // and drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        print(decor, "");
        // The bitmap takes the decor's laid-out size; Bitmap.createBitmap throws if the width or
        // height is zero.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File("target/screenshots/start.png");
        // The directory is made relative to the working directory, under target.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view: its class, its resource id name, its text in quotes for
     * TextViews, and its bounds relative to the parent as [left,top widthxheight]. Children are
     * indented by two more spaces, and an invisible or gone view is skipped together with its
     * whole subtree.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids that are not positive, such as View.NO_ID, are printed without a name.
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
