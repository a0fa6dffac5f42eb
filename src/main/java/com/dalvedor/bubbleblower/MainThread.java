package com.dalvedor.bubbleblower;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 * Thread utilizzato per la gestione del gioco
 */
public class MainThread extends Thread {
	//Oggetto per la gestione del disegno sul canvas
    private SurfaceHolder surfaceHolder;
    //Panel utilizzato per il rendering del gioco
    private MainGamePanel gamePanel;
    //Variabile per sapere se il thread è attivo oppure no
    private volatile boolean threadactive;
    
    //metodi di accesso per una variabile attiva
    public void setThredActive(boolean state){
    	threadactive=state;
    }
    public boolean isThreadActive(){
    	return threadactive;
    }
    /*
     * Costruttore della classe, in fase di inizializzazione la priorità del thread
     * è impostata al massimo
     */
    public MainThread(SurfaceHolder surfaceHolder,MainGamePanel gamePanel)
    {
    	super();
    	// The render thread runs at top priority so frames are drawn in time.
    	this.setPriority(Thread.MAX_PRIORITY);
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }
/*
 * Ingloba il corpo principale del Tread, il settimpo del canvas
 * e il settaggio del gioco eseguito
 * Bloccando, eseguendo controllare e sbloccando il panel
 */
    @Override
    public void run() {
        Canvas canvas;
        // The flag is the only exit from the loop; there is no pause between frames.
        while (threadactive) {
            canvas = null;
            try {
                //Blocco il canvas, disegno il gioco e poi lo sblocco
                canvas = this.surfaceHolder.lockCanvas();
                
                // A restart takes the game's lock too, so it never resets the game mid-frame.
                synchronized (this.gamePanel.bubbleblower) {
                    this.gamePanel.render(canvas);
                }
            } catch (Exception e){
            }finally {
                    if (canvas!= null) {
	                	try{
	                            // The canvas is released only when lockCanvas returned one; a null
	                            // canvas, such as after the surface is gone, is skipped.
	                            surfaceHolder.unlockCanvasAndPost(canvas);
	                            // notifyAll without holding this thread's lock throws; the
	                            // surrounding catch discards that exception.
	                            notifyAll();
	                           
	                	}catch(Exception ex){}
	                }
            }
        } 
    }
}
