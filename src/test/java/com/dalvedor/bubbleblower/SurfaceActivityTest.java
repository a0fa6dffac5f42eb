/*
 * Robolectric tests that start a game the way the player does, from the menu's Play button, and
 * then drive SurfaceGame directly: they read and write its private fields by reflection, tap the
 * panel with synthetic touch events and call the panel's render on their own bitmaps, both to
 * inspect pixels and to let the game react to fields just set. Most tests never create the
 * surface, so no render thread runs and frames happen only when a test draws one; the tests that
 * do create it stop it again, by themselves or in tearDown. The game's timer runs on its own,
 * which is why some helpers poll with sleeps and bounded retries.
 */
package com.dalvedor.bubbleblower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SurfaceActivityTest {

	/**
	 * Column indexes into a bubble's row of bubbleMatrix as these tests use them: GOSTART 1 marks
	 * a launched bubble, GODOWN 1 a popped one, COLOR indexes Multimedia.bubble, and POSX and POSY
	 * give the top-left corner of its image.
	 */
	private static final int GOSTART = 0, COLOR = 3, POSX = 8, POSY = 9, GODOWN = 10;

	private ActivityController<SurfaceActivity> controller;
	private SurfaceActivity activity;
	private MainGamePanel panel;
	private SurfaceGame game;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainMenuActivity.SOUND_ON = true;
		MainMenuActivity.VIBRATION_ON = true;
	}

	@After
	public void tearDown() {
		// Only a test that created the surface has a live game thread, and it is stopped through
		// surfaceDestroyed before the activity goes; an activity the test already destroyed is
		// left alone. Every test must have called play, or panel is null here.
		if (panel.threadGame.isAlive())
			destroySurface();
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/* Starts a game as the player does: the difficulty is checked on the menu, then Play. */
	private void play(int difficultyButton) {
		// A real menu builds the intent, so the game gets exactly the extras that Play puts in.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(difficultyButton).performClick();
		menu.findViewById(R.id.play).performClick();
		controller = Robolectric.buildActivity(SurfaceActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		activity = controller.get();
		// The content view's first child is the FrameLayout that SurfaceActivity builds; its child
		// 0 is the game panel and child 1 the banner.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		panel = (MainGamePanel) layout.getChildAt(0);
		game = panel.bubbleblower;
	}

	private void createSurface() {
		// Robolectric's fake holder does not fire its callbacks by itself; calling surfaceCreated
		// on each registered one is what starts the panel's game thread.
		for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(panel.getHolder());
	}

	private void destroySurface() {
		for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(panel.getHolder());
	}

	private Object get(String name) throws Exception {
		// The value comes back boxed, so an int field equals an Integer and a short field only a
		// Short, hence the (short) casts on typeEndGame.
		Field field = SurfaceGame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	private void set(String name, Object value) throws Exception {
		Field field = SurfaceGame.class.getDeclaredField(name);
		field.setAccessible(true);
		// Field.set unboxes the value, so passing 0 or 42 writes an int field.
		field.set(game, value);
	}

	private double[][] bubbles() throws Exception {
		return (double[][]) get("bubbleMatrix");
	}

	private Bitmap frame() {
		// A full-screen bitmap; tests draw one after changing a field so the game reacts before
		// they assert, as timeOut does.
		Bitmap bitmap = Bitmap.createBitmap(SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		panel.render(new Canvas(bitmap));
		return bitmap;
	}

	private void tap(float x, float y) {
		// A one-finger ACTION_DOWN at (x, y) with zero times and no meta state.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/* Waits for the game's timer to launch a bubble, then draws a frame so that it has a place. */
	private int flyingBubble() throws Exception {
		// Up to 100 polls 100 ms apart, about ten seconds; the first bubble found launched but not
		// popped is taken.
		for (int wait = 0; wait < 100; wait++) {
			double[][] matrix = bubbles();
			for (int i = 0; i < (Integer) get("numberBubbles"); i++)
				if (matrix[i][GOSTART] == 1 && matrix[i][GODOWN] == 0) {
					Thread.sleep(20);
					frame();
					return i;
				}
			Thread.sleep(100);
		}
		fail("the timer launched no bubble");
		return -1;
	}

	private void tapBubble(int i) throws Exception {
		double[] bubble = bubbles()[i];
		// The centre is the top-left corner plus half the width of the image for the bubble's
		// colour, added to both x and y.
		int half = Multimedia.bubble[(int) bubble[COLOR]].getWidth() / 2;
		tap((float) bubble[POSX] + half, (float) bubble[POSY] + half);
	}

	/* Every bubble of the level is launched and all but the one given (-1: none) are popped. */
	private double[][] popAllBut(int standing) throws Exception {
		// The array is the game's own object, so these writes take effect on its next frame;
		// popAllBut(0) leaves bubble 0 launched and standing, popAllBut(-1) pops every bubble.
		double[][] matrix = bubbles();
		for (int i = 0; i < (Integer) get("numberBubbles"); i++) {
			matrix[i][GOSTART] = 1;
			matrix[i][GODOWN] = i == standing ? 0 : 1;
		}
		return matrix;
	}

	private void timeOut() throws Exception {
		set("timeRemaining", 0);
		frame();
	}

	/* The restart's one-in-fifteen draw gives the value asked for; the other draws stay random. */
	private void restartDrawGives(final int value) throws Exception {
		set("rand", new Random() {
			// Only calls with a bound of 15 are fixed: 1 leads to the interstitial and 0 to the
			// rating dialog, as the two restart tests rely on.
			public int nextInt(int bound) {
				return bound == 15 ? value : super.nextInt(bound);
			}
		});
	}

	private void tapRestart() {
		// The point aimed at lies half the restart image's width above the bottom edge, at the
		// horizontal centre.
		tap(SurfaceActivity.SCREEN_WIDTH / 2, SurfaceActivity.SCREEN_HEIGHT - Multimedia.restart.getWidth() / 2);
	}

	private static boolean near(int color, int expected) {
		// Each colour channel must be within 9 of the expected one and alpha is ignored, so scaled
		// or blended pixels still match.
		return Math.abs(Color.red(color) - Color.red(expected)) < 10 && Math.abs(Color.green(color) - Color.green(expected)) < 10
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 10;
	}

	@Test
	public void aGameStartsAtTheChosenDifficultyAndDrawsBubblesAndTheHud() throws Exception {
		play(R.id.hard);
		// DIFFICULTY is the static that SurfaceActivity's back key later puts into the menu's
		// intent.
		assertEquals(MainGamePanel.HARD, MainGamePanel.DIFFICULTY);
		createSurface();
		// With a surface the game thread runs and the game music starts from its own resource.
		assertTrue(panel.threadGame.isAlive());
		assertEquals(State.STARTED, shadowOf(SurfaceGame.getMultimediaGame()).getState());
		assertEquals(R.raw.retrosound, shadowOf(SurfaceGame.getMultimediaGame()).getSourceResId());
		int i = flyingBubble();
		Bitmap frame = frame();
		StartMenu.save(frame, "game");
		double[] bubble = bubbles()[i];
		int half = Multimedia.bubble[(int) bubble[COLOR]].getWidth() / 2;
		// The pixel at the bubble's centre must match the centre of its image, so the bubble is
		// drawn where its row places it.
		int center = frame.getPixel((int) bubble[POSX] + half, (int) bubble[POSY] + half);
		assertTrue(near(center, Multimedia.bubble[(int) bubble[COLOR]].getPixel(half, half)));
		// The bottom-left pixel shows the first level's background; level two expects a different
		// colour at the same point.
		assertTrue(near(frame.getPixel(1, SurfaceActivity.SCREEN_HEIGHT - 2), 0xFF3E6A8A));
		boolean hudText = false;
		// The HUD is looked for in the left third of the screen, on the row five pixels above a
		// twenty-second of its height, where any one pixel of the HUD text colour is enough.
		for (int x = 0; x < SurfaceActivity.SCREEN_WIDTH / 3; x++)
			hudText |= near(frame.getPixel(x, SurfaceActivity.SCREEN_HEIGHT / 22 - 5), 0xFFFFFF80);
		assertTrue(hudText);
	}

	@Test
	public void aTapPopsAFlyingBubbleForItsPoints() throws Exception {
		play(R.id.easy);
		int i = flyingBubble();
		int color = (int) bubbles()[i][COLOR];
		tapBubble(i);
		assertEquals(1.0, bubbles()[i][GODOWN], 0);
		// Expected points by colour band: below 10 gives 1, 10 to 19 gives 5, 20 and up gives 10.
		assertEquals(color < 10 ? 1 : color < 20 ? 5 : 10, get("currentScore"));
		assertTrue((Boolean) get("startParticles"));
		boolean popped = false;
		for (int sound : new int[] { R.raw.g1, R.raw.g2, R.raw.g3, R.raw.g4, R.raw.g5 })
			popped |= shadowOf(Multimedia.soundPool).wasResourcePlayed(sound);
		assertTrue(popped);
		// With vibration on, a pop asks for a 25 ms vibration.
		assertEquals(25, shadowOf(Multimedia.vibe).getMilliseconds());
	}

	@Test
	public void eachColourBandScoresItsOwnPointsAndVibratesOnlyWhenOn() throws Exception {
		play(R.id.easy);
		MainMenuActivity.VIBRATION_ON = false;
		int i = flyingBubble();
		int[] colors = { 5, 15, 25 };
		// Scores add up on the same bubble, set back to unpopped before each tap: 1, then 1 + 5 =
		// 6, then 6 + 10 = 16.
		int[] scores = { 1, 6, 16 };
		for (int band = 0; band < 3; band++) {
			bubbles()[i][COLOR] = colors[band];
			bubbles()[i][GODOWN] = 0;
			tapBubble(i);
			assertEquals(scores[band], get("currentScore"));
		}
		assertFalse(shadowOf(Multimedia.vibe).isVibrating());
	}

	@Test
	public void aFurtherFingerPopsTheBubbleUnderItAfterAnEarlierFingerLifted() throws Exception {
		play(R.id.easy);
		int i = flyingBubble();
		double[] bubble = bubbles()[i];
		int half = Multimedia.bubble[(int) bubble[COLOR]].getWidth() / 2;
		// the first finger (id 0) is lifted; finger id 1 stays at a corner, finger id 2 comes down on the bubble
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int p = 0; p < 2; p++) {
			properties[p] = new MotionEvent.PointerProperties();
			properties[p].id = p + 1;
			coords[p] = new MotionEvent.PointerCoords();
		}
		coords[1].x = (float) bubble[POSX] + half;
		coords[1].y = (float) bubble[POSY] + half;
		// Pointer index 1, the one with id 2, is the acting finger and no pointer has id 0; the
		// assertion expects the pop to come from the coordinates at the action index.
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(1.0, bubbles()[i][GODOWN], 0);
	}

	@Test
	public void aBlackBubbleEndsTheGame() throws Exception {
		play(R.id.medium);
		int i = flyingBubble();
		// Colour 30 makes the flying bubble black; tapping it must end the game with end type 2
		// and the game-over sound.
		bubbles()[i][COLOR] = 30;
		tapBubble(i);
		assertTrue((Boolean) get("endGame"));
		assertEquals((short) 2, get("typeEndGame"));
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.gameover));
	}

	@Test
	public void easyNeverLaunchesABlackBubble() throws Exception {
		play(R.id.easy);
		// every draw takes the highest colour it may; with 5 seconds left the timer launches every bubble at once
		set("rand", new Random() {
			public int nextInt(int bound) {
				// bound - 1 is the largest value nextInt may return, so every colour draw lands at
				// the top of its range.
				return bound - 1;
			}
		});
		int launched = 0;
		for (int wait = 0; wait < 50 && launched < 12; wait++) {
			set("timeRemaining", 5);
			Thread.sleep(100);
			launched = 0;
			for (int i = 0; i < 12; i++)
				launched += (int) bubbles()[i][GOSTART];
		}
		assertEquals(12, launched);
		// Even at the highest draw, every colour stays below 30.
		for (int i = 0; i < 12; i++)
			assertTrue(bubbles()[i][COLOR] < 30);
	}

	@Test
	public void timeRunningOutWithBubblesLeftEndsTheGame() throws Exception {
		play(R.id.easy);
		// Bubbles are still unpopped, so running out of time is end type 1, unlike type 2 for a
		// black bubble.
		timeOut();
		assertTrue((Boolean) get("endGame"));
		assertEquals((short) 1, get("typeEndGame"));
	}

	@Test
	public void blackBubblesNeedNoPopping() throws Exception {
		play(R.id.strong);
		// Everything is popped except bubble 0, which is made black with colour 31.
		popAllBut(0)[0][COLOR] = 31;
		timeOut();
		assertFalse((Boolean) get("endGame"));
		set("timeRemaining", 5);
		frame();
		assertTrue((Boolean) get("successInLevel"));
	}

	@Test
	public void clearingEveryBubbleCompletesTheLevelAndStartsTheNext() throws Exception {
		play(R.id.easy);
		popAllBut(-1);
		// A frame with every bubble popped starts the level-completed countdown and its sound.
		frame();
		assertTrue(game.enableDownTimeCompleted);
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.levelcompleted));
		// the last second of the pause shows "Level 2"
		for (int wait = 0; wait < 60 && (Boolean) get("enableGameRepaint"); wait++)
			Thread.sleep(100);
		// The loop above allows up to six seconds for repainting to stop during the pause.
		assertFalse((Boolean) get("enableGameRepaint"));
		// Frames are drawn for up to three more seconds until level 2 begins, with 16 bubbles and
		// its own background colour.
		for (int wait = 0; wait < 30 && game.currentLevel == 1; wait++) {
			Thread.sleep(100);
			frame();
		}
		assertEquals(2, game.currentLevel);
		assertEquals(16, get("numberBubbles"));
		assertTrue(near(frame().getPixel(1, SurfaceActivity.SCREEN_HEIGHT - 2), 0xFF4A7A5A));
	}

	@Test
	public void aBetterScoreIsKeptPerDifficulty() throws Exception {
		play(R.id.easy);
		set("currentScore", 42);
		timeOut();
		assertTrue((Boolean) get("newBestRecord"));
		// Easy's best score is kept in BubbleBlower1.txt on external storage as plain decimal
		// text.
		File file = new File(Environment.getExternalStorageDirectory(), "BubbleBlower1.txt");
		assertEquals("42", new String(Files.readAllBytes(file.toPath())));
		// Each game is closed before the next play, since tearDown only reaches the last
		// controller.
		controller.pause().stop().destroy();
		play(R.id.easy);
		assertEquals(42, get("bestRecord"));
		controller.pause().stop().destroy();
		// Another difficulty reads its own record, which is still 0.
		play(R.id.hard);
		assertEquals(0, get("bestRecord"));
	}

	@Test
	public void leavingTheScreenPausesAndThePlayButtonResumes() throws Exception {
		play(R.id.easy);
		controller.pause();
		assertTrue(game.onPause);
		// The pause screen draws the play image centred; the sampled point lies a third of its
		// height below the screen centre, five sixths down the image.
		assertTrue(near(frame().getPixel(SurfaceActivity.SCREEN_WIDTH / 2, SurfaceActivity.SCREEN_HEIGHT / 2 + Multimedia.play.getHeight() / 3),
				Multimedia.play.getPixel(Multimedia.play.getWidth() / 2, Multimedia.play.getHeight() * 5 / 6)));
		int time = (Integer) get("timeRemaining");
		// More than a second passes with the timer frozen, so the remaining time must be
		// unchanged.
		Thread.sleep(1200);
		assertEquals(time, get("timeRemaining"));
		controller.resume();
		// A tap on the centre, where the play image is, resumes the game with the start sound.
		tap(SurfaceActivity.SCREEN_WIDTH / 2, SurfaceActivity.SCREEN_HEIGHT / 2);
		assertFalse(game.onPause);
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.start));
	}

	@Test
	public void restartAfterGameOverStartsANewGameBehindTheInterstitial() throws Exception {
		play(R.id.easy);
		// Draw 1 sends the restart to the interstitial rather than the rating.
		restartDrawGives(1);
		set("currentScore", 7);
		timeOut();
		tapRestart();
		assertFalse((Boolean) get("endGame"));
		assertEquals(0, get("currentScore"));
		assertEquals(1, game.currentLevel);
		// Robolectric records the latest dialog shown, here the interstitial covering the new
		// game.
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
	}

	@Test
	public void aRestartWaitsForTheFrameBeingDrawn() throws Exception {
		play(R.id.easy);
		timeOut();
		final Bitmap background = Multimedia.campo;
		final CountDownLatch drawing = new CountDownLatch(1), drawn = new CountDownLatch(1);
		// drawBitmap blocks the render thread mid-frame: it signals drawing, then waits for drawn.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888)) {
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawing.countDown();
				try {
					drawn.await();
				} catch (InterruptedException e) {
				}
				super.drawBitmap(bitmap, src, dst, paint);
			}
		};
		// The proxy holder hands out this canvas from lockCanvas and returns null from every other
		// method.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		MainThread render = new MainThread(holder, panel);
		render.setThredActive(true);
		render.start();
		// Once drawing is reached the render thread is inside a frame when the restart is asked
		// for through starOut.
		drawing.await();
		SurfaceGame.starOut = true;
		Thread.sleep(600);
		// While the frame is held for 600 ms, the background must not be recycled and the restart
		// must not have happened.
		assertFalse(background.isRecycled());
		assertTrue((Boolean) get("endGame"));
		// Releasing the frame and stopping the render thread lets the restart go ahead within two
		// seconds, and only then is the old background recycled.
		drawn.countDown();
		render.setThredActive(false);
		render.join();
		for (int wait = 0; wait < 20 && (Boolean) get("endGame"); wait++)
			Thread.sleep(100);
		assertFalse((Boolean) get("endGame"));
		assertTrue(background.isRecycled());
	}

	@Test
	public void oneRestartInFifteenAsksForARatingInstead() throws Exception {
		play(R.id.easy);
		// Draw 0 makes the restart ask for a rating instead, so the game stays over.
		restartDrawGives(0);
		timeOut();
		tapRestart();
		assertTrue((Boolean) get("endGame"));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so any posted click handling runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dalvedor.bubbleblower", store.getDataString());
	}

	@Test
	public void theBannerShowsOnlyAtGameOver() throws Exception {
		play(R.id.easy);
		AdView banner = (AdView) ((ViewGroup) panel.getParent()).getChildAt(1);
		// The banner follows showADS every 200 ms on the main looper, so idling that long lets it
		// catch up after each change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, banner.getVisibility());
		timeOut();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, banner.getVisibility());
		tapRestart();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void backReturnsToTheMenuAtTheGameDifficultyAndStopsTheGame() throws Exception {
		play(R.id.strong);
		createSurface();
		MediaPlayer music = SurfaceGame.getMultimediaGame();
		// Both halves of the back key are sent, since the activity acts on back when the key goes
		// up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The intent back to the menu carries the game's difficulty, which preselects its radio
		// button.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
		assertEquals(R.id.strong, ((RadioGroup) menu.findViewById(R.id.difficultyRadioGroup)).getCheckedRadioButtonId());
		controller.pause().stop().destroy();
		// Destroying the surface after the activity stops the game thread and releases its music.
		destroySurface();
		assertFalse(panel.threadGame.isAlive());
		assertEquals(State.END, shadowOf(music).getState());
		// The elapsed-time counter must not move once the game has stopped.
		int ticks = (Integer) get("totalEnlapsedTime");
		Thread.sleep(500);
		assertEquals(ticks, get("totalEnlapsedTime"));
	}
}
