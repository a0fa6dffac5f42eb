package com.dalvedor.bubbleblower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/*
 * Activity della schermata di gioco: contiene il pannello del gioco e il banner di fine partita
 */
public class SurfaceActivity extends Activity {

	//dimensioni dello schermo, impostate da Multimedia
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	//il banner è visibile solo mentre vale true
	public static boolean showADS = false;
	private static AdView adView = null;
	private static InterstitialAd interstitial = null;
	private MainGamePanel gamePanel;
	private final Handler handler = new Handler(Looper.getMainLooper());
	//showADS is set from the game's threads: the banner follows it on the main thread
	private final Runnable showBanner = new Runnable() {
		public void run() {
			adView.setVisibility(showADS ? View.VISIBLE : View.GONE);
			// Reposts itself every 200 ms until onDestroy removes it, so the banner follows
			// showADS up to 200 ms late.
			handler.postDelayed(this, 200);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//non mostra la barra del titolo e usa tutto lo schermo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		//carica immagini, suoni e dimensioni dello schermo prima del gioco
		new Multimedia(this);
		//the game asks for its first banner while it is built
		adView = new AdView(this);
		gamePanel = new MainGamePanel(this, intent.getIntExtra("DIFFICULTY", MainGamePanel.EASY), intent.getIntExtra("LEVEL", -1));
		FrameLayout layout = new FrameLayout(this);
		layout.addView(gamePanel);
		//the banner stands above the restart button and below the game-over texts
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Needs Multimedia.restart, loaded by the Multimedia call above: a 100 px wide restart
		// gives a 125 px margin.
		params.bottomMargin = (int) (Multimedia.restart.getWidth() * 1.25);
		layout.addView(adView, params);
		setContentView(layout);
		// Runs once at once so the banner starts hidden (showADS false), then keeps itself going.
		showBanner.run();
		// interstitial is set only after the panel exists, so the game must not show one while it
		// is being built.
		interstitial = new InterstitialAd(this);
		loadADSInterstitial();
	}

	/**
	 * Uses the adView of the latest SurfaceActivity; valid only after its onCreate.
	 */
	public static void loadADS() {
		adView.loadAd(new AdRequest.Builder().build());
	}

	//mostra la pubblicità a tutto schermo se è stata caricata
	public static boolean displayInterstitial() {
		// Returns false with nothing shown when no ad has loaded, so the caller can go on without
		// it.
		if (!interstitial.isLoaded())
			return false;
		interstitial.show();
		return true;
	}

	public static void loadADSInterstitial() {
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	//chiede al giocatore di votare il gioco
	public void testRate() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					}
				})
				.setNegativeButton(R.string.rate_no, null)
				.show();
	}

	@Override
	public void onPause() {
		// Set before super so the game loop stops the clock and draws the pause screen.
		gamePanel.bubbleblower.onPause = true;
		super.onPause();
	}

	//il tasto indietro torna al menu con la difficoltà scelta
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		// CLEAR_TOP drops the screens above an existing menu; the menu checks the radio from this
		// extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("DIFFICULTY", MainGamePanel.DIFFICULTY);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		// Without cancelling, the game's timer keeps ticking after the screen is gone.
		gamePanel.bubbleblower.timerloop.cancel();
		// Stops the 200 ms loop from touching a banner of a finished activity.
		handler.removeCallbacks(showBanner);
		super.onDestroy();
	}
}
