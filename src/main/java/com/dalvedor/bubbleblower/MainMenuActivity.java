package com.dalvedor.bubbleblower;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*
 * Gestisce activity per il menu principale della gestione del gioco
 * esteo principalmente l'activity normale e l'on click su pulsanti
 */
public class MainMenuActivity extends Activity {
	
	//Variabile per la gestione del sistema musicale
	private static MediaPlayer musicPlayer = null;
	//Funzione attivazione e disattivazione audio
	public static boolean SOUND_ON = true;
	//Funzione per attivazione e disattivazione vibrazione
	public static boolean VIBRATION_ON = true;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//non mostra la barra del titolo dell'applicazione
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//Fa divenire grande la schermata a tutto schermo
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//oggetto per modificare la visualiziazone del design
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		//crea il layout inflater
		LayoutInflater inflate = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		//mi riferisco alla view del principale del gioco recuperando la parte contenente la schermate 
		ViewGroup vg = (ViewGroup)this.findViewById(android.R.id.content);
		//prendo il contenuto della pagina
		vg=(ViewGroup) vg.getChildAt(0);
		//gonfio il layout del menu
		View view = inflate.inflate(R.layout.menu_layoutlarge, vg, true);
		//mostra i contenuti della view sullo schermo
		setContentView(view);
		Bundle bundle = getIntent().getExtras();
		/*
		 * Se l'activity è stata avviata con dei parametri li elaboro
		 */
		if(bundle!=null)
		{
			// getInt returns 0 when the key is absent, so only an explicit END_GAME of 1 closes
			// the menu.
			int end=bundle.getInt("END_GAME");
			//chiudiamo l'attività corrente
			if(end==1){finish();}
			RadioGroup difficulty=(RadioGroup) findViewById(R.id.difficultyRadioGroup);
			//prende la difficoltà impostata dall'utente
			int difficultyLevel= bundle.getInt("DIFFICULTY");
			if(difficultyLevel==MainGamePanel.EASY)difficulty.check(R.id.easy);
			else if(difficultyLevel==MainGamePanel.MEDIUM)difficulty.check(R.id.medium);
			else if(difficultyLevel==MainGamePanel.HARD)difficulty.check(R.id.hard);
			else if(difficultyLevel==MainGamePanel.STRONG)difficulty.check(R.id.strong);
			else difficulty.check(R.id.easy);
		}
		//imposta il pulsante per il play button
		Button playButton =  ((Button) findViewById(R.id.play));
		// The button size follows the screen: on a 1080x1920 screen it is 348 by 331 pixels.
		playButton.setWidth((int)(displaymetrics.widthPixels/3.1));
		//la dimensione del testo dipende dalla grandezza dello schermo
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ) 
			playButton.setTextSize(38);
		else playButton.setTextSize(19);
		playButton.setHeight((int)(displaymetrics.heightPixels/5.8));

		TextView emptyText = (TextView) findViewById(R.id.textViewempty);
		// On a 1920 pixel tall screen the spacer text view is 128 pixels high.
		emptyText.setHeight(displaymetrics.heightPixels/15);
		emptyText.setMinHeight(displaymetrics.heightPixels/15);
		//imposta la pubblicità di google
		//prendo la view preparata nel layout per la pubblicità
		AdView adView = (AdView)this.findViewById(R.id.adView);
		//creo un oggetto builder per eseguire la richiesta della pubblicità
		/*
		 * addTestDevice dichiara il dispositivo usato per i test
		 */
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("5F5FF4FA32776720F471E45C60E14385").build();
		adView.loadAd(adRequest);
		
		
	}
	/*
	 * Avvia la partita con la difficoltà selezionata
	 */
	public void playGame(View v) {
		//se la musica è attiva, prima che si sta dentro l'activity la fermo e provvedo
		if(musicPlayer!=null)
			musicPlayer.stop();
		Intent intent = new Intent(v.getContext(),SurfaceActivity.class);
		//se l'activity è già presente nello stack chiude quelle che si trovano sopra di essa
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 //Recupera difficoltà impostata dall'utente
		 RadioGroup groupRB= (RadioGroup) findViewById(R.id.difficultyRadioGroup);
		 int idRB=groupRB.getCheckedRadioButtonId();
		 RadioButton rbSelect= (RadioButton) findViewById(idRB);
		 Bundle bundle=new Bundle();
		 //estraggo la difficoltà sulla base del tag inserito all'interno del component 
		 switch(Integer.parseInt(rbSelect.getTag().toString())){
		 case  0:
			 bundle.putInt("DIFFICULTY",MainGamePanel.EASY);
			 break;
		 case  1:
			 bundle.putInt("DIFFICULTY",MainGamePanel.MEDIUM);	
			 break;
		 case  2:
			 bundle.putInt("DIFFICULTY",MainGamePanel.HARD);
			 break;
		 case 3:
			 bundle.putInt("DIFFICULTY",MainGamePanel.STRONG);
			 break; 
	     } 
		// -1 for both values marks a new game started from the menu rather than a resumed one.
		bundle.putInt("MODALITY",-1);
		bundle.putInt("LEVEL", -1);
		intent.putExtras(bundle);
		v.getContext().startActivity(intent);
	}
	/*
	 * Override necessari a controllare lo stato dell'activity, in questo caso si setta se la musica è attiva
	 */
	public void onResume() {
		//verifica se la musica è attiva se lo è la faccio partire
		if(SOUND_ON)
		{
			// A new player is created on every resume; the one stopped in onPause is released first.
			if(musicPlayer!=null)
				musicPlayer.release();
			musicPlayer = MediaPlayer.create(this,R.raw.musica);
			if(musicPlayer!=null)
			{
				musicPlayer.setLooping(true);
				musicPlayer.start();
			}
		}
		super.onResume();
	}

	public void onPause() {
		if(musicPlayer!=null)
			musicPlayer.stop();
		super.onPause();
	}
	public void changeVibrationStatus(View v) {
		//esegue la modifica del tasto on click del bottone che gestisce la vibrazione 
		if(VIBRATION_ON)
		{
		((ImageView) findViewById(R.id.vinbrationonoff)).setImageResource(R.drawable.vibrationoff);
		VIBRATION_ON=false;
		}else
		{
		((ImageView) findViewById(R.id.vinbrationonoff)).setImageResource(R.drawable.vibrationon);
		VIBRATION_ON=true;
		}
	}
	
	public void changeMusicStatus(View v) {
		//esegue la modifica del tasto on click del bottone che gestisce il sistema di musica
		if(SOUND_ON)
		{
		((ImageView) findViewById(R.id.musiconoff)).setImageResource(R.drawable.musicoff);
		// Turning sound off also stops any menu music already playing.
		SOUND_ON=false;
		//verifico se la musica è attiva
			if(musicPlayer!=null)
				musicPlayer.stop();
		}else
		{
		((ImageView) findViewById(R.id.musiconoff)).setImageResource(R.drawable.musicon);
		SOUND_ON=true;
	    //Faccio startare la MUSICA del gioco
		if(musicPlayer!=null)
			musicPlayer.release();
		musicPlayer = MediaPlayer.create(this,R.raw.musica);
			if(musicPlayer!=null)
			{
				musicPlayer.setLooping(true);
				musicPlayer.start();
			}
	    }
	}
	/*
	 * Chiudiamo l'applicazione
	 */
	public void exitGame(View v) {
		finish();
	}
	/*
	 * Informazioni sul gioco
	 */
	public void infoGame(View v) {
		Intent intent = new Intent(v.getContext(),InfoActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		v.getContext().startActivity(intent);
	}
	
}
