// Starts the app the way its host does: the content server stand-in over stubs/content, the
// launcher activity from the manifest, then the app's own flow up to the Home screen. Writes
// target/start-screen.png and target/home-screen.png and prints what each screen shows.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = AppHost.serve(AppHost.CONTENT);
        try {
            AppHost.connect(new File("target/external-storage"));
            Activity welcome = AppHost.launch();
            View screen = welcome.getWindow().getDecorView();
            AppHost.waitUntil(() -> AppHost.texts(screen).contains("Press anywhere to continue"));
            show("Start screen", screen, "target/start-screen.png");

            AppHost.tap(screen, screen.getWidth() / 2f, screen.getHeight() / 2f);
            Activity home = AppHost.start(shadowOf(welcome).getNextStartedActivity());
            long end = System.currentTimeMillis() + 3000;
            AppHost.waitUntil(() -> System.currentTimeMillis() > end);
            show("Home screen", home.getWindow().getDecorView(), "target/home-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void show(String name, View screen, String png) throws IOException {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " (" + png + "): " + String.join(" | ", AppHost.texts(screen)));
    }
}
