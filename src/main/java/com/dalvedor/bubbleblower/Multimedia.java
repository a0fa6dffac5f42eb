/*
 * Loads and scales every bitmap, the vibrator handle and the sound pool that the game draws and
 * plays, and stores them in public static fields that other classes read directly. The constructor
 * first measures the display through setDimension, which writes the width and height into
 * SurfaceActivity's static fields. Every image size below is a fraction of those values, so that
 * call has to come before any getImage. Bubble images come in size bands with random jitter from
 * getDim, and each band reuses the same drawables.
 */
package com.dalvedor.bubbleblower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Random;

@SuppressLint({ "ViewConstructor", "UseSparseArrays" })
public class Multimedia extends View {
	// These statics are shared by every instance and are overwritten each time a Multimedia is
	// constructed, so the most recent construction decides what the game draws.
	public static Bitmap play=null;public static Bitmap backText=null;public static Bitmap  restart=null;public static Bitmap  explosion=null;
	// Allocated only once, but its slots are refilled on every construction; the code fills
	// indices 0 to 32, so SurfaceGame.NUMBER_BUBBLES must be at least 33.
	public static Bitmap[] bubble=null;
	public static Bitmap campo=null;
	public static SoundPool soundPool=null; 
	public static Vibrator vibe=null;
	public static Bitmap drop1=null;public static Bitmap drop2=null;public static Bitmap drop3=null;public static Bitmap drop4=null;
	// Scratch value that holds each bubble's randomly chosen side length just before its image is
	// scaled.
	private int x;
	private Context context;
	private Random rand = new Random();
	@SuppressLint("UseSparseArrays")
	public Multimedia(Context context) {
		super(context);
		this.context=context;
		// Must run before the getImage calls below, because they all size images from the screen
		// dimensions that this call sets.
		setDimension();
		vibe=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		if(bubble ==null)
		bubble= new Bitmap[SurfaceGame.NUMBER_BUBBLES];
		// The four star images get slightly smaller in turn; on a screen 1080 pixels high they are
		// 60, 56, 54 and 51 pixels square.
		drop1=getImage(R.drawable.star1,SurfaceActivity.SCREEN_HEIGHT/18, SurfaceActivity.SCREEN_HEIGHT/18);
		drop2=getImage(R.drawable.star2,SurfaceActivity.SCREEN_HEIGHT/19, SurfaceActivity.SCREEN_HEIGHT/19);
		drop3=getImage(R.drawable.star3,SurfaceActivity.SCREEN_HEIGHT/20, SurfaceActivity.SCREEN_HEIGHT/20);
		drop4=getImage(R.drawable.star4,SurfaceActivity.SCREEN_HEIGHT/21, SurfaceActivity.SCREEN_HEIGHT/21);
		
		// Unlike the other images this one is not square; on a 1920 by 1080 screen it becomes 960
		// by 270.
		backText = getImage(R.drawable.backtextstat,SurfaceActivity.SCREEN_WIDTH/2, SurfaceActivity.SCREEN_HEIGHT/4);
		
		play=getImage(R.drawable.play,SurfaceActivity.SCREEN_HEIGHT/3, SurfaceActivity.SCREEN_HEIGHT/3);
		restart=getImage(R.drawable.restart,SurfaceActivity.SCREEN_HEIGHT/4, SurfaceActivity.SCREEN_HEIGHT/4);
		explosion=getImage(R.drawable.explosion,SurfaceActivity.SCREEN_HEIGHT/7, SurfaceActivity.SCREEN_HEIGHT/7);
		
		// First band, slots 0 to 9: on a screen 1080 pixels high, min is 154 and range is 21, so
		// each side is between 154 and 216 pixels.
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[0]=getImage(R.drawable.bubble1,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[1]=getImage(R.drawable.bubble2,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[2]=getImage(R.drawable.bubble3,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[3]=getImage(R.drawable.bubble4,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[4]=getImage(R.drawable.bubble5,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[5]=getImage(R.drawable.bubble6,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[6]=getImage(R.drawable.bubble7,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[7]=getImage(R.drawable.bubble8,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[8]=getImage(R.drawable.bubble9,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[9]=getImage(R.drawable.bubble10,x,x);
		
		// Second band, slots 10 to 19: with the same 1080 height, min is 135, giving sides of 135
		// to 197.
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[10]=getImage(R.drawable.bubble1,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[11]=getImage(R.drawable.bubble2,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[12]=getImage(R.drawable.bubble3,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[13]=getImage(R.drawable.bubble4,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[14]=getImage(R.drawable.bubble5,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[15]=getImage(R.drawable.bubble6,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[16]=getImage(R.drawable.bubble7,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[17]=getImage(R.drawable.bubble8,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[18]=getImage(R.drawable.bubble9,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[19]=getImage(R.drawable.bubble10,x,x);
	
		
		// Third band, slots 20 to 29: min 108, giving sides of 108 to 170 at a height of 1080.
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[20]=getImage(R.drawable.bubble1,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[21]=getImage(R.drawable.bubble2,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[22]=getImage(R.drawable.bubble3,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[23]=getImage(R.drawable.bubble4,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[24]=getImage(R.drawable.bubble5,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[25]=getImage(R.drawable.bubble6,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[26]=getImage(R.drawable.bubble7,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[27]=getImage(R.drawable.bubble8,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[28]=getImage(R.drawable.bubble9,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/10,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[29]=getImage(R.drawable.bubble10,x,x);
		
		
		// Slots 30 to 32 use one drawable at three sizes, with minimums of the height over 7, over
		// 8 and over 9.
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/7,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[30]=getImage(R.drawable.bubble11,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/8,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[31]=getImage(R.drawable.bubble11,x,x);
		x=getDim(SurfaceActivity.SCREEN_HEIGHT/9,(SurfaceActivity.SCREEN_HEIGHT/50));
		bubble[32]=getImage(R.drawable.bubble11,x,x);
		
		
		//Inizializzazione Sound Pool
		soundPool = new SoundPool(13, AudioManager.STREAM_MUSIC, 0);
		HashMap<Integer, Integer>soundPoolMap = new HashMap<Integer, Integer>(14);
		// Each load returns its id at once, but decoding finishes later, and a sound played before
		// it is ready is not heard.
		soundPoolMap.put(0,soundPool.load(context, R.raw.start, 1));
		soundPoolMap.put(1,soundPool.load(context, R.raw.gameover, 1));
		soundPoolMap.put(2,soundPool.load(context, R.raw.levelcompleted, 1));
		soundPoolMap.put(3, soundPool.load(context, R.raw.g1, 1));
		soundPoolMap.put(4, soundPool.load(context, R.raw.g2, 1));
		soundPoolMap.put(5,soundPool.load(context, R.raw.g3, 1));
		soundPoolMap.put(6,soundPool.load(context, R.raw.g4, 1));
		soundPoolMap.put(7,soundPool.load(context, R.raw.g5, 1));
	}
	//dimensione casuale tra min e min + range*3
	private int getDim(int min,int range) {
		return rand.nextInt(range*3)+min;
	}
	private Bitmap getImage(int id,int width,int height) {
		
		BitmapFactory.Options options= new BitmapFactory.Options();
		// RGB_565 uses 16 bits per pixel and holds no alpha, so the decoded images have no
		// transparency.
		options.inPreferredConfig=Bitmap.Config.RGB_565;
		Bitmap img = BitmapFactory.decodeResource(getResources(),id,options);
		// The image is decoded at full resource size first and then scaled with filtering to the
		// exact width and height asked for.
		img= Bitmap.createScaledBitmap(img,width,height, true);
		return img;
		
	}
	private void setDimension() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		// Writing these statics here makes every class that reads SurfaceActivity.SCREEN_WIDTH or
		// SCREEN_HEIGHT see the size measured at the latest construction.
		SurfaceActivity.SCREEN_WIDTH=displaymetrics.widthPixels;
		SurfaceActivity.SCREEN_HEIGHT=displaymetrics.heightPixels;
	}

}
