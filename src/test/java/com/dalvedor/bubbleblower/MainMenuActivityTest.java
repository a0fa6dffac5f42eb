/*
 * Robolectric tests that drive the main menu on a 360 by 640 dp xhdpi screen (720 by 1280 pixels)
 * by clicking its views and checking what follows: the static switch flags, the switch icons, the
 * intents the menu starts and the state of its music player. The player sits in a private static
 * field read by reflection, and each check reads it afresh, because pause and resume can swap it
 * for a new object.
 */
package com.dalvedor.bubbleblower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMenuActivityTest {

	@Before
	public void setUp() {
		// ShadowMediaPlayer cannot prepare a data source it has no info for; this gives every
		// source a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Both switches are static and outlive any activity, so a test that flips one would carry
		// its value into the next; each test starts with both on.
		MainMenuActivity.SOUND_ON = true;
		MainMenuActivity.VIBRATION_ON = true;
	}

	/**
	 * The field is static, so get takes null; the result is whichever player the menu holds at the
	 * moment of the call.
	 */
	private static MediaPlayer music() throws Exception {
		Field field = MainMenuActivity.class.getDeclaredField("musicPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	private static View viewWithText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Views match when their text contains the one given, ignoring case; with no match get(0)
		// throws and the test fails.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void openingTheMenuSizesItAsksForABannerAndLoopsTheMusicUntilPausedAndANewPlayerOnResume() throws Exception {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		Button play = menu.findViewById(R.id.play);
		// 720 / 3.1 is about 232 pixels and 1280 / 5.8 about 221; the tolerance of 1 absorbs
		// rounding to whole pixels.
		assertEquals(720 / 3.1, play.getWidth(), 1);
		assertEquals(1280 / 5.8, play.getHeight(), 1);
		// Integer division: 1280 / 15 is 85.
		assertEquals(1280 / 15, menu.findViewById(R.id.textViewempty).getHeight());
		AdView banner = menu.findViewById(R.id.adView);
		// 100 pixels is a 50 dp banner at density 2, the height an AdView only measures to after
		// loadAd, so this shows the menu asked for an ad.
		assertEquals(100, banner.getHeight());
		assertTrue(music().isLooping());
		assertEquals(State.STARTED, shadowOf(music()).getState());
		assertEquals(R.raw.musica, shadowOf(music()).getSourceResId());
		controller.pause();
		MediaPlayer paused = music();
		// Pausing stops the player but leaves the same object in the field.
		assertEquals(State.STOPPED, shadowOf(paused).getState());
		controller.resume();
		// On resume the stopped player is released, and music() now returns a new player that has
		// been started.
		assertEquals(State.END, shadowOf(paused).getState());
		assertEquals(State.STARTED, shadowOf(music()).getState());
	}

	@Test
	public void playStartsTheGameAtTheCheckedDifficulty() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		int[] radios = { R.id.easy, R.id.medium, R.id.hard, R.id.strong };
		int[] difficulties = { MainGamePanel.EASY, MainGamePanel.MEDIUM, MainGamePanel.HARD, MainGamePanel.STRONG };
		for (int i = 0; i < radios.length; i++) {
			// Each pass checks one radio button and presses Play; getNextStartedActivity removes
			// the intent it returns, so every pass reads the one its own click started.
			menu.findViewById(radios[i]).performClick();
			menu.findViewById(R.id.play).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(SurfaceActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(difficulties[i], intent.getIntExtra("DIFFICULTY", 0));
			// The default of 0 shows that -1 was put into the intent rather than left out.
			assertEquals(-1, intent.getIntExtra("MODALITY", 0));
			assertEquals(-1, intent.getIntExtra("LEVEL", 0));
		}
	}

	@Test
	public void theMusicSwitchTurnsTheMusicOffAndOn() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ImageView musicSwitch = menu.findViewById(R.id.musiconoff);
		musicSwitch.performClick();
		// The first click turns sound off, shows the musicoff icon and stops the player; the
		// second click restores all three.
		assertFalse(MainMenuActivity.SOUND_ON);
		assertEquals(R.drawable.musicoff, shadowOf(musicSwitch.getDrawable()).getCreatedFromResId());
		assertEquals(State.STOPPED, shadowOf(music()).getState());
		musicSwitch.performClick();
		assertTrue(MainMenuActivity.SOUND_ON);
		assertEquals(R.drawable.musicon, shadowOf(musicSwitch.getDrawable()).getCreatedFromResId());
		assertEquals(State.STARTED, shadowOf(music()).getState());
	}

	@Test
	public void withTheMusicOffTheMenuStaysSilent() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.musiconoff).performClick();
		MediaPlayer stopped = music();
		// A second menu opened with sound off keeps the same stopped player instead of starting a
		// new one.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertEquals(stopped, music());
		assertEquals(State.STOPPED, shadowOf(stopped).getState());
	}

	@Test
	public void theVibrationSwitchFlipsVibration() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ImageView vibrationSwitch = menu.findViewById(R.id.vinbrationonoff);
		// Vibration has no player, so only the flag and the icon are checked.
		vibrationSwitch.performClick();
		assertFalse(MainMenuActivity.VIBRATION_ON);
		assertEquals(R.drawable.vibrationoff, shadowOf(vibrationSwitch.getDrawable()).getCreatedFromResId());
		vibrationSwitch.performClick();
		assertTrue(MainMenuActivity.VIBRATION_ON);
		assertEquals(R.drawable.vibrationon, shadowOf(vibrationSwitch.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void exitClosesTheMenu() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Exit is found by its shown text; clicking it only has to finish the menu.
		viewWithText(menu, "Exit").performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void infoOpensTheRulesOfTheGame() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		viewWithText(menu, "Info").performClick();
		// The started intent is given to a real InfoActivity, whose shown text must include the
		// black-bubble rule.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertTrue(viewWithText(info, "black bubble ends the game").isShown());
	}

	@Test
	public void backFromAGameChecksItsDifficultyAndEndGameClosesTheMenu() {
		Intent back = new Intent().putExtra("DIFFICULTY", MainGamePanel.HARD);
		// An intent carrying DIFFICULTY, like the one a game sends back, preselects that
		// difficulty and leaves the menu open.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, back).setup().get();
		assertEquals(R.id.hard, ((RadioGroup) menu.findViewById(R.id.difficultyRadioGroup)).getCheckedRadioButtonId());
		assertFalse(menu.isFinishing());
		Intent end = new Intent().putExtra("END_GAME", 1);
		// END_GAME set to 1 makes a freshly built menu finish at once.
		assertTrue(Robolectric.buildActivity(MainMenuActivity.class, end).setup().get().isFinishing());
	}
}
