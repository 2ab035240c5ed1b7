package com.app.youjindi.mdyx;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.youjindi.mdyx.loginManager.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the replacement server, launches the launcher activity
 * through the manifest and MlmmApp under Robolectric, lets the screen settle, prints the texts of
 * what ends in front and writes its screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity splash = TestSupport.start(SplashActivity.class);
        TestSupport.waitFor(() -> false);
        Dialog dialog = TestSupport.latestDialog();
        View front = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : splash.getWindow().getDecorView();
        System.out.println("---- screen ----");
        for (String text : TestSupport.texts(front)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
        front.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
