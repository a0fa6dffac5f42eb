package com.dalvedor.bubbleblower;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 * Classe estesa dall'oggetto SurfaceView che gestisce l'area di 
 * applicazione e le query dedicate ai tocchi sullo schermo
 */
public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {
	
	//variabile contenente un riferimento al surface activity
	public  SurfaceActivity surfaceActivity;
	public static final int EASY =1;
	public static final int MEDIUM=2;
	public static final int HARD=3;
	public static final int STRONG=4;
	public int START_LEVEL=1;
	/**
	 * Static, so setDifficulty changes the difficulty for every panel, not only this one.
	 */
	public static int DIFFICULTY=MEDIUM;
	//Thread del gioco
	public MainThread threadGame = null;
	//Oggetto contenente lo stato di gioco
    public SurfaceGame bubbleblower;
    //RETTANGOLO USATO PER IL DISEGNO DEL PANAEL
    private Rect dest = null;
    
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    /*
     * Costruttore della classe, un riferimento al surfaceActivity, la difficoltà e il livello di partenza
     * Oltre a settare una variabile contenente il riferimento all'activity inizializza l'oggeto Surfgame
     * uasto per la gestione del gioco
     */
    public MainGamePanel(SurfaceActivity surfaceA,int difficult,int level) 
    {
        super(surfaceA);
        this.surfaceActivity=surfaceA;
        // imposta il surface holder hal surface view così da permettere il tracciamento degli eventi
        getHolder().addCallback(this);
        
        setDifficulty(difficult,level);
        
        // The background fills the screen size read when the panel is built; it is not updated
        // later in surfaceChanged.
        dest= new Rect(0,0,SurfaceActivity.SCREEN_WIDTH,SurfaceActivity.SCREEN_HEIGHT);
        
        //oggetto per l'implementazione del gioco
        this.bubbleblower = new SurfaceGame(this);
        // creo il thread utilizzato nell'applicazione
        threadGame = new MainThread(getHolder(), this);
        
        // rende il gamepanel focalizzabile in modo che possa gestire gli eventi
        this.setFocusable(true);
    }
    
    /*
     * Metodo utile a settare la difficoltà di gioco
     */
    
    public void setDifficulty(int difficulty,int level)
    {
    	DIFFICULTY=difficulty;
    	START_LEVEL=level;
    }

    /*
     * Metodo callback, elemento obbligatorio quando si implementa SurfaceHolder.Callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    /*
     * E' chiamate quando il surfaceview viene creato quendi far partire il thread di controllo 
     * e le attività necessarie per il funzionamnte del gioco
     * Essendo un metodo callback è necessario per l'implementazioen della SurfaceView stessa
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	/*
    	 * Verifico se il thread di gioco è vivo, se non lo è ne creo uno nuovo:
    	 * un thread già terminato non può essere riavviato
    	 */
    	if(!threadGame.isAlive()){
    		// A Thread can be started only once; after surfaceDestroyed has joined the old thread,
    		// it must be replaced or start() below would throw.
    		threadGame = new MainThread(getHolder(), this);
    	}
    	//imposto il thread del gioco come attivo e lo avvio, per la gestione del gioco
    	threadGame.setThredActive(true);
    	// The active flag must be set before start(), otherwise run() could see false and exit at
    	// once.
    	threadGame.start();
    	/*
    	 * Se l'audio è attivo creo la musica di gioco se non esiste ancora,
    	 * la avvio e riproduco il suono iniziale
    	 */
    	if(MainMenuActivity.SOUND_ON){
    		// The music player is static and shared, so it is created only if none exists yet.
    		if(SurfaceGame.getMultimediaGame()==null)
    			SurfaceGame.setMultimediaGame(MediaPlayer.create(getContext(), R.raw.retrosound));
	    	SurfaceGame.getMultimediaGame().start();
	    	Multimedia.soundPool.play(1, 1, 1, 1, 0, 1f);
    	}
    }
    /*
     * E' chaimato nel momemto in cui viene fuori dal gioco, in questo caso deve contenere le istruzioni
     * necesarie per arrestare i tread e gli oggetti ausiliari utilizzati
     * Per l'implementazione è un metodo fondamentale visto che è un metodo callback di serface view
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	//verificio se la musica è attivo,se è attivo lo stoppo e cancello il riferimento
    	if(SurfaceGame.getMultimediaGame()!=null)
    	{
    		SurfaceGame.getMultimediaGame().stop();
    		// After stop() and reset() the player is released and dropped, so the next
    		// surfaceCreated makes a new one.
    		SurfaceGame.getMultimediaGame().reset();
    		SurfaceGame.getMultimediaGame().release();
    		SurfaceGame.setMultimediaGame(null);
    	}
    	
        // tento di terminare il thread in modo corretto
        boolean retry = true;
        // Clearing the flag first lets run() leave its loop; join() then waits so nothing draws on
        // a surface that is being destroyed.
        threadGame.setThredActive(false);
        // join() is retried after an interrupt so this callback never returns while the render
        // thread is still running.
        while (retry) {
            try {
                threadGame.join();
                retry = false;
            } catch (InterruptedException e) {}
        }
    }
    

    /*
     * Metodo utile alla gestione dei tocchi sullo schermo, sia del primo tocco
     * che dei tocchi successivi in multitouch
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	   
    	//recupero azione che ha scatenato l'evento
       final int action = event.getAction();
      // Only the low byte is the action; for ACTION_POINTER_DOWN the higher bits carry the pointer
      // index, so the raw value would never match the cases below.
      switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:{
    	  // A failure while handling a tap is swallowed so a single bad touch cannot crash the
    	  // game; the touch is simply lost.
    	  try{
    		//Perlo schermo controllo qual'è il bubble che è stato premuto
    	  bubbleblower.handleActionDown((int)event.getX(), (int)event.getY());
    	  }catch(Exception e){//eventuali errori nella gestione del tocco vengono ignorati
    	  }
    	  break;
      }
      case MotionEvent.ACTION_POINTER_DOWN:{
          //recuperare l'indice del tocco horrente
          final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
          
          final int pointerId = event.getPointerId(pointerIndex);
          // mActivePointerId is only ever set to INVALID_POINTER_ID, so this test passes for every
          // real pointer id, which is never negative.
          if(pointerId!=mActivePointerId)	
        	  try{
            	  // getX/getY take the pointer index, which differs from the id once an earlier
            	  // finger has been lifted.
            	  bubbleblower.handleActionDown((int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
            	  }catch(Exception e){ }
          break;
      }
      case MotionEvent.ACTION_CANCEL:{
    	  mActivePointerId= INVALID_POINTER_ID;
    	  break;
      }

      }       
      // Returning true keeps this view receiving the rest of the gesture, including later
      // ACTION_POINTER_DOWN events.
      return true;
    }
    /*
     * Diseganre la cornice sulla quale viene visualizzato ill surface view
     * Mediate la classe bubblebolwer recuperiamo un riferimento alla zona dove disegnare
     */
    public void render(Canvas canvas) {
    	// The background is drawn only once the shared bitmap has been loaded; the game is drawn
    	// either way.
    	if(Multimedia.campo!=null)
    		canvas.drawBitmap(Multimedia.campo, null,dest, null);
        bubbleblower.draw(canvas);
        
    }	

}
