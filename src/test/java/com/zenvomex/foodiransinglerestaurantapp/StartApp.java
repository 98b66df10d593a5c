/*
 * Native graphics and the fixed 360 by 640 dp xhdpi screen give the screenshots real pixels at a
 * known size. The walk ends at the first screen that starts nothing within five seconds.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, run by README's start command: launches the app's launcher activity
 * against the stub API server, follows each activity it starts, and for each screen prints its
 * texts and writes target/screens/N-Name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null; screen++) {
            // The class is loaded by the name in the intent's component, and the intent itself is
            // passed so that its extras reach the activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Idles the main looper every 10 ms for up to five wall-clock seconds and stops at the
            // first activity started.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View view = activity.getWindow().getDecorView();
            String name = screen + "-" + activity.getClass().getSimpleName();
            System.out.println("=== " + name + "\n" + texts(view));
            // The decor view must already have a size, since a zero width or height makes
            // createBitmap throw. At this density it is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
