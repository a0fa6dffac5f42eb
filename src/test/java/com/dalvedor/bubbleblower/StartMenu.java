/*
 * Renders the menu under Robolectric's native graphics mode and writes what its window shows to a
 * PNG file; the two save helpers are also used by SurfaceActivityTest to store a game frame.
 */
package com.dalvedor.bubbleblower;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/*
 * The start: Robolectric, the game's host here, launches the launcher activity, MainMenuActivity,
 * and what the screen shows is saved to target/screens/menu.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMenu {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Runs the work posted to the main looper, so layout and drawing are done before the
		// window is captured.
		shadowOf(Looper.getMainLooper()).idle();
		save(menu.getWindow().getDecorView(), "menu");
	}

	static void save(View view, String name) throws Exception {
		// The bitmap takes the view's laid-out size, so the view must already be measured; a zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	static void save(Bitmap bitmap, String name) throws Exception {
		// The folder is made if it is missing; a file of the same name is overwritten, and PNG
		// ignores the quality of 100.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
