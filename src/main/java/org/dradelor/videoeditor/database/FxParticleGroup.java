/*
 * Builds a group of particles and prepares it for rendering with a texture and a shader.
 * particleProduce reads a JSON description, expands each property array through fillArrayFloat or
 * fillArrayInt, and appends one FxParticleEntity per index to the particles vector, which
 * getParticles and produceParticles return directly. renderPrepare has to run after the shader and
 * image paths are set: it compiles the shader once and loads the particle image into particleFrame
 * whenever isModified is set. The static index is shared by every instance and advances with each
 * particle made by the seven-argument SineUPParticleProduce.
 */
package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import media.util.FileTextUtils;

import app.fx.FrameRenderer;
import app.fx.FxShaderProgram;

public class FxParticleGroup {

    public static enum Color {
    };

    public static enum Mode {
        SINEUP, NONE
    }

    /**
     * Starts true so that the first renderPrepare uploads the image; it is cleared only after a
     * successful upload.
     */
    public boolean isModified = true;
    public boolean isShaderLoadSucceed = false;
    /**
     * Static, so colour and scale cycling continues across calls and across all groups.
     */
    public static int index = 0;
    public Bitmap particleBitmap = null;
    public FrameRenderer particleFrame = null;
    public FxShaderProgram particleShader;
    /**
     * These hold file paths until the first renderPrepare that has both set, which then replaces
     * them with the file contents.
     */
    private String particleVS = "";
    private String particleFS = "";
    private String particlePath = "";
    public String moveFactorDirectionControl = "";

    public int[][] color = {
            {255, 255, 0}, {254, 127, 127}, {166, 223, 28},
            {223, 170, 28}, {213, 144, 255}
    };

    public float[] scale = {
            0.06f, 0.06f, 0.06f, 0.04f, 0.04f, 0.04f, 0.03f
    };

    public Mode mode = Mode.NONE;
    private Vector<FxParticleEntity> particles = new Vector<FxParticleEntity>();

    public FxParticleGroup(String particlepic) {
        particleFrame = new FrameRenderer();
        particlePath = particlepic;
    }

    /**
     * Replaces the list with num particles at random positions in 0..1, with a random scale in
     * [scalemin, scalemax) and a random speed. The vertical speed passed to the constructor is
     * overwritten by setRandomSpeed.
     */
    private void SineUPParticleProduce(int num, boolean randcolor,
            float scalemin, float scalemax, float speedxmin, float speedxmax,
            float speedymin, float speedymax) {
        particles.clear();
        particles.clear();
        for (int i = 0; i < num; i++) {
            FxParticleEntity p = new FxParticleEntity(((float) Math.random()),
                    (float) Math.random(), 0.0f,
                    ((float) Math.random()) * 0.2f, true);
            if (randcolor) {
                p.setRandomColor();
            }
            p.setRandomScale(scalemin, scalemax);
            p.setRandomSpeed(speedxmin, speedxmax, speedymin, speedymax);
            particles.add(p);
        }
    }

    public void sineupParticleProcess(float type) {

    }

    /**
     * Reads arrayName as floats, then shapes the result by the string under controlName. "array"
     * or any unknown value returns the values as read. "randomArea" draws num values in [ret[0],
     * ret[1]). "lineArray" returns num evenly spaced values from ret[0]; for example, [0, 1] with
     * num 4 gives 0, 0.25, 0.5, 0.75 and never reaches ret[1]. Both range modes need at least two
     * values in the array.
     */
    private float[] fillArrayFloat(JSONObject item, String controlName,
            String arrayName, int num) throws JSONException {
        JSONArray temp = item.getJSONArray(arrayName);
        float[] ret = new float[temp.length()];
        for (int f = 0; f < temp.length(); f++)
            ret[f] = (float) temp.getDouble(f);
        String tempString = item.getString(controlName);
        if (tempString.equals("array")) {

        } else if (tempString.equals("randomArea")) {
            float[] ret1 = new float[num];
            for (int j = 0; j < num; j++) {
                ret1[j] = (ret[1] - ret[0]) * (float) Math.random() + ret[0];
            }
            return ret1;
        } else if (tempString.equals("lineArray")) {
            float[] ret1 = new float[num];
            float stepValue = ((ret[1] - ret[0]) / num);
            for (int j = 0; j < num; j++) {
                ret1[j] = stepValue * j + ret[0];
            }
            return ret1;
        }
        return ret;
    }

    /**
     * Works like fillArrayFloat, but each element is a hexadecimal string, so "ff8000" becomes
     * 16744448. Only "randomArea" expands the array, truncating to whole numbers from ret[0] up to
     * ret[1] - 1 when ret[1] is larger; "lineArray" returns the values as read.
     */
    private int[] fillArrayInt(JSONObject item, String controlName,
            String arrayName, int num) throws JSONException {
        JSONArray temp = item.getJSONArray(arrayName);
        int[] ret = new int[temp.length()];
        for (int f = 0; f < temp.length(); f++)
            ret[f] = Integer.parseInt(temp.getString(f), 16);
        String tempString = item.getString(controlName);
        if (tempString.equals("array")) {

        } else if (tempString.equals("randomArea")) {
            int[] ret1 = new int[num];
            for (int j = 0; j < num; j++) {
                ret1[j] = (int) ((ret[1] - ret[0]) * Math.random()) + ret[0];
            }
            return ret1;
        }
        return ret;
    }

    /**
     * A null file read adds nothing. Particles are appended without clearing the vector, so
     * calling this twice doubles the group.
     */
    private void particleProduce(String path) {
        String tempString = FileTextUtils.readFileText(path);
        if (tempString != null) {
            JSONObject personJson;
            try {
                personJson = new JSONObject(tempString);
                String numString = personJson.getString("num");
                moveFactorDirectionControl = personJson
                        .getString("moveFactorDirectionControl");
                // The num from the file is only an upper bound. The checks below lower it to the
                // length of the shortest array so that every index in the loop is valid; for
                // example, num 10 with a three-value "array" colour list yields 3 particles.
                int num = Integer.parseInt(numString);
                float positionX[] = fillArrayFloat(personJson,
                        "positionXControl", "positionX", num);
                float positionY[] = fillArrayFloat(personJson,
                        "positionYControl", "positionY", num);
                int color[] = fillArrayInt(personJson, "colorControl",
                        "color", num);
                float scale[] = fillArrayFloat(personJson, "areaControl",
                        "area", num);
                float speedX[] = fillArrayFloat(personJson, "speedXControl",
                        "speedX", num);
                float speedY[] = fillArrayFloat(personJson, "speedYControl",
                        "speedY", num);
                float moveFactor[] = fillArrayFloat(personJson,
                        "moveFactorSpeedControl", "moveFactorSpeed", num);
                if (positionX.length < num)
                    num = positionX.length;
                if (positionY.length < num)
                    num = positionY.length;
                if (color.length < num)
                    num = color.length;
                if (scale.length < num)
                    num = scale.length;
                if (speedX.length < num)
                    num = speedX.length;
                if (speedY.length < num)
                    num = speedY.length;
                if (moveFactor.length < num)
                    num = moveFactor.length;
                for (int i = 0; i < num; i++) {
                    FxParticleEntity p = new FxParticleEntity(positionX[i],
                            positionY[i], speedX[i], speedY[i], true);
                    p.setScale(scale[i]);
                    p.setColor(color[i]);
                    p.moveFactor = moveFactor[i];
                    particles.add(p);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getMoveFactorDirectionControl() {
        return moveFactorDirectionControl;
    }

    public String getParticleFS() {
        return particleFS;
    }

    public FrameRenderer getParticleFrame() {
        return particleFrame;
    }

    public Mode getParticleMode() {
        return mode;
    }

    public String getParticlePath() {
        return particlePath;
    }

    public FxShaderProgram getParticleShader() {
        return particleShader;
    }

    public String getParticleVS() {
        return particleVS;
    }

    public Vector<FxParticleEntity> getParticles() {
        return particles;
    }

    /**
     * Sets isModified only when the given reference is not the same object as the stored path. It
     * does not store the new path, and it always returns true.
     */
    public boolean particleChange(String path) {
        if (this.particlePath != path) {
            isModified = true;
        }
        return true;
    }

    public Vector<FxParticleEntity> produceParticles(String path) {
        particleProduce(path);
        return particles;
    }

    public boolean renderPrepare() {
        // Runs once: after the first pass with both paths set, isShaderLoadSucceed stops any
        // further reading, so later setParticleVS or setParticleFS calls have no effect.
        if (!isShaderLoadSucceed) {
            if (particleVS != null && !particleVS.equals("")) {
                if (particleFS != null && !particleFS.equals("")) {
                    particleVS = FileTextUtils.readFileText(particleVS);
                    particleFS = FileTextUtils.readFileText(particleFS);
                    particleShader = new FxShaderProgram(particleVS,
                            particleFS);
                    particleShader.init();
                    isShaderLoadSucceed = true;
                }
            }
        }
        if (isModified) {
            if (particlePath != null && !particlePath.equals("")) {
                if (particleBitmap == null) {
                    Bitmap bitmap;
                    try {
                        // An out-of-memory decode leaves the bitmap null and isModified true, so
                        // the next call tries again.
                        bitmap = BitmapFactory.decodeFile(particlePath, null);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    particleBitmap = bitmap;
                }
                if (particleBitmap != null) {
                    boolean result = particleFrame.loadBitmap(particleBitmap,
                            false);
                    // The bitmap is recycled only after a successful upload; if the upload fails,
                    // the bitmap is kept for the retry on the next call.
                    if (result) {
                        isModified = false;
                        if (!particleBitmap.isRecycled()) {
                            particleBitmap.recycle();
                            particleBitmap = null;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void setMoveFactorDirectionControl(String move) {
        moveFactorDirectionControl = move;
    }

    public void setParticleFS(String particleFS) {
        this.particleFS = particleFS;
    }

    public void setParticlePath(String particlePath) {
        this.particlePath = particlePath;
    }

    public void setParticleVS(String particleVS) {
        this.particleVS = particleVS;
    }

    /**
     * Replaces the list with num particles spread evenly in x by i / (num - 1), with random y and
     * speed; for example, num 5 gives 0, 0.25, 0.5, 0.75, 1. When enabled, colour and scale come
     * from the tables at index modulo their length, so index 6 picks colour row 1 and scale 0.03.
     */
    private void SineUPParticleProduce(int num, boolean usecolor,
            boolean usescale, float speedxmin, float speedxmax,
            float speedymin, float speedymax) {
        particles.clear();
        particles.clear();
        for (int i = 0; i < num; i++) {
            FxParticleEntity p = new FxParticleEntity((float) i / (num - 1),
                    (float) Math.random(), 0.0f,
                    ((float) Math.random()) * 0.2f, true);
            if (usecolor) {
                p.setColor(color[index % color.length]);
            }
            if (usescale) {
                p.setScale(scale[index % scale.length]);
            }
            index++;
            p.setRandomSpeed(speedxmin, speedxmax, speedymin, speedymax);
            particles.add(p);
        }
    }
}
