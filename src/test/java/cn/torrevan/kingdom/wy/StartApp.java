package cn.torrevan.kingdom.wy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README "Start"), not a test: with the backend stand-in running, Android's
 * start of the app under Robolectric: the manifest's Application, then its LAUNCHER activity. It
 * waits for the home tab's replies, writes what the screen shows to target/start.png and prints
 * the visible texts. The screen is tall, so that the whole home tab is in the picture.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1500dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.shared();
        System.out.println("backend stand-in on 127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Wait until the home tab's four sections are filled, then a little for the images.
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !(filled(root, R.id.build_choose) && filled(root, R.id.provider_choose)
                && filled(root, R.id.main_choice_news) && filled(root, R.id.vp_banner))) {
            idle(50);
        }
        for (int i = 0; i < 40; i++) {
            idle(50);
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " written to " + png.getAbsolutePath());
        System.out.println("visible texts:");
        printTexts(root);
    }

    private static boolean filled(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
    }

    private static void idle(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(millis);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view.isShown() && text.length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
