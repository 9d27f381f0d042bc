/*
 * Launches the splash screen in Robolectric with native graphics and waits for the choice layout.
 * It then prints the backend address and the visible text of the screen, and writes a PNG of the
 * screen. describe walks the view tree recursively: it prints each visible TextView that has text,
 * indents two spaces per level, and tags Buttons.
 */
package com.app.bike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): the app in its host, Robolectric, against
 * the backend replacement. Prints the first screen and writes a screenshot to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashScreen splash = launch(SplashScreen.class);
        View choice = splash.findViewById(R.id.splash_choice_layout);
        waitFor("the first screen", 10, () -> choice.getVisibility() == View.VISIBLE);
        View root = splash.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        describe(root, text, "");
        // port is the backend replacement's port; the app's requests go to this base path.
        System.out.println("Backend replacement: http://127.0.0.1:" + port + "/bike/index.php/");
        System.out.println("First screen (" + splash.getClass().getSimpleName() + "):\n" + text);
        // The bitmap has the root view's laid-out size, and it only gets real pixels because the
        // class sets native graphics mode.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void describe(View v, StringBuilder out, String indent) {
        // A view that is not visible is skipped together with all its children, so text inside a
        // hidden container is never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            // Button extends TextView, so buttons pass the first check and only get the tag here.
            out.append(indent).append(v instanceof android.widget.Button ? "[button] " : "")
                    .append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                describe(((android.view.ViewGroup) v).getChildAt(i), out, indent + "  ");
            }
        }
    }
}
