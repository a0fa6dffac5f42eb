/*
 * Holds a fixed set of particles sharing one spawn rectangle and type. Callers run start, then
 * updatePhysics and draw each frame until draw returns true.
 */
package com.dalvedor.bubbleblower;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ParticleSystem {
    private Particle[] particles;
    public ParticleSystem(int yPosRange, int xPosRange, Bitmap b1, Bitmap b2, Bitmap b3, Bitmap b4, int num, int type) {
        particles = new Particle[num];
        for(int i = 0; i < particles.length; i++){
            // Bitmaps are assigned in turn, e.g. num 6 gives b1, b2, b3, b4, b1, b2.
            switch(i % 4) {
                case 0:
                    particles[i] = new Particle(yPosRange, xPosRange, b1, type);
                    break;
                case 1:
                    particles[i] = new Particle(yPosRange, xPosRange, b2, type);
                    break;
                case 2:
                    particles[i] = new Particle(yPosRange, xPosRange, b3, type);
                    break;
                case 3:
                    particles[i] = new Particle(yPosRange, xPosRange, b4, type);
                    break;
            }
        }
    }
    public void start(int startXPos, int startYPos){
        for(int i = 0; i < particles.length; i++){
            particles[i].setStart(startXPos, startYPos);
        }
    }
    public boolean draw(Canvas canvas){
        boolean cancel = true;
        for(int i = 0; i < particles.length; i++){
            particles[i].draw(canvas);
        }
        // Only the first particle's size decides the result; an empty array makes this throw.
        if(particles[0].getDimension() > 1){ cancel = false; }
        return cancel;
    }

    public void updatePhysics(){
        for(int i = 0; i < particles.length; i++){
            particles[i].updatePhysics();
            // Dead particles stop moving and are no longer drawn.
            if(particles[i].outOfSight()){ particles[i].markDead(); }
        }
    }






}
