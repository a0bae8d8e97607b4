/*
 * Starts the app under Robolectric with native graphics, so views draw real pixels. It checks that
 * the application object is MyApplication and that the launcher MainActivity shows the main
 * screen's counters, play button, game grid and ad container. It then renders the whole window to
 * a PNG.
 */
package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: MyApplication and the launcher MainActivity open the main screen as a user sees it;
 * a picture of it is saved to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startOpensTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the counters and grid are filled
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // On a fresh start no game is solved, and the counter is out of 50 games, matching the
        // grid size checked below.
        assertEquals("0/50", ((TextView) activity.findViewById(R.id.solved_count_tv)).getText().toString());
        // The play button's format string is filled with 1, the game a fresh start offers.
        assertEquals(activity.getString(R.string.fragment_main_play_btn, 1),
                ((Button) activity.findViewById(R.id.play_btn)).getText().toString());
        assertEquals(50, ((RecyclerView) activity.findViewById(R.id.games_grid)).getAdapter().getItemCount());
        // The ad container must already hold an AdView as its first child.
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
