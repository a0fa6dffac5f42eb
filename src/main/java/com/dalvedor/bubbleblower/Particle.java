/*
 * Models one sprite particle that starts at a random offset inside a rectangle, drifts down and
 * sideways in updatePhysics, and shrinks a little on each draw until it is too small to show.
 * setStart must run first, because it sets the size, the shrink step and the position that the
 * other methods read. draw rescales the bitmap to the current size on every call, and for any type
 * other than 1 also turns it by a small random step.
 */
package com.dalvedor.bubbleblower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

class Particle{
    private int xpos, ypos, xPosRange, yPosRange, angle, choice;
    private float dimension, pixel;
    private Random rand = new Random();
    private Bitmap bitmap;
    private boolean dead;
    private int type;

    public Particle( int yPosRange, int xPosRange, Bitmap bitmap, int type){
        this.xPosRange = xPosRange;
        this.yPosRange = yPosRange;
        this.bitmap = bitmap;
        this.type = type; //Particle type. 1 not rotated, anything else is rotated
    }
    public void setStart(int startXPos, int startYPos){
        //bitmap width is the same as the particle's width
        dimension = bitmap.getWidth() + rand.nextInt( bitmap.getWidth()/3 );
        // Shrink step per draw is one seventy-fifth of the start size, e.g. 30 drops by 0.4 per
        // draw and falls to 1 or less after 73 draws.
        pixel = dimension/75;
        xpos = (int)(Math.random()*xPosRange) + startXPos;
        ypos = (int)(Math.random()*yPosRange) + startYPos;
        dead = false;
        angle = 0;

    }

    public int getDimension(){ return (int)dimension; }

    public void updatePhysics(){
        if(dead == false && dimension > 0.1){
            choice = rand.nextInt(3);
            // Two times in three ypos grows by up to the width minus one, so updatePhysics never
            // moves the particle up.
            if(choice == 0){} // Stay the same
            else { ypos += rand.nextInt( bitmap.getWidth() ); } // increase ypos
            //xpos
            choice = rand.nextInt(3);
            // Sideways step is up to a quarter width either way, or none; a width under 4 makes
            // nextInt throw.
            if(choice == 0) { xpos += rand.nextInt(bitmap.getWidth()/4); }
            else if(choice == 1) { xpos -= rand.nextInt(bitmap.getWidth()/4); }
        }
    }

    private Bitmap getResizedBitmap(Bitmap bitmap, double newSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Both axes scale to the same size, so the result is square whatever the source aspect
        // ratio.
        float scaleWidth = ((float) newSize) / width;
        float scaleHeight = ((float) newSize) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

      return resizedBitmap;
    }

    public Bitmap getRotatedBitmap( Bitmap src, int angle ){
        int width = src.getWidth();
        int height = src.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // recreate the new Bitmap
        Bitmap rotatedImg = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
        return rotatedImg;
    }

    public void markDead(){ dead = true; }

    public void draw(Canvas canvas){
        if(dimension > 1 && dead == false){
            if(type == 1) {
                canvas.drawBitmap(getResizedBitmap(bitmap, dimension), xpos, ypos, null);
            }
            else { // type == anything but 1
                // The angle is a running total that changes by -2 to +2 per draw, so the tilt
                // wanders rather than spins.
                Bitmap bitmap2 = getResizedBitmap(bitmap, dimension);
                // Rotate by +n OR -n
                if(rand.nextInt(2) == 0){ angle += rand.nextInt(3); }
                else { angle -= rand.nextInt(3); }
                canvas.drawBitmap(getRotatedBitmap(bitmap2,angle), xpos, ypos, null); }
            // Shrinking happens only here, so a particle that is not drawn keeps its size.
            dimension -= pixel;
        }
    }

    public boolean outOfSight(){
        boolean check = false;
        // True only when ypos is at least one bitmap height above the top edge.
        if(ypos <= bitmap.getHeight() * -1){ check = true; }
        return check;
    }





}
