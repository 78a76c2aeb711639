/*
 * Holds the state of one particle: start and current position, speed, scale, rotation, gravity, an
 * RGB colour as 0..1 floats and a move factor. Helpers set these from given or random values, and
 * the five-argument constructor starts the current position at the start position.
 */
package org.dradelor.videoeditor.database;

public class FxParticleEntity {
    public float speedx = 0;
    public float speedy = 0;
    public float positionx = 0;//positionx and positiony decide the initialstate
    public float positiony = 0;
    public float currentPositionX;//paticle current position state
    public float currentPositionY;
    public float scale = 1;
    public float rotationSpeed = 0;
    public boolean c_clockwize = true;
    public float gravity = 0;
    public float colorr = 0;
    public float colorg = 0;
    public float colorb = 0;
    public float moveFactor = 0;

    public FxParticleEntity() {
    }

    public FxParticleEntity(float positionx, float positiony, float speedx,
            float speedy, boolean clockwize) {
        this.speedx = speedx;
        this.speedy = speedy;
        this.positionx = positionx;
        this.positiony = positiony;
        currentPositionX = positionx;
        currentPositionY = positiony;
        c_clockwize = clockwize;
    }

    /**
     * Only a three-element array is used, with each 0..255 channel divided by 255; an array of any
     * other length leaves the colour unchanged.
     */
    public void setColor(final int[] color) {
        if (color.length == 3) {
            colorr = color[0] / 255.0f;
            colorg = color[1] / 255.0f;
            colorb = color[2] / 255.0f;
        }
    }

    public void setGravity(final float gravity) {
        this.gravity = gravity;
    }

    public void setRandomColor() {
        colorr = (float) Math.random();
        colorg = (float) Math.random();
        colorb = (float) Math.random();
    }

    /**
     * Draws a value in [0, scale) from the current scale, so each further call keeps shrinking it.
     */
    public void setRandomScale() {
        scale = (float) (Math.random() * scale);
    }

    /**
     * Each speed is uniform in [x, x2) and [y, y2). For example, x 0.1, x2 0.3 and a draw of 0.5
     * give 0.2.
     */
    public void setRandomSpeed(final float x, final float x2, float y, float y2) {
        speedx = (x2 - x) * ((float) Math.random()) + x;
        speedy = (y2 - y) * ((float) Math.random()) + y;

    }

    public void setScale(final float scale) {
        this.scale = scale;
    }

    public void setRandomScale(final float scalemin, final float scalemax) {
        scale = (scalemax - scalemin) * ((float) Math.random()) + scalemin;
    }

    /**
     * Unpacks 0xRRGGBB and ignores any alpha byte: 0xFF8000 gives 1.0, about 0.502 and 0.
     */
    public void setColor(int particleColor) {
        colorr = ((particleColor >> 16) & 0xff) / 255.0f;
        colorg = ((particleColor >> 8) & 0xff) / 255.0f;
        colorb = ((particleColor >> 0) & 0xff) / 255.0f;
    }

}
