/*
 * Keeps one lazily built render effect per fx type in static fields, hands the same instance back
 * on each getFxByType call, and drops them all in release together with the shader programs and
 * both ZaldeRia caches. Static lookup tables turn fx and theme ids into icons, string resources,
 * name strings, order numbers and folder paths, and convert between order numbers and fx ids.
 * Theme settings are read from config.json files into FxThemeU3DEntity or FxTitleEntity objects,
 * and the random-sequence helpers choose the order in which transitions are used. Screen size is
 * shared state: setScreenSize should run before sized effects or aspect-dependent ZaldeRia loads
 * are built, otherwise sized effects fall back to the preview size.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.ArrayMap;

import app.capture.ui.Logger;
import app.effects.BlurFx;
import app.effects.FragMoveEffect;
import app.effects.LookupFilter;
import app.effects.ParticleEffect;
import app.effects.ShaderEffect;
import app.effects.ShaderFilter;
import app.effects.ShaderFilter2;
import app.effects.StickerFx;
import app.effects.SubtitleEffect;
import app.effects.SubtitleFx;
import app.effects.MorphEffect;
import app.effects.TexScaleEffect;
import app.effects.TextOverlayEffect;
import app.export.VideoRenderController;
import app.fx.FxConfig;
import app.fx.FxEffectNode;
import app.fx.FxShaderRegistry;
import app.fx.FrameRenderer;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.util.CommonUtils;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.zalderia.ThemeParser;
import app.zalderia.ZaldeRia;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import hl.productor.fxlib.FxFileLoader;
import hl.productor.fxlib.MediaPreviewRenderer;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import media.util.FileTextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Creates, caches and releases the render effects, and maps fx/theme ids to their resources.
 */
public class FxManager {
    /**
     * Cache filled by getU3dFx and keyed by effect folder path; clearSubtitleFxFromU3dPath removes
     * single entries and clearU3dFxCache empties it. A value can be a null placeholder for a
     * moment while its entry is being built.
     */
    public static ArrayMap<String, ZaldeRia> u3dFxCache;

    /**
     * Each effect field from here through fxFilterO1 caches one instance that getFxByType builds
     * on first use, and release sets each one back to null. fxBase is the type 0 effect and is
     * also what getFxByType returns for a type it does not list, so a caller can get null there.
     */
    public static TexScaleEffect fxBase;
    public static ShaderFilter fxFilterB;
    public static ShaderFilter2 fxFilterC;
    public static ShaderFilter2 fxFilterD;
    public static TextOverlayEffect fxAspectE;
    public static StickerFx fxAspectV;
    public static SubtitleEffect fxMaskG;
    public static FragMoveEffect fxShanbaiE;
    public static FragMoveEffect fxShanbaiF;
    public static FragMoveEffect fxShanbaiG;
    public static FragMoveEffect fxShanbaiH;
    public static FragMoveEffect fxShanbaiK;
    public static FragMoveEffect fxShanbaiL;
    public static FragMoveEffect fxShanbaiM;
    public static ShaderEffect fxTintX;
    public static ShaderEffect fxTintY;
    public static ShaderEffect fxTintZ;
    public static ShaderFilter fxFilterN;
    public static ShaderEffect fxTintI;
    public static ShaderFilter fxFilterO;

    public static LookupFilter fxOverlayA;
    public static LookupFilter fxOverlayB;
    public static LookupFilter fxOverlayC;
    public static LookupFilter fxOverlayD;
    public static LookupFilter fxOverlayJ;
    public static ShaderFilter fxFilterI;
    public static ShaderFilter fxFilterJ;
    public static ShaderFilter fxFilterK;
    public static ShaderFilter fxFilterL;
    public static ShaderFilter fxFilterM;
    public static ShaderFilter fxFilterP;
    public static ShaderFilter fxFilterQ;
    public static ShaderFilter fxFilterR;
    public static ShaderFilter fxFilterS;
    public static ShaderFilter fxFilterT;
    public static ShaderFilter fxFilterU;
    public static ShaderFilter fxFilterN0;
    public static BlurFx fxFilterR0;
    public static ShaderFilter fxFilterO0;
    public static ShaderFilter fxFilterP0;
    public static ShaderFilter fxFilterQ0;
    public static ShaderFilter fxFilterS0;
    public static BlurFx fxFilterT0;
    public static ShaderFilter fxFilterU0;
    public static ShaderFilter fxFilterV0;
    public static ParticleEffect fxAspectW;
    public static StickerFx fxDefault;
    public static MorphEffect fxFlashF0;
    public static SubtitleFx fxBlurH;
    public static MorphEffect fxBillboard;
    public static ShaderFilter2 fxSketchC0;
    public static MorphEffect fxShanbaiD0;
    public static MorphEffect fxShanbaiE0;
    /**
     * These six fields are filled from raw resources through fxLoader for types 1001 to 1006.
     */
    public static MorphEffect fxLutW, fxLutX,
            fxLutY, fxLutZ, fxLutA0, fxLutB0;
    public static MorphEffect fxSlideG0;
    public static MorphEffect fxZoomH0;
    public static MorphEffect fxFlashI0;
    public static MorphEffect fxSlideJ0;
    public static MorphEffect fxDissolveK0;
    public static ShaderEffect fxFilterL0;
    public static ShaderEffect fxFilterM0;
    public static ShaderEffect fxFilterN1;
    public static ShaderEffect fxFilterO1;
    
    /**
     * A separate cache, used only by getFxFromU3dPath2 and emptied by finish; it is keyed by path
     * and holds one entry per path whatever the aspect.
     */
    public static ArrayMap<String, ZaldeRia> fxU3dEffects=null;

    /**
     * Created on the first getFxByType call and reused for every raw-resource load; release does
     * not reset it.
     */
    public static FxFileLoader fxLoader;
    /**
     * 0 means unset. setScreenSize fills these, or the first sized effect in getFxByType copies in
     * the preview size. getFxFromU3dPath2 also reads them to choose an aspect ratio.
     */
    public static int screenWidth2=0;
    public static int screenHeight2=0;
    /**
     * Builds totalValues ids to apply in turn: whole rounds of every id in shuffled order, then a
     * tail of distinct random ids for the remainder. type 1 uses ids 1 to 31. type 2 uses
     * FxConfig.transitionLastIndex ids; with isDirection it uses one id fewer and skips the order
     * number of fx 2007. Example: totalValues 70 with type 1 gives completeLoops 2 and
     * incompleteLoops 8, so arr[0..61] holds 1 to 31 twice, shuffled, and arr[62..69] holds eight
     * distinct values.
     */
    public static int[] generateRandomSequence(int totalValues, int type,boolean isDirection) {
        String getALLValuesAppear = "getALLValuesAppear";
        // With isDirection false, reallyLastIndexofThemeTrans stays 999, so the type 2 shift below
        // only touches values of 999 or more.
        int lastIndexofThemeTrans = FxConfig.transitionLastIndex;
        int reallyLastIndexofThemeTrans=999;
        if(isDirection)
        {
            // One id fewer is used because the order number 19 returned by getFxIdForSound(2007)
            // is skipped. With transitionLastIndex 21 the pool has 20 values: 1 to 18, then 20 and
            // 21.
            lastIndexofThemeTrans=lastIndexofThemeTrans-1;
            reallyLastIndexofThemeTrans=getFxIdForSound(2007);
        }
        
        int[] arr = new int[totalValues];
        long seed = System.currentTimeMillis();
        // Seeded from the current time. shuffle seeds its own Random the same way, so both can
        // start from the same seed when they run within one millisecond.
        Random rand = new Random(seed);
        // 31 values total from 1 to 31 INCLUDING
        int totalValues2 = 31;
        // For type 2 the pool size is the transition count worked out above; type 1 keeps the
        // fixed pool of 31.
        if (type != 1) {
            totalValues2 = lastIndexofThemeTrans;
        }
        int completeLoops = 0;
        int incompleteLoops = 0;

        // Each full round writes 1 to totalValues2 into its own block of totalValues2 slots, so no
        // value repeats inside a block before shuffling.
        if (type == 1) {
            // standard fx
            completeLoops = totalValues / totalValues2;
            incompleteLoops = totalValues % totalValues2;
            for (int i = 0; i < completeLoops; i++) {
                // every multiple loops of 31 values
                for (int j = 0; j < totalValues2; j++) {
                    arr[(i * totalValues2) + j] = j + 1;
                }
            }
        } else if (type == 2) {
            // theme fx transitions
            completeLoops = totalValues / totalValues2;
            incompleteLoops = totalValues % totalValues2;
            for (int i = 0; i < completeLoops; i++) {
                for (int j = 0; j < totalValues2; j++) {
                    // values from the skipped id on are shifted up by one
                    int newVal = j + 1;
                    if (newVal >= reallyLastIndexofThemeTrans)
                    {
                        newVal++;
                    }
                    arr[(i * totalValues2) + j] = newVal;
                }
            }
        }

        // shuffle arr
        if (type == 1) {
            // Only the slots filled by complete rounds are shuffled, and values can move across
            // block boundaries, so the same value may end up in adjacent slots. The tail slots are
            // still 0 at this point and are filled below.
            arr = shuffle(arr, completeLoops * totalValues2);
        } else if (type == 2) {
            arr = shuffle(arr, completeLoops * totalValues2);
        }

        // When totalValues divides evenly by the pool size, no tail is drawn and nothing is
        // logged.
        if (incompleteLoops != 0) {
            // temporaryArr starts all zero. Because 0 is always rejected before isUnique runs,
            // those zeros never collide with a real draw.
            int[] temporaryArr = new int[incompleteLoops];
            int counter = 0;

            while (true) {
                int tempRandom = 0;
                if (type == 1) {
                    // nextInt(31) returns 0 to 30 and 0 is thrown away, so tail values for type 1
                    // lie in 1 to 30.
                    tempRandom = rand.nextInt(31);
                } else if (type == 2) {
                    // Type 2 draws 0 to totalValues2 - 1, shifts the result past the skipped order
                    // number, then discards 0. With the 20-value pool above, a draw of 19 becomes
                    // 20.
                    tempRandom = rand.nextInt(totalValues2);
                    if(tempRandom >= reallyLastIndexofThemeTrans){
                        tempRandom++;
                    }
                }
                if (tempRandom != 0) {
                    // A duplicate is just drawn again. incompleteLoops is at most the pool size
                    // minus one, and each draw offers that many distinct nonzero values, so the
                    // loop can always finish collecting.
                    if (isUnique(tempRandom, temporaryArr)) {
                        temporaryArr[counter] = tempRandom;
                        counter++;
                    }
                }
                // break when array is full
                if (counter == incompleteLoops) {
                    break;
                }
            }

            // copy temporaryArr to arr
            for (int i = 0; i < incompleteLoops; i++) {
                // Both branches copy the same way, placing the tail straight after the last full
                // round.
                if (type == 1) {
                    arr[completeLoops * totalValues2 + i] = temporaryArr[i];
                } else if (type == 2) {
                    arr[completeLoops * totalValues2 + i] = temporaryArr[i];
                }
            }

            // display
            for (int i = 0; i < arr.length; i++) {
                // Every slot is logged, including the shuffled rounds, but only on calls that drew
                // a tail.
                Logger.logDebug(getALLValuesAppear,
                        getALLValuesAppear + arr[i]);
            }
        }

        return arr;
    }
    
    
    
    /**
     * Produces totalValues ids drawn from 1 to type, using the same full-rounds-then-tail scheme
     * as generateRandomSequence; here type is the pool size, not a mode. type 0 returns the
     * one-element array {1} whatever totalValues is. Example: totalValues 7 with type 3 puts two
     * shuffled rounds in arr[0..5] and one tail value in arr[6], drawn from nextInt(3) with 0
     * rejected, so either 1 or 2.
     */
    public static int[] generateThemeTransSequence(int totalValues, int type) {
    	if (type == 0) {
            return new int[]{1};
        }
        // With this threshold fixed at 999, the shifts below only change values for pools of 999
        // or more ids.
        int lastIndexofThemeTrans = 999;
        
        int[] arr = new int[totalValues];
        int totalValues2 = type;
        int completeLoops = totalValues / totalValues2;
        int incompleteLoops = totalValues % totalValues2;

       
         // theme fx transitions
            for (int i = 0; i < completeLoops; i++) {
                for (int j = 0; j < totalValues2; j++) {
                    int newVal = j + 1;
                    if (newVal >= lastIndexofThemeTrans) {
                        newVal++;
                    }
                    arr[(i * totalValues2) + j] = newVal;
                }
            }
 

        // shuffle arr
        
            arr = shuffle(arr, completeLoops * totalValues2);
       
        if (incompleteLoops != 0) {
            int[] temporaryArr = new int[incompleteLoops];
            // The Random is created only when a tail is needed, and it is seeded from the clock
            // the same way shuffle seeds its own.
            long seed = System.currentTimeMillis();
            Random rand = new Random(seed);
            int counter = 0;

            while (true) {
                // Same rejection scheme as generateRandomSequence: 0 is discarded and duplicates
                // are drawn again, so the tail holds distinct values from 1 to type - 1.
                int tempRandom = rand.nextInt(totalValues2);
                if (tempRandom >= lastIndexofThemeTrans) {
                    tempRandom++;
                }
                if (tempRandom != 0) {
                    if (isUnique(tempRandom, temporaryArr)) {
                        temporaryArr[counter] = tempRandom;
                        counter++;
                    }
                }
                // break when array is full
                if (counter == incompleteLoops) {
                    break;
                }
            }

            // copy temporaryArr to arr
            for (int i = 0; i < incompleteLoops; i++) {
                arr[completeLoops * totalValues2 + i] = temporaryArr[i];
            }
            String getALLValuesThemeTrans  = "";
            // display
            for (int i = 0; i < arr.length; i++) {
                // Builds a comma-separated list of the whole array for a single debug line, logged
                // only when a tail was drawn.
                getALLValuesThemeTrans += arr[i] +",";
            }
            Logger.logDebug("getALLValuesAppear","getALLValuesThemeTrans："+ getALLValuesThemeTrans);
        }
        return arr;
    }

    /**
     * Linear scan. Callers never test 0, because unfilled slots in the scanned array also hold 0.
     */
    public static boolean isUnique(int val, int[] valuesArray) {
        // return true if val is not in valuesArray
        boolean unique = true;
        for (int i = 0; i < valuesArray.length; i++) {
            if (val == valuesArray[i]) {
                unique = false;
                break;
            }
        }
        return unique;
    }

    /**
     * Swaps each of the first total slots with a random slot in the same range. It works in place
     * and returns the same array; slots from index total onward are never touched. A total of 0
     * leaves the array unchanged because the loop body never runs.
     */
    public static int[] shuffle(int[] arr, int total) {
        long seed = System.currentTimeMillis();
        Random rand = new Random(seed);
        int maxRange = total;

        for (int i = 0; i < maxRange; i++) {
            int rand_pos = rand.nextInt(maxRange);
            int tmp = arr[i];
            arr[i] = arr[rand_pos];
            arr[rand_pos] = tmp;

        }

        return arr;
    }

    // Returns the cached effect for the type, creating it on first use; unknown types give fxBase
    public static FxEffectNode getFxByType(Context context, int fxType) {

        // Each case builds its effect once and stores it in a static field, so every caller asking
        // for the same type gets the same object and shares its state until release clears it.
        // node starts as fxBase, so an unlisted type such as 46 gets whatever fxBase holds, which
        // is null until type 0 has been requested.
        FxEffectNode node = fxBase;
        // The loader is built once and kept across release.
        if (fxLoader == null) {
            fxLoader = new FxFileLoader();
        }

        switch (fxType) {
            case 0:
                // Building fxBase here also changes what unlisted types return, since they fall
                // back to it.
                if (fxBase == null)
                    fxBase = new TexScaleEffect();
                node = fxBase;
            	break;
            case 1:
                if (fxFilterD == null)
                    fxFilterD = new ShaderFilter2(0);
                node = fxFilterD;
            	break;
            case 2:
                if (fxFilterB == null)
                    fxFilterB = new ShaderFilter(2);
                node = fxFilterB;
            	break;
            case 3:
                if (fxFilterC == null)
                    fxFilterC = new ShaderFilter2(2);
                node = fxFilterC;
            	break;
            case 4:
                if (fxAspectE == null) {
                    // Sized effects use screenWidth2/screenHeight2. If setScreenSize has not set
                    // them, the preview size is copied in, and that copy stays for later effects
                    // and for the aspect choice in getFxFromU3dPath2. A cached effect is not
                    // rebuilt when the size changes later.
                    if (screenWidth2 < 1 || screenHeight2 < 1) {
                        screenWidth2 = VideoRenderController.previewWidth;
                        screenHeight2 = VideoRenderController.previewHeight;
                    }
                    fxAspectE = new TextOverlayEffect(screenWidth2, screenHeight2);
                }
                node = fxAspectE;
            	break;
            // Types 5, 20 and 48 all return the single fxDefault instance, so settings made
            // through one of these types are visible through the others.
            case 5:
            case 20:
            case 48:
                if (fxDefault == null) {
                    if (screenWidth2 < 1 || screenHeight2 < 1) {
                        screenWidth2 = VideoRenderController.previewWidth;
                        screenHeight2 = VideoRenderController.previewHeight;
                    }
                    fxDefault = new StickerFx(screenWidth2, screenHeight2);
                }
                node = fxDefault;
                break;
            case 6:
                if (fxFilterI == null)
                    fxFilterI = new ShaderFilter(16);
                node = fxFilterI;
            	break;
            case 7:
                if (fxFilterJ == null)
                    fxFilterJ = new ShaderFilter(17);
                node = fxFilterJ;
            	break;
            case 8:
                if (fxFilterK == null)
                    fxFilterK = new ShaderFilter(5);
                node = fxFilterK;
            	break;
            case 9:
                if (fxFilterL == null)
                    fxFilterL = new ShaderFilter(15);
                node = fxFilterL;
            	break;
            case 10:
                if (fxFilterM == null)
                    fxFilterM = new ShaderFilter(13);
                node = fxFilterM;
            	break;
            case 11:
                if (fxFilterN0 == null)
                    fxFilterN0 = new ShaderFilter(14);
                node = fxFilterN0;
            	break;
            case 12:
                if (fxFilterO0 == null)
                    fxFilterO0 = new ShaderFilter(4);
                node = fxFilterO0;
            	break;
            case 13:
                if (fxFilterP0 == null)
                    fxFilterP0 = new ShaderFilter(3);
                node = fxFilterP0;
            	break;
            case 14:
                if (fxFilterQ0 == null)
                    fxFilterQ0 = new ShaderFilter(8);
                node = fxFilterQ0;
            	break;
            case 15:
                if (fxFilterR0 == null)
                    fxFilterR0 = new BlurFx(0);
                node = fxFilterR0;
            	break;
            case 16:
                if (fxFilterS0 == null)
                    fxFilterS0 = new ShaderFilter(19);
                node = fxFilterS0;
            	break;
            case 17:
                if (fxFilterT0 == null)
                    fxFilterT0 = new BlurFx(1);
                node = fxFilterT0;
            	break;
            case 18:
                if (fxFilterU0 == null)
                    fxFilterU0 = new ShaderFilter(9);
                node = fxFilterU0;
            	break;
            case 19:
                if (fxFilterV0 == null)
                    fxFilterV0 = new ShaderFilter(1);
                node = fxFilterV0;
            	break;
            case 21:
                if (fxAspectV == null) {
                    if (screenWidth2 < 1 || screenHeight2 < 1) {
                        screenWidth2 = VideoRenderController.previewWidth;
                        screenHeight2 = VideoRenderController.previewHeight;
                    }
                    fxAspectV = new StickerFx(screenWidth2, screenHeight2);
                }
                node = fxAspectV;
                break;
            case 22:
                if (fxAspectW == null) {
                    if (screenWidth2 < 1 || screenHeight2 < 1) {
                        screenWidth2 = VideoRenderController.previewWidth;
                        screenHeight2 = VideoRenderController.previewHeight;
                    }
                    fxAspectW = new ParticleEffect(screenWidth2, screenHeight2);
                }
                node = fxAspectW;
                break;
            case 23:
            	if (fxFilterN == null)
                    fxFilterN = new ShaderFilter(12);
                node = fxFilterN;
            	break;
            case 24:
                if (fxFilterP == null)
                    fxFilterP = new ShaderFilter(7);
                node = fxFilterP;
                break;
            case 25:
                if (fxFilterQ == null)
                    fxFilterQ = new ShaderFilter(10);
                node = fxFilterQ;
                break;
            case 26:
                if (fxFilterR == null)
                    fxFilterR = new ShaderFilter(18);
                node = fxFilterR;
                break;
            case 27:
                if (fxFilterS == null)
                    fxFilterS = new ShaderFilter(0);
                node = fxFilterS;
                break;
            case 28:
                if (fxFilterT == null)
                    fxFilterT = new ShaderFilter(6);
                node = fxFilterT;
                break;
            case 29:
                if (fxFilterU == null)
                    fxFilterU = new ShaderFilter(11);
                node = fxFilterU;
            	break;
            case 30:
                if (fxTintX == null)
                    fxTintX = new ShaderEffect(6);
                node = fxTintX;
            	break;
            case 31:
                if (fxTintY == null)
                    fxTintY = new ShaderEffect(5);
                node = fxTintY;
            	break;
            case 32:
                if (fxTintZ == null)
                    fxTintZ = new ShaderEffect(4);
                node = fxTintZ;
            	break;
            case 33:
                if (fxOverlayA == null)
                    fxOverlayA = new LookupFilter(4);
                node = fxOverlayA;
                break;
            case 34:
                if (fxOverlayB == null)
                    fxOverlayB = new LookupFilter(3);
                node = fxOverlayB;
                break;
            case 35:
                if (fxOverlayC == null)
                    fxOverlayC = new LookupFilter(1);
                node = fxOverlayC;
                break;
            case 36:
                if (fxOverlayD == null)
                    fxOverlayD = new LookupFilter(2);
                node = fxOverlayD;
                break;
            case 37:
                if (fxShanbaiE == null)
                    fxShanbaiE = new FragMoveEffect(0);
                node = fxShanbaiE;
                break;
            case 38:
                if (fxShanbaiF == null)
                    fxShanbaiF = new FragMoveEffect(2);
                node = fxShanbaiF;
                break;
            case 39:
                if (fxShanbaiG == null)
                    fxShanbaiG = new FragMoveEffect(3);
                node = fxShanbaiG;
                break;
            case 40:
                if (fxShanbaiH == null)
                    fxShanbaiH = new FragMoveEffect(4);
                node = fxShanbaiH;
                break;
            case 41:
                if (fxTintI == null)
                    fxTintI = new ShaderEffect(0);
                node = fxTintI;
            	break;
            case 42:
                if (fxOverlayJ == null)
                    fxOverlayJ = new LookupFilter(0);
                node = fxOverlayJ;
                break;
            case 43:
                if (fxShanbaiK == null)
                    fxShanbaiK = new FragMoveEffect(5);
                node = fxShanbaiK;
                break;
            case 44:
                if (fxShanbaiL == null)
                    fxShanbaiL = new FragMoveEffect(6);
                node = fxShanbaiL;
                break;
            case 45:
                if (fxShanbaiM == null)
                    fxShanbaiM = new FragMoveEffect(1);
                node = fxShanbaiM;
                break;
            case 47:
                if (fxBlurH == null) {
                    if (screenWidth2 < 1 || screenHeight2 < 1) {
                        screenWidth2 = VideoRenderController.previewWidth;
                        screenHeight2 = VideoRenderController.previewHeight;
                    }
                    fxBlurH = new SubtitleFx(screenWidth2, screenHeight2);
                }
                node = fxBlurH;
                break;
            case 49:
            	if (fxFilterO == null)
                    fxFilterO = new ShaderFilter(20);
                node = fxFilterO;
            	break;
            // Types 1001 to 1006 load their effect from a raw resource through fxLoader. loadFx
            // runs only while the field is null, so a null result is tried again on the next call.
            case 1001:
                if(fxLutZ == null){
                    fxLutZ = fxLoader.loadFx(context, R.raw.georgia);
                }
                node = fxLutZ;
            	break;
            case 1002:
                if(fxLutB0 == null){
                    fxLutB0 = fxLoader.loadFx(context, R.raw.polaroid);
                }
                node = fxLutB0;
            	break;
            case 1003:
                if(fxLutW == null){
                    fxLutW = fxLoader.loadFx(context, R.raw.retro);
                }
                node = fxLutW;
                break;
            case 1004:
                if(fxLutX == null){
                    fxLutX = fxLoader.loadFx(context, R.raw.sepia);
                }
                node = fxLutX;
                break;
            case 1005:
                if(fxLutY == null){
                    fxLutY = fxLoader.loadFx(context, R.raw.sketch);
                }
                node = fxLutY;
                break;
            case 1006:
                if(fxLutA0 == null){
                    fxLutA0 = fxLoader.loadFx(context, R.raw.sahara);
                }
                node = fxLutA0;
                break;
            case 2001:
                if (fxSketchC0 == null)
                    fxSketchC0 = new ShaderFilter2(1);
                node = fxSketchC0;
            	break;
            case 2002:
                if (fxBillboard == null)
                    fxBillboard = fxLoader.loadFx(context, R.raw.billboard);
                node = fxBillboard;
            	break;
            // 2003 and 2013 both use fxFilterM0, so they return the same ShaderEffect(2) instance.
            case 2003:
            	if (fxFilterM0 == null)
                    fxFilterM0 = new ShaderEffect(2);
                node = fxFilterM0;
            	break;
            case 2004:
            	// 2004 and 2005 load the same raw resource into separate fields, so each type gets
            	// its own instance; 2008 and 2011 do the same with flashblack.
            	if (fxShanbaiD0 == null)
                    fxShanbaiD0 = fxLoader.loadFx(context, R.raw.shanbai);
                node = fxShanbaiD0;
            	break;
            case 2005:
            	if (fxShanbaiE0 == null)
                    fxShanbaiE0 = fxLoader.loadFx(context, R.raw.shanbai);
                node = fxShanbaiE0;
            	break;
            case 2006:
            	if (fxSlideG0 == null)
                    fxSlideG0 = fxLoader.loadFx(context, R.raw.slidelr);
                node = fxSlideG0;
            	break;
            case 2007:
          		if (fxZoomH0 == null )
                    fxZoomH0 = fxLoader.loadFx(context, R.raw.zoomin);
                node = fxZoomH0;
            	break;
            case 2008:
            	if (fxFlashI0 == null)
                    fxFlashI0 = fxLoader.loadFx(context, R.raw.flashblack);
                node = fxFlashI0;
            	break;
            case 2009:
            	if (fxSlideJ0 == null)
                    fxSlideJ0 = fxLoader.loadFx(context, R.raw.sliderl);
                node = fxSlideJ0;
            	break;
            case 2010:
            	if (fxDissolveK0 == null )
                    fxDissolveK0 = fxLoader.loadFx(context, R.raw.dissolve);
                node = fxDissolveK0;
            	break;
            case 2011:
            	if (fxFlashF0 == null )
                    fxFlashF0 = fxLoader.loadFx(context, R.raw.flashblack);
                node = fxFlashF0;
            	break;
            case 2012:
                if (fxFilterL0 == null)
                    fxFilterL0 = new ShaderEffect(3);
                node = fxFilterL0;
                break;
            case 2013:
                if (fxFilterM0 == null)
                    fxFilterM0 = new ShaderEffect(2);
                node = fxFilterM0;
                break;
            case 2014:
                if (fxFilterN1 == null)
                    fxFilterN1 = new ShaderEffect(1);
                node = fxFilterN1;
                break;
            case 2015:
                if (fxFilterO1 == null)
                    fxFilterO1 = new ShaderEffect(7);
                node = fxFilterO1;
                break;
            case 2016:
                // Same size fallback as the other sized effects; release recycles the bitmaps held
                // in this effect's bitmapCache.
                if (fxMaskG == null)
				{
					if(screenWidth2<1||screenHeight2<1)
					{
						screenWidth2 = VideoRenderController.previewWidth;
						screenHeight2=VideoRenderController.previewHeight;
					}
                    fxMaskG = new SubtitleEffect(screenWidth2, screenHeight2);
				}
                node = fxMaskG;
                break;
            default:
                break;
			}

        return node;
    }

    /**
     * Maps an fx type to a category number. 2016 is checked before the switch and gives 6. Types
     * the switch does not list, such as 12, 13, 24 to 45 and 2001 to 2015, fall to the default
     * value of 1.
     */
    public static int getFxCategory(int fxType) {
        if (fxType == 2016) {
            return 6;
        }
        // Types 1 to 3, 6 to 11, 14 to 19, 23 and 1001 to 1006 all give 0; each of the other
        // listed types has its own value.
        switch (fxType) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return 0;
            case 4:
                return 7;
            case 5:
                return 4;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 23:
                return 0;
            case 20:
                return 3;
            case 21:
                return 11;
            case 22:
                return 9;
            case 46:
                return 10;
            case 47:
                return 8;
            case 48:
                return 5;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Looks up one attribute of a theme. typeid 1 is a drawable id, 2 a string resource id, 3 and
     * 4 are strings, 6 is a material folder path, and 0, 5, 7 and 8 are integer values. Any pair
     * not covered returns the String "0", so getThemeIntValue gives 0 and getThemeResourceString
     * gives "0" instead of failing. Example: theme 60012 with typeid 5 returns 1, while theme 1
     * with typeid 7 falls out of its inner switch and returns "0".
     */
    public static Object getThemeResource(int themeid, int typeid) {
        switch (themeid) {
            case -1:
            case 0:
                switch (typeid) {
                    case 0:
                        return 1;
                    case 1:
                        return R.drawable.ic_theme_none;
                    case 2:
                        return R.string.editor_fx_type_none;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_3DTHEME_NONE";
                    case 4:
                        return "OUTPUT_3DTHEME_NONE";
                    case 5:
                    case 8:
                    	return 0;
                    case 6:
                        return "";// 3D主题路径
                }
                break;
            case 1:
                switch (typeid) {
                    case 0:
                        return 1;
                    case 1:
                        return R.drawable.theme_fade;
                    case 2:
                        return R.string.editor_theme_type_fade;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_THEME_FADE";
                    case 4:
                        return "OUTPUT_THEME_FADE";
                    case 5:
                    case 8:
                    	return 0;
                    case 6:
                        return "";
                }
                break;
            case 60011:
                switch (typeid) {
                    case 0:
                        return 3;
                    case 1:
                        return R.drawable.theme_3d_elegant;
                    case 2:
                        return R.string.editor_theme_3d_type_elegant;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_3DTHEME_ELEGANT";
                    case 4:
                        return "OUTPUT_3DTHEME_ELEGANT";
                    case 5:
                    case 7:
                    case 8:
                    	return 0;
                    case 6:
                        // The four 600xx themes keep their material under the theme directory;
                        // theme 60011 gives getThemeDir() + "60011material/".
                        return FileManager.getThemeDir() + themeid
                                + "material/";
                }
                break;
            case 60012:
                switch (typeid) {
                    case 0:
                        return 2;
                    case 1:
                        return R.drawable.theme_3d_fluctuate;
                    case 2:
                        return R.string.editor_theme_3d_type_fluctuate;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_3DTHEME_FLUCTUATE";
                    case 4:
                        return "OUTPUT_3DTHEME_FLUCTUATE";
                    case 5:
                        return 1;
                    case 6:
                        return FileManager.getThemeDir() + themeid
                                + "material/";
                    case 7:
                    case 8:
                    	return 0;
                }
                break;
            case 60025:
                switch (typeid) {
                    case 0:
                        return 4;
                    case 1:
                        return R.drawable.theme_3d_years;
                    case 2:
                        return R.string.editor_theme_3d_type_years;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_3DTHEME_YEARS";
                    case 4:
                        return "OUTPUT_3DTHEME_YEARS";
                    case 5:
                        return 1;
                    case 6:
                        return FileManager.getThemeDir() + themeid
                                + "material/";
                    case 7:
                        return 700488;
                    case 8:
                    	return 0;
                }
                break;
            case 60026:
                switch (typeid) {
                    case 0:
                        return 5;
                    case 1:
                        return R.drawable.theme_3d_loveday;
                    case 2:
                        return R.string.editor_theme_3d_type_loveday;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_3DTHEME_LOVEDAY";
                    case 4:
                        return "OUTPUT_3DTHEME_LOVEDAY";
                    case 5:
                        return 1;
                    case 6:
                        return FileManager.getThemeDir() + themeid
                                + "material/";
                    case 7:
                        return 700499;
                    case 8:
                    	return 0;
                }
                break;
            // Themes 600002 and 600003 return 0 for typeid 1, so loadThemeConfig builds their
            // folder from the theme directory instead of asking for typeid 6.
            case 600002:
                switch (typeid) {
                    case 0:
                        return 1;
                    case 1:
                    case 5:
                    case 8:
                        return 0;
                    case 2:
                        return R.string.editor_mode_easy_theme_inside_position_600002;
                    case 3:
                    case 4:
                        return "Seductive";
                    case 6:
                        return "";
                }
                break;
            case 600003:
                switch (typeid) {
                    case 0:
                        return 1;
                    case 1:
                    case 5:
                    case 8:
                        return 0;
                    case 2:
                        return R.string.editor_mode_easy_theme_inside_position_600003;
                    case 3:
                    case 4:
                        return "Seductive";
                    case 6:
                        return "";
                }
                break;
        }
        return "0";
    }

    /**
     * Never null, because every path through getThemeResource returns a boxed number or a String.
     */
    public static String getThemeResourceString(int themeid, int typeid) {
        return getThemeResource(themeid, typeid).toString();
    }

    /**
     * Same layout as getThemeResource, but for fx ids. typeid 0 is the fx's order number (the
     * value toFxTypeId maps back from), 1 a drawable id, 2 a string resource id, and 3 and 4 are
     * strings. Unknown fx ids and any other typeid return "0". Example: fx 44 with typeid 0 gives
     * 1, and toFxTypeId(1) gives 44 back.
     */
    public static Object getFxResource(int fxid, int typeid) {
        switch (fxid) {
            case 0:
            case -1:
                switch (typeid) {
                    case 0:
                        return 0;
                    case 1:
                        return R.drawable.fx_none;
                    case 2:
                        return R.string.editor_fx_type_none;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_NONE";
                    case 4:
                        return "OUTPUT_FX_NONE";
                }
                break;
            case 28:
                switch (typeid) {
                    case 0:
                        return 27;
                    case 1:
                        return R.drawable.fx_hdr;
                    case 2:
                        return R.string.editor_fx_type_hdr;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_HDR";
                    case 4:
                        return "OUTPUT_FX_HDR";
                }
                break;
            case 6:
                switch (typeid) {
                    case 0:
                        return 9;
                    case 1:
                        return R.drawable.fx_sepia;
                    case 2:
                        return R.string.editor_fx_type_sepia;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_SEPIA";
                    case 4:
                        return "OUTPUT_FX_SEPIA";
                }
                break;
            case 7:
                switch (typeid) {
                    case 0:
                        return 31;
                    case 1:
                        return R.drawable.fx_sketch1;
                    case 2:
                        return R.string.editor_fx_type_sketch;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_SKETCH_1";
                    case 4:
                        return "OUTPUT_FX_SKETCH_1";
                }
                break;
            case 8:
                switch (typeid) {
                    case 0:
                        return 7;
                    case 1:
                        return R.drawable.fx_georgia;
                    case 2:
                        return R.string.editor_fx_type_georgia;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_GEORGIA";
                    case 4:
                        return "OUTPUT_FX_GEORGIA";
                }
                break;
            case 9:
                switch (typeid) {
                    case 0:
                        return 24;
                    case 1:
                        return R.drawable.fx_sahara;
                    case 2:
                        return R.string.editor_fx_type_sahara;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_SAHARA";
                    case 4:
                        return "OUTPUT_FX_SAHARA";
                }
                break;
            case 10:
                switch (typeid) {
                    case 0:
                        return 15;
                    case 1:
                        return R.drawable.fx_polaroid;
                    case 2:
                        return R.string.editor_fx_type_polaroid;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_POLAROID";
                    case 4:
                        return "OUTPUT_FX_POLAROID";
                }
                break;
            case 11:
                switch (typeid) {
                    case 0:
                        return 26;
                    case 1:
                        return R.drawable.fx_recho;
                    case 2:
                        return R.string.editor_fx_type_recho;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_RECHO";
                    case 4:
                        return "OUTPUT_FX_RECHO";
                }
                break;
            case 14:
                switch (typeid) {
                    case 0:
                        return 18;
                    case 1:
                        return R.drawable.fx_monochrome;
                    case 2:
                        return R.string.editor_fx_type_monochrome;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_MONOCHROME";
                    case 4:
                        return "OUTPUT_FX_MONOCHROME";
                }
                break;
            case 15:
                switch (typeid) {
                    case 0:
                        return 29;
                    case 1:
                        return R.drawable.fx_lookup;
                    case 2:
                        return R.string.editor_fx_type_lookup;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_LOOKUP";
                    case 4:
                        return "OUTPUT_FX_LOOKUP";
                }
                break;
            case 16:
                switch (typeid) {
                    case 0:
                        return 28;
                    case 1:
                        return R.drawable.fx_vignette;
                    case 2:
                        return R.string.editor_fx_type_vignette;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_VIGNETTE";
                    case 4:
                        return "OUTPUT_FX_VIGNETTE";
                }
                break;
            case 17:
                switch (typeid) {
                    case 0:
                        return 5;
                    case 1:
                        return R.drawable.fx_tonecurve;
                    case 2:
                        return R.string.editor_fx_type_tonecurve;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_TONECURVE";
                    case 4:
                        return "OUTPUT_FX_TONECURVE";
                }
                break;
            case 23:
                switch (typeid) {
                    case 0:
                        return 12;
                    case 1:
                        return R.drawable.fx_pink;
                    case 2:
                        return R.string.editor_fx_type_pink;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_PINK";
                    case 4:
                        return "OUTPUT_FX_PINK";
                }
                break;
            case 24:
                switch (typeid) {
                    case 0:
                        return 4;
                    case 1:
                        return R.drawable.fx_japanstyle;
                    case 2:
                        return R.string.editor_fx_type_japanstyle;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_JAPANSTYLE";
                    case 4:
                        return "OUTPUT_FX_JAPANSTYLE";
                }
                break;
            case 25:
                switch (typeid) {
                    case 0:
                        return 20;
                    case 1:
                        return R.drawable.fx_oldphoto;
                    case 2:
                        return R.string.editor_fx_type_oldphoto;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_OLDPHOTO";
                    case 4:
                        return "OUTPUT_FX_OLDPHOTO";
                }
                break;
            case 26:
                switch (typeid) {
                    case 0:
                        return 30;
                    case 1:
                        return R.drawable.fx_standardemboss;
                    case 2:
                        return R.string.editor_fx_type_standardemboss;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_STANDARDEMBOSS";
                    case 4:
                        return "OUTPUT_FX_STANDARDEMBOSS";
                }
                break;
            case 30:
                switch (typeid) {
                    case 0:
                        return 19;
                    case 1:
                        return R.drawable.fx_nashville;
                    case 2:
                        return R.string.editor_fx_type_nashville;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_NASHVILLE";
                    case 4:
                        return "OUTPUT_FX_NASHVILLE";
                }
                break;
            case 31:
                switch (typeid) {
                    case 0:
                        return 11;
                    case 1:
                        return R.drawable.fx_lordkevin;
                    case 2:
                        return R.string.editor_fx_type_lordkevin;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_LORDKEVIN";
                    case 4:
                        return "OUTPUT_FX_LORDKEVIN";
                }
                break;
            case 32:
                switch (typeid) {
                    case 0:
                        return 16;
                    case 1:
                        return R.drawable.fx_1977;
                    case 2:
                        return R.string.editor_fx_type_1977;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_1977";
                    case 4:
                        return "OUTPUT_FX_1977";
                }
                break;
            case 33:
                switch (typeid) {
                    case 0:
                        return 3;
                    case 1:
                        return R.drawable.fx_xproii;
                    case 2:
                        return R.string.editor_fx_type_xproii;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_XPROII";
                    case 4:
                        return "OUTPUT_FX_XPROII";
                }
                break;
            case 34:
                switch (typeid) {
                    case 0:
                        return 13;
                    case 1:
                        return R.drawable.fx_walden;
                    case 2:
                        return R.string.editor_fx_type_walden;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_WALDEN";
                    case 4:
                        return "OUTPUT_FX_WALDEN";
                }
                break;
            case 35:
                switch (typeid) {
                    case 0:
                        return 14;
                    case 1:
                        return R.drawable.fx_lomo;
                    case 2:
                        return R.string.editor_fx_type_lomo;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_LOMO";
                    case 4:
                        return "OUTPUT_FX_LOMO";
                }
                break;
            case 36:
                switch (typeid) {
                    case 0:
                        return 10;
                    case 1:
                        return R.drawable.fx_valencia;
                    case 2:
                        return R.string.editor_fx_type_valencia;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_VALENCIA";
                    case 4:
                        return "OUTPUT_FX_VALENCIA";
                }
                break;
            case 37:
                switch (typeid) {
                    case 0:
                        return 22;
                    case 1:
                        return R.drawable.fx_amaro;
                    case 2:
                        return R.string.editor_fx_type_amaro;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_AMARO";
                    case 4:
                        return "OUTPUT_FX_AMARO";
                }
                break;
            case 38:
                switch (typeid) {
                    case 0:
                        return 17;
                    case 1:
                        return R.drawable.fx_hudson;
                    case 2:
                        return R.string.editor_fx_type_hudson;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_HUDSON";
                    case 4:
                        return "OUTPUT_FX_HUDSON";
                }
                break;
            case 39:
                switch (typeid) {
                    case 0:
                        return 21;
                    case 1:
                        return R.drawable.fx_rise;
                    case 2:
                        return R.string.editor_fx_type_rise;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_RISE";
                    case 4:
                        return "OUTPUT_FX_RISE";
                }
                break;
            case 40:
                switch (typeid) {
                    case 0:
                        return 8;
                    case 1:
                        return R.drawable.fx_sierra;
                    case 2:
                        return R.string.editor_fx_type_sierra;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_SIERRA";
                    case 4:
                        return "OUTPUT_FX_SIERRA";
                }
                break;
            case 41:
                switch (typeid) {
                    case 0:
                        return 6;
                    case 1:
                        return R.drawable.fx_brannan;
                    case 2:
                        return R.string.editor_fx_type_brannan;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_BRANNAN";
                    case 4:
                        return "OUTPUT_FX_BRANNAN";
                }
                break;
            case 42:
                switch (typeid) {
                    case 0:
                        return 2;
                    case 1:
                        return R.drawable.fx_earlybird;
                    case 2:
                        return R.string.editor_fx_type_earlybird;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_EARLYBIRD";
                    case 4:
                        return "OUTPUT_FX_EARLYBIRD";
                }
                break;
            case 43:
                switch (typeid) {
                    case 0:
                        return 23;
                    case 1:
                        return R.drawable.fx_sutro;
                    case 2:
                        return R.string.editor_fx_type_sutro;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_SUTRO";
                    case 4:
                        return "OUTPUT_FX_SUTRO";
                }
                break;
            case 44:
                switch (typeid) {
                    case 0:
                        return 1;
                    case 1:
                        return R.drawable.fx_toaster;
                    case 2:
                        return R.string.editor_fx_type_toaster;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_TOASTER";
                    case 4:
                        return "OUTPUT_FX_TOASTER";
                }
                break;
            case 45:
                switch (typeid) {
                    case 0:
                        return 25;
                    case 1:
                        return R.drawable.fx_hefe;
                    case 2:
                        return R.string.editor_fx_type_hefe;
                    case 3:
                        return "CLICK_EDITOR_SCREEN_FX_HEFE";
                    case 4:
                        return "OUTPUT_FX_HEFE";
                }
                break;
        }
        return "0";
    }

    public static String getFxResourceString(int fxid, int typeid) {
        return getFxResource(fxid, typeid).toString();
    }

    /**
     * Parses the text form, so resource ids come back as numbers and an unmatched lookup comes
     * back as 0. A non-numeric result, such as the "Seductive" name, an empty path or a folder
     * path, throws NumberFormatException.
     */
    public static Integer getThemeIntValue(int themeid, int typeid) {
        return Integer.valueOf(getThemeResource(themeid, typeid).toString());
    }

    /**
     * Same as getThemeIntValue but reads getFxResource, so the parameter named themeid is really
     * an fx id.
     */
    public static Integer getFxIntValue(int themeid, int typeid) {
        return Integer.valueOf(getFxResource(themeid, typeid).toString());
    }

    /**
     * Turns an order number from 1 to 31 into the fx id whose getFxResource typeid 0 value is that
     * number. All 31 pairs agree; for example, 7 gives 8, and getFxResource(8, 0) is 7. Anything
     * outside 1 to 31 gives -1.
     */
    public static int toFxTypeId(int fxid) {
        switch (fxid) {
            case 1:
                return 44;
            case 2:
                return 42;
            case 3:
                return 33;
            case 4:
                return 24;
            case 5:
                return 17;
            case 6:
                return 41;
            case 7:
                return 8;
            case 8:
                return 40;
            case 9:
                return 6;
            case 10:
                return 36;
            case 11:
                return 31;
            case 12:
                return 23;
            case 13:
                return 34;
            case 14:
                return 35;
            case 15:
                return 10;
            case 16:
                return 32;
            case 17:
                return 38;
            case 18:
                return 14;
            case 19:
                return 30;
            case 20:
                return 25;
            case 21:
                return 39;
            case 22:
                return 37;
            case 23:
                return 43;
            case 24:
                return 9;
            case 25:
                return 45;
            case 26:
                return 11;
            case 27:
                return 28;
            case 28:
                return 16;
            case 29:
                return 15;
            case 30:
                return 26;
            case 31:
                return 7;
        }
        return -1;
    }

    /**
     * Maps indexes 0 to 10 onto transition ids 1 to 11, using each id once, which lets
     * getTransIndex invert it. Index 4 gives 8 and index 8 gives 5; other indexes give -1.
     */
    public static int toTransId(int fxTheme) {
        switch (fxTheme) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 8;
            case 5:
                return 7;
            case 6:
                return 11;
            case 7:
                return 10;
            case 8:
                return 5;
            case 9:
                return 6;
            case 10:
                return 9;
            default:
                return -1;
        }
    }

    /**
     * The inverse of toTransId: the transition index of a transition id, -1 for an unknown id.
     */
    public static int getTransIndex(int transId) {
        // The loop stops at 10 because toTransId covers exactly 0 to 10; transId 8, for example,
        // returns index 4.
        for (int index = 0; index <= 10; index++) {
            if (toTransId(index) == transId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 获取指定的转场主题的类型ID
     */
    public static int getThemeIdByType(int type) {
        // Types 1 to 3 map to themes 60012, 60025 and 60026. Any other type, including 0, gives 0,
        // which getThemeResource handles in the same case as -1.
        int themeId = 0;
        switch (type) {
            case 1:
                themeId = 60012;
                break;
            case 2:
                themeId = 60025;
                break;
            case 3:
                themeId = 60026;
                break;
        }
        return themeId;
    }

    /**
     * 根据特效顺序获取对应的特效id
     *
     * @param index 特效顺序
     */
    public static int getFxIdByType(int index) {
        // Only nine order numbers are mapped (1, 12 and 15 to 21); everything else gives -1.
        // getFxIdForSound is the exact inverse for these nine pairs: 19 gives 2007, and
        // getFxIdForSound(2007) gives 19.
        int quickId = -1;
        switch (index) {
            case 1:
            	quickId= 2010; // dissolve    
                break;
            case 12:
        		quickId=2003;
        		break;
            case 15:
            	quickId= 2014;
                break;
            case 16:
            	quickId= 2015;
                break;
            case 17:
            	quickId= 2012;
                break;
            case 18:
            	quickId= 2009; // sliderl    
                break;
            case 19:
            	quickId= 2007; // zoomin 
                break;
            case 20:
            	quickId= 2005;
                break;
            case 21:
            	quickId= 2011; // flashblack
                break;

        }
        return quickId;
    }
    /**
     * 根据特效id获取对应的特效顺序，未知时为0
     *
     * @param fxId 特效id
     */
    public static int getFxIdForSound(int fxId)
    {
    	// Unknown ids, such as 2004, 2006, 2008, 2013 and 2016, give 0 here rather than the -1
    	// used by getFxIdByType. generateRandomSequence reads the 2007 entry, 19, as the order
    	// number to skip.
    	int quickId=0;

        switch (fxId) {
            case 2003:
        		quickId=12;
        		break;
            case 2005:
            	quickId=20;
                break;
            case 2007:
            	quickId=19;
                break;
            case 2009:
            	quickId=18;
                break;
            case 2010:
        		quickId=1;
        		break;
            case 2011:
            	quickId=21;
                break;
            case 2012:
            	quickId=17;
                break;
            case 2014:
            	quickId=15;
                break;
            case 2015:
            	quickId=16;
                break;

        }
        return quickId;
    }
    /**
     * Calls finish on every ZaldeRia in fxU3dEffects, then empties the map and requests a garbage
     * collection. An exception from one entry ends the loop early, but the map is still cleared.
     * u3dFxCache is left alone here; clearU3dFxCache handles that one.
     */
    public static void finish() {
        if (fxU3dEffects != null) {
            try {
                for (Map.Entry<String, ZaldeRia> entry : fxU3dEffects.entrySet()) {
                    entry.getValue().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fxU3dEffects.clear();
            System.gc();
        }
    }

    /**
     * Drops every cached effect so the next getFxByType builds fresh ones, then resets shader
     * state and both ZaldeRia caches. Bitmap holders go first: fxAspectE's bitmap and every bitmap
     * in fxMaskG's cache are recycled, and fxDefault and fxAspectW release their own, all before
     * their fields are nulled. fxLoader and the screen size are kept.
     */
    public static void release() {
		Logger.logInfo("ClearVideoPath", "FxManager.init");
        Logger.logInfo("FxManager", "FxManager.initEnvir~");
        fxBase = null;
        fxFilterB = null;
        fxFilterC = null;
        fxFilterD = null;
        if (fxAspectE != null) {
            if (fxAspectE.bitmap != null && !fxAspectE.bitmap.isRecycled()) {
                fxAspectE.bitmap.recycle();
                fxAspectE.bitmap = null;
            }
            System.gc();
        }
        fxAspectE = null;
        if (fxDefault != null) {
            fxDefault.releaseBitmaps();
        }
        fxDefault = null;
        if (fxMaskG != null) {
            if (fxMaskG.bitmapCache != null && fxMaskG.bitmapCache.size() > 0) {     
				// Entries are removed through the iterator during the walk, which keeps the
				// iteration valid and leaves bitmapCache empty. Null or already recycled bitmaps
				// are removed without being recycled.
				Iterator<Map.Entry<String, Bitmap>> it =  fxMaskG.bitmapCache.entrySet().iterator();
			    while (it.hasNext()) {
			      Map.Entry<String,Bitmap> entry = it.next();
			      Bitmap bt = entry.getValue();
			      if (bt != null && !bt.isRecycled()) {
	                    bt.recycle();
	                }
			      it.remove();
			    }
            }
            System.gc();
        }
        fxMaskG = null;
        fxBlurH = null;
        if (fxAspectW != null) {
            fxAspectW.releaseBitmaps();
        }
        fxAspectW = null;

        fxFilterI = null;
        fxFilterJ = null;
        fxFilterK = null;
        fxFilterL = null;
        fxFilterM = null;
        fxFilterN0 = null;
        fxFilterO0 = null;
        fxFilterP0 = null;
        fxFilterQ0 = null;
        fxFilterS0 = null;
        fxFilterR0 = null;
        fxFilterT0 = null;
        fxFilterU0 = null;
        fxFilterV0 = null;

        fxFilterN = null;
        fxFilterP = null;
        fxFilterQ = null;
        fxFilterR = null;
        fxFilterS = null;
        fxFilterT = null;
        fxFilterU = null;
        fxAspectV = null;

        fxTintX = null;
        fxTintY = null;
        fxTintZ = null;

        fxOverlayA = null;
        fxOverlayB = null;
        fxOverlayC = null;
        fxOverlayD = null;

        fxShanbaiE = null;
        fxShanbaiF = null;
        fxShanbaiG = null;
        fxShanbaiH = null;

        fxTintI = null;
        fxOverlayJ = null;
        fxShanbaiK = null;
        fxShanbaiL = null;
        fxShanbaiM = null;

        fxLutW = null;
        fxLutX = null;
        fxLutY = null;
        fxLutZ = null;
        fxLutA0 = null;
        fxLutB0 = null;
        fxBillboard = null;
        fxSketchC0 = null;
        fxShanbaiD0 = null;
        fxShanbaiE0 = null;
        fxFlashF0 = null;
        fxSlideG0 = null;
        fxZoomH0 = null;
        fxFlashI0 = null;
        fxSlideJ0 = null;
        fxDissolveK0 = null;
        fxFilterL0 = null;
        fxFilterM0 = null;
        fxFilterN1 = null;
        fxFilterO1 = null;
        fxFilterO = null;

        // Once the effect fields are cleared, the preview renderer's resources are prepared, the
        // shared shader registry is emptied, and the five FrameRenderer program fields are nulled.
        MediaPreviewRenderer.prepareResources();
        if (FxShaderRegistry.shaders != null)
            FxShaderRegistry.shaders.clear();
        FrameRenderer.defaultProgram = null;
        FrameRenderer.rawProgram = null;
        FrameRenderer.rotationProgram = null;
        FrameRenderer.scaleProgram = null;
        FrameRenderer.videoProgram = null;
        // These two run last and empty fxU3dEffects and u3dFxCache after finishing their entries.
        FxManager.finish();
        FxManager.clearU3dFxCache();
    }
    
    /**
	 * 设置屏幕大小
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 */
	public static void setScreenSize(int screenWidth, int screenHeight) {
		// Stores the size for effects getFxByType builds later and for the aspect choice in
		// getFxFromU3dPath2, and copies it into the static size fields of StickerFx,
		// SubtitleEffect and SubtitleFx. Effects already cached by getFxByType are not rebuilt.
		screenWidth2 = screenWidth;
		screenHeight2 = screenHeight;
		StickerFx.screenWidth = screenWidth2;
		StickerFx.screenHeight = screenHeight2;
		SubtitleEffect.viewWidth = screenWidth2;
        SubtitleEffect.viewHeight = screenHeight2;
        SubtitleFx.canvasWidth = screenWidth2;
        SubtitleFx.canvasHeight = screenHeight2;
	}
    
    /**
     * Builds the theme description for a theme id. Theme 1 is assembled in code; any other theme
     * is read from config.json in its material folder. Times in the file are milliseconds and
     * become seconds, so a duration of 1500 becomes 1.5. A failure in the main block gives null,
     * while failures in optional keys are logged and leave that field unchanged. mediaDatabase is
     * read only when editorMode is editor_mode_easy.
     */
    public static FxThemeU3DEntity loadThemeConfig(int themeId, String editorMode, MediaDatabase mediaDatabase, Context context) {
		if (themeId == 1) {
			FxThemeU3DEntity zaldeRia = new FxThemeU3DEntity();
			zaldeRia.fxThemeId = themeId;
			// Theme 1 moves with type 1 when the clip start and end offsets are equal, and with
			// type 2 otherwise. It uses fixed clip durations of 2.4 and 1.4 seconds and a single
			// type 2 effect entry with no path.
			if (EditorActivity.clipStartOffset == EditorActivity.clipEndOffset) {
				zaldeRia.moveType = 1;
			}else {
				zaldeRia.moveType = 2;
			}
			zaldeRia.fxThemeId = themeId;
			zaldeRia.u3dThemePath = "";
			zaldeRia.isTransRand = 0;
			zaldeRia.backgroundColor = 3;
			zaldeRia.musicConfig = "music_new_york_love.aac";
			zaldeRia.clipDuration = new float[] { 2.4f, 1.4f };
			
			zaldeRia.clipStartFlag = false;
			zaldeRia.clipEndFlag = false;
			
			FxThemeU3DEffectEntity u3dFxEntity = new FxThemeU3DEffectEntity();
			u3dFxEntity.type = 2;
			u3dFxEntity.duration = 1;
			u3dFxEntity.u3dEffectId = themeId;
			u3dFxEntity.u3dEffectPath = "";
			zaldeRia.u3dThemeEffectArr.add(u3dFxEntity);
			return zaldeRia;
		}
		
		String configFolder;
		// Themes with a non-zero typeid 1 lookup use their typeid 6 folder. Themes 600002 and
		// 600003, whose typeid 1 is 0, and unknown themes use getThemeDir() + themeId +
		// "material/".
		if (getThemeIntValue(themeId, 1) != 0) {
			configFolder = FxManager.getThemeResourceString(themeId, 6);
		}else{
			configFolder = FileManager.getThemeDir() + themeId+"material/";
		}
		if (configFolder == null) {
			return null;
		}
		try {
			FxThemeU3DEntity zaldeRia = new FxThemeU3DEntity();
			zaldeRia.fxThemeId = themeId;
			zaldeRia.clipStartFlag = false;
			zaldeRia.clipEndFlag = false;
			
			
			// A null result from readFileText returns null. Malformed JSON or a missing effectList
			// throws into the outer catch, which also returns null.
			String content = FileTextUtils.readFileText(configFolder + "config.json");
			if (content == null) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = jsonObject.getJSONArray("effectList");
			JSONObject effectObject;
			FxThemeU3DEffectEntity u3dFxEntity;
			for (int i = 0; i < jsonArray.length(); i++) {
				effectObject = jsonArray.getJSONObject(i);
				u3dFxEntity = new FxThemeU3DEffectEntity();
				// type, duration, start_time, end_time and path are required for every entry; if
				// any one is missing, the whole theme fails to load.
				u3dFxEntity.type = effectObject.getInt("type");
				u3dFxEntity.duration = effectObject.getInt("duration") / 1000.0f;
				u3dFxEntity.gVideoStartTime = effectObject.getInt("start_time") / 1000.0f;
				u3dFxEntity.gVideoEndTime = effectObject.getInt("end_time") / 1000.0f;
				u3dFxEntity.u3dEffectId = themeId;
				
				String effectPath = effectObject.getString("path");
				// A leading slash makes the path relative to the theme directory instead of this
				// theme's folder, so "/shared/fx" becomes getThemeDir() + "shared/fx".
				if (effectPath.startsWith("/")) {
					effectPath = effectPath.substring(1);
					u3dFxEntity.u3dEffectPath = FileManager.getThemeDir() + effectPath;
				}else{
					u3dFxEntity.u3dEffectPath = configFolder + effectPath;
				}
				
				// text_color is read only when text_wh_ratio is present. A color that
				// Color.parseColor rejects is logged and textColor keeps its default.
				if (effectObject.has("text_wh_ratio")) {
					if (effectObject.has("text_color")) {
						try {
							String textColor = effectObject.getString("text_color");
							u3dFxEntity.textColor = Color.parseColor(textColor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					u3dFxEntity.textWhRatio = (float) effectObject.getDouble("text_wh_ratio");
				}
				
				if (effectObject.has("is_append_clip")) {
					if (effectObject.getInt("is_append_clip") == 1) {
						u3dFxEntity.isAppendClip = true;
					}else {
						u3dFxEntity.isAppendClip = false;
					}
				}
				// 是否加上水印
				if (effectObject.has("is_water")) {
					if (effectObject.getInt("is_water") == 1) {
						u3dFxEntity.isWater = true;
					}else {
						u3dFxEntity.isWater = false;
					}
				}
				
				// An entry of type 3 marks a start clip and type 4 an end clip. Both flags were
				// reset to false above, so they reflect only this file.
				if (u3dFxEntity.type == 3) {
					zaldeRia.clipStartFlag = true;
				}else if (u3dFxEntity.type == 4) {
					zaldeRia.clipEndFlag = true;
				}
				zaldeRia.u3dThemeEffectArr.add(u3dFxEntity);
			}
			 // 转场音乐,可不添加
			if (jsonObject.has("musicConfig")) {
				zaldeRia.musicConfig = jsonObject.getString("musicConfig");
			}else {
				zaldeRia.musicConfig = "";
			}
			// If these optional keys are missing, isTransRand becomes 0, while backgroundColor,
			// moveType and filterId keep the entity's existing values.
			zaldeRia.isTransRand = jsonObject.has("isTransRand") ? jsonObject.getInt("isTransRand"):0;
			
			// 整段视频的背景色
			zaldeRia.backgroundColor = jsonObject.has("backgroundColor")?jsonObject.getInt("backgroundColor"):zaldeRia.backgroundColor;
			zaldeRia.moveType = jsonObject.has("moveType")?jsonObject.getInt("moveType"):zaldeRia.moveType;
			// 在片段中滤镜类型
			zaldeRia.filterId = jsonObject.has("filterId")?jsonObject.getInt("filterId"):zaldeRia.filterId;
			// 获取u3d每个片段的时间
			if (jsonObject.has("clip_duration")) {
				try {
					JSONArray durationArray = jsonObject.getJSONArray("clip_duration");
					// Only the first two clip_duration values are used, converted from
					// milliseconds. An array with fewer than two values throws, is logged, and
					// leaves clipDuration as it was.
					zaldeRia.clipDuration = new float[]{durationArray.getInt(0)/1000.0f,durationArray.getInt(1)/1000.0f};
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 获取支持的分辨率比例
			if (jsonObject.has("supportSizes")) {
				try {
					JSONArray supportSizeArray = jsonObject.getJSONArray("supportSizes");
					// The array is allocated before it is filled, so a bad element partway through
					// leaves the remaining slots at 0.
					zaldeRia.supportSize = new int[supportSizeArray.length()];
					for (int i = 0; i < supportSizeArray.length(); i++) {
						zaldeRia.supportSize[i] = supportSizeArray.getInt(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
			// 资源文件夹
			zaldeRia.u3dThemePath = configFolder;
			
			try {
				// Outside easy mode the theme is returned without music timestamps. A null
				// editorMode throws here, is caught, and execution carries on to the theme's own
				// timestamps.
				if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {
					return zaldeRia;
				}
				// 当前音乐不是主题音乐时取它的时间点
				if (mediaDatabase != null && mediaDatabase.getSoundList() != null && mediaDatabase.getSoundList().size() > 0
						&& mediaDatabase.getSoundList().get(0) != null && !mediaDatabase.getSoundList().get(0).isTheme 
						&& mediaDatabase.getSoundList().get(0).musicTimeStamp != null
						&& !mediaDatabase.getSoundList().get(0).musicTimeStamp.equals("")) {
					// The first sound's timestamps win when it is not theme music. Each part is
					// trimmed before parsing, so "0, 1200,2400" becomes {0, 1200, 2400}.
					String[] mTimeStamp = mediaDatabase.getSoundList().get(0).musicTimeStamp.split(",");
					zaldeRia.musicTimeStamp= new int[mTimeStamp.length];
					for (int i = 0; i < mTimeStamp.length; i++) {
						zaldeRia.musicTimeStamp[i] = Integer.parseInt(mTimeStamp[i].trim());
					}
					return zaldeRia;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached in easy mode when the first sound gives no usable timestamps. A non-numeric
			// part throws, is logged, and can leave musicTimeStamp partly filled.
			if (jsonObject.has("musicTimeStamp")) {//主题音乐的时间点
				try {
					CommonUtils.logPair("DUMMY_THEME_CHOOSE", themeId+"");
					String temp = jsonObject.has("musicTimeStamp")?jsonObject.getString("musicTimeStamp"):"";
					if (!temp.equals("")) {
						String[] mTimeStamp = temp.split(",");
						zaldeRia.musicTimeStamp= new int[mTimeStamp.length];
						for (int i = 0; i < mTimeStamp.length; i++) {
							zaldeRia.musicTimeStamp[i] = Integer.parseInt(mTimeStamp[i].trim());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return zaldeRia;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Removes the entry from u3dFxCache before finishing it, so the path leaves the cache even if
     * finish throws, and a later getU3dFx builds a new one. Paths that are not cached, or a cache
     * that was never created, are ignored.
     */
    public static void clearSubtitleFxFromU3dPath(String effectPath) {
		if (u3dFxCache != null) {
			try {
				if (u3dFxCache.containsKey(effectPath)) {
					ZaldeRia zaldeRia = u3dFxCache.get(effectPath);
					u3dFxCache.remove(effectPath);
					zaldeRia.finish();
					Logger.logDebug("xxw", "xxw clearSubtitleFxFromU3dPath :=== effectPath:" + effectPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Returns the ZaldeRia for an effect folder from fxU3dEffects, loading it on the first request
     * with the aspect ratio that best fits the current screen size. A null, empty or non-existent
     * path gives null without touching the cache.
     */
    public static ZaldeRia getFxFromU3dPath2(String effectPath) {
		if (effectPath == null || effectPath.length() <= 0|| !FileUtils.fileExists(effectPath)) {
			return null;
		}
		ZaldeRia u3dFxEntity = null;
		if (fxU3dEffects == null) {
			fxU3dEffects = new ArrayMap<String, ZaldeRia>();
		}
		// With no size set both values are 0, so 0f/0 is NaN; every comparison below is then false
		// and 16:9 is chosen. A zero height with a non-zero width gives Infinity and also ends at
		// 16:9.
		float aspect = (float) screenWidth2 / screenHeight2;
		// Examples: 1080×1920 gives 0.5625 and picks 9:16; 1080×1440 gives 0.75 and picks 3:4;
		// 1440×1080 gives 1.333 and picks 4:3; 1920×1080 gives 1.778 and picks 16:9.
		float targetAspect;
		// 根据屏幕比例，在支持的比例中选取最符合的
		if (aspect < 0.64285713f) {
			targetAspect = 9.0f / 16;
		}
		else if(aspect < 0.9f) {
			targetAspect = 3.0f / 4;
		}
		else if (aspect <= 1.1111112f) {
			targetAspect = 1;
		}
		else if (aspect <= 1.5555556f) {
			targetAspect = 4.0f / 3;
		}
		else {
			targetAspect = 16.0f / 9;
		}
		// The cache is keyed by path alone, so one entry serves every aspect. If the screen aspect
		// has changed since the entry was loaded, its themeData is reloaded in place from its
		// xmlPath and subtitleMode using the new target.
		if (fxU3dEffects.containsKey(effectPath)) {
			u3dFxEntity = fxU3dEffects.get(effectPath);
			if (u3dFxEntity != null && u3dFxEntity.themeData.targetAspect != targetAspect) {
				Logger.logError("xxw", "xxw getFxFromU3dPath() aspect: " + targetAspect + " | " + u3dFxEntity.themeData.targetAspect);
				// 重新加载片段
				u3dFxEntity.themeData.targetAspect = targetAspect;
				u3dFxEntity.themeData.load(u3dFxEntity.xmlPath, u3dFxEntity.subtitleMode);
			}
		}else{
			// New entries are loaded with subtitle mode 0 and the target aspect chosen above.
			u3dFxEntity = ZaldeRia.load(effectPath, targetAspect, 0);
			if (fxU3dEffects != null) {
				fxU3dEffects.put(effectPath, u3dFxEntity);
			}
		}
		return u3dFxEntity;
	}
    
    
    /**
     * Returns the ZaldeRia for an effect folder from u3dFxCache, parsing effectPath + "/data.xml"
     * with subtitleIndex on the first request. Unlike getFxFromU3dPath2 it ignores screen aspect,
     * and a cached entry is returned unchanged even when a different subtitleIndex is passed.
     */
    public static ZaldeRia getU3dFx(String effectPath, int subtitleIndex) {
		if (effectPath == null || effectPath.length() <= 0|| !FileUtils.fileExists(effectPath)) {
			return null;
		}
		ZaldeRia u3dFxEntity = null;
		if (u3dFxCache == null) {
			u3dFxCache = new ArrayMap<String, ZaldeRia>();
		}
		if (u3dFxCache.containsKey(effectPath)) {
			u3dFxEntity = u3dFxCache.get(effectPath);
		} else {
			if (u3dFxCache != null) {
				// A null placeholder goes in before parsing and is replaced once the ZaldeRia is
				// built; clearU3dFxCache skips null values when finishing entries.
				u3dFxCache.put(effectPath, null);
				String xmlPath = effectPath + "/" + "data.xml";
				u3dFxEntity = new ZaldeRia();
				u3dFxEntity.subtitleMode = subtitleIndex;
				ThemeParser themeData = new ThemeParser();
				themeData.load(xmlPath, subtitleIndex);
				u3dFxEntity.themeData = themeData;
				u3dFxCache.put(effectPath, u3dFxEntity);
			}
		}
		return u3dFxEntity;
	}
    
    /**
     * Finishes every non-null ZaldeRia in u3dFxCache, then empties the cache and requests a
     * garbage collection. An exception while finishing ends the loop, but the cache is still
     * cleared.
     */
    public static void clearU3dFxCache() {
		if (u3dFxCache != null) {
			try {
				for (Map.Entry<String, ZaldeRia> entry : u3dFxCache.entrySet()) {
					if (entry != null) {
						ZaldeRia zaldeRia = entry.getValue();
						if (zaldeRia != null) {
							zaldeRia.finish();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			u3dFxCache.clear();
			System.gc();
		}
	}
    
	/**
	 * Fills an FxTitleEntity for a theme id. 0 turns everything off; 1 is a fade theme with random
	 * moves; 2 to 10 and ids from 30000 read a config.json; any other id is reset to theme 0 and
	 * returned early. With isReuse false, the entity from FxTitleEntity.getFxTitleEntityInstance()
	 * is changed in place; with isReuse true, a new entity is made that copies only that
	 * instance's trans. Parse errors are logged, and the entity is returned with whatever was set
	 * before the failure.
	 */
	public static FxTitleEntity createFxTitleEntity(final int themeId,
			int index, final String musicConfig2, final boolean isM1,
			boolean isReuse, final int videoWidth2, final int videoHeight2) {
		FxTitleEntity fxEntity;
		if (!isReuse) {
			fxEntity = FxTitleEntity.getFxTitleEntityInstance();
		} else {
			fxEntity = new FxTitleEntity();
			fxEntity.setTrans(FxTitleEntity.getFxTitleEntityInstance()
					.getTrans());
		}
		// These fields are reset first, so values from an earlier call on the shared instance do
		// not carry into them.
		fxEntity.index = index;
		fxEntity.foldSize = 0;
		fxEntity.musicConfig = null;
		fxEntity.themeFilePath = null;

		fxEntity.particleVS = "";
		fxEntity.particleFS = "";
		fxEntity.particleConfigPath = "";

		fxEntity.fxThemeId = themeId;

		if (themeId == 0) {
			fxEntity.setMove(FxTitleEntity.Move.NONE);
			fxEntity.setTrans(FxTitleEntity.Trans.NONE);
			fxEntity.setFilter(FxTitleEntity.Filter.NONE);
		} else if (themeId == 1) {
			// isM1 chooses RANDOM moves, otherwise RANDOM_NOT_SQUARE; isM1 also makes the fold
			// choice below ignore the video size.
			if (isM1) {
				fxEntity.setMove(FxTitleEntity.Move.RANDOM);
			} else {
				fxEntity.setMove(FxTitleEntity.Move.RANDOM_NOT_SQUARE);
			}
			fxEntity.fxThemeId = 1;
			fxEntity.setTrans(FxTitleEntity.Trans.FADE);
			fxEntity.setFilter(FxTitleEntity.Filter.NONE);
			fxEntity.musicConfig = "music_new_york_love.aac";
		} else {//others
			String root = FileManager.getDefaultStoragePath();
			// Theme folders live under FileUtils.getRootDir()/theme/, so theme 2 reads
			// strawberry/config.json from there.
			String themeDir = FileUtils.getRootDir()
					+ File.separator
					+ "theme"
					+ File.separator;
			String themeFilePath = null;

			fxEntity.setMove(FxTitleEntity.Move.RANDOM_NOT_SQUARE);
			fxEntity.setFilter(FxTitleEntity.Filter.NONE);
			switch (themeId) {
			case 2:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "strawberry/");
				break;
			case 3:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "nature/");
				break;
			case 4:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "bearlove/");
				break;
			case 5:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "purelove/");
				break;
			case 6:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "baby/");
				break;
			case 7:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "birthday/");
				break;
			case 8:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "declare/");
				break;
			case 9:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "cinema/");
				break;
			case 10:
				fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				themeFilePath = StringUtils.concat(themeDir, "starrysky/");
				break;
			default:
				// Ids from 30000 keep their fxThemeId and get SHANBAI with the folder left null.
				// Ids below 30000 with no case, including negative ones, are turned into theme 0.
				if (themeId >= 30000) {
					// the theme folder stays unset for these ids
					fxEntity.setTrans(FxTitleEntity.Trans.SHANBAI);
				} else {
					fxEntity.fxThemeId = 0;
					fxEntity.setMove(FxTitleEntity.Move.NONE);
					fxEntity.setTrans(FxTitleEntity.Trans.NONE);
					fxEntity.setFilter(FxTitleEntity.Filter.NONE);
					return fxEntity;
				}
				break;
			}

			try {
				String content = FileTextUtils
						.readFileText(themeFilePath + "config.json");
				if (content == null) {
					return fxEntity;
				}
				JSONObject jsonObject = new JSONObject(content);
				String foldPrefix = "";
				{
					// sizefold lists ratios as "W:H" strings. The fold whose ratio equals the
					// video's is chosen, or the lower neighbour when the video ratio is at or
					// below the midpoint of two adjacent entries, and its W part becomes foldSize
					// and the key prefix. Example with ["1:1","4:3","16:9"] and a 1.2 video: at
					// i=1 the midpoint 1.1667 is exceeded, at i=2 the midpoint 1.5556 is not, so
					// "4:3" is picked and foldSize is 4.
					JSONArray jsonArray = jsonObject.getJSONArray("sizefold");
					String[] foldStrings = new String[jsonArray.length()];
					float[] sizeFlost = new float[jsonArray.length()];
					float videoSize = 1.0f;
					// isM1 or a zero width or height keeps the ratio at 1.0, so "1:1" matches
					// exactly when it is listed.
					if (!isM1 && videoWidth2 != 0 && videoHeight2 != 0) {
						videoSize = (float) videoWidth2 / (float) videoHeight2;
					}
					// pick the fold whose ratio is closest to the video ratio
					for (int i = 0; i < foldStrings.length; i++) {
						foldStrings[i] = jsonArray.getString(i);
						int middleIndex = foldStrings[i].indexOf(":");
						sizeFlost[i] = Float.parseFloat(foldStrings[i]
								.substring(0, middleIndex))
								/ Float.parseFloat(foldStrings[i].substring(
										middleIndex + 1,
										foldStrings[i].length()));
						// Exact float equality holds for the usual sizes, since 1280f/720f and
						// 16f/9f round to the same float.
						if (videoSize == sizeFlost[i]) {
							foldPrefix = foldStrings[i].substring(0,
									foldStrings[i].indexOf(":"));
							fxEntity.foldSize = Integer.valueOf(foldPrefix);
							break;
						} else {
							if (i > 0 && videoSize <= ((sizeFlost[i - 1] + sizeFlost[i]) / 2)) {
								foldPrefix = foldStrings[i - 1].substring(
										0, foldStrings[i - 1].indexOf(":"));
								fxEntity.foldSize = Integer.valueOf(foldPrefix);
								break;
							}
						}
					}
					// When nothing matched, for example a video wider than every listed ratio,
					// 16:9 is tried and then 1:1. If neither is listed, the entity is returned
					// with themeFilePath still null.
					if (fxEntity.foldSize == 0) {
						for (int i = foldStrings.length - 1; i >= 0; i--) {
							foldStrings[i] = jsonArray.getString(i);
							if (foldStrings[i].equals("16:9")) {
								foldPrefix = foldStrings[i].substring(0,
										foldStrings[i].indexOf(":"));
								fxEntity.foldSize = Integer.valueOf(foldPrefix);
								break;
							}
						}
						// 没有16：9
						if (fxEntity.foldSize == 0) {
							for (int i = 0; i < foldStrings.length; i++) {
								foldStrings[i] = jsonArray.getString(i);
								if (foldStrings[i].equals("1:1")) {
									foldPrefix = foldStrings[i].substring(0,
											foldStrings[i].indexOf(":"));
									fxEntity.foldSize = Integer.valueOf(foldPrefix);
									break;
								}
							}
						}
						if (fxEntity.foldSize == 0) {
							return fxEntity;
						}
					}
				}
				// themeFilePath is set only after a fold is chosen. picSequence comes from the
				// size<prefix> object, for example "size16" for the 16:9 fold.
				fxEntity.themeFilePath = themeFilePath;
				{
					JSONObject jsonObject2 = jsonObject.getJSONObject("size"
							+ foldPrefix);
					JSONArray jsonArray100 = jsonObject2
							.getJSONArray("picSequence");
					final String[] picSequence = new String[jsonArray100
							.length()];
					for (int i = 0; i < jsonArray100.length(); i++) {
						picSequence[i] = jsonArray100.getString(i);
					}
					fxEntity.picSequence = picSequence;
				}
				// musicConfig is required. Without it the catch below ends parsing, leaving
				// themeFilePath and picSequence set while trans, filter, move and particle stay as
				// they were.
				fxEntity.musicConfig = jsonObject.getString("musicConfig");

				if (jsonObject.has("trans")
						&& !jsonObject.getString("trans").equals("")) {
					try {
						// trans, filter and move must name one of their enum constants exactly; an
						// unknown name is logged and the value set earlier is kept.
						fxEntity.setTrans(Enum.valueOf(FxTitleEntity.Trans.class, jsonObject.getString("trans")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (jsonObject.has("filter") && 
						!jsonObject.getString("filter").equals("")) {
					try {
						fxEntity.setFilter(Enum.valueOf(FxTitleEntity.Filter.class, jsonObject.getString("filter")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (jsonObject.has("move") && 
						!jsonObject.getString("move").equals("")) {
					try {
						fxEntity.setMove(Enum.valueOf(FxTitleEntity.Move.class, jsonObject.getString("move")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Particle paths are made relative to the theme folder. particleVS, particleFS and
				// particleConfigPath are set only when particleV is present, and otherwise stay
				// empty as reset above.
				fxEntity.particle = jsonObject.has("particle") ? jsonObject.getString("particle") : "";
				if (!fxEntity.particle.equals("")) {
					
					fxEntity.particle = themeFilePath + fxEntity.particle;
					fxEntity.particleVS = jsonObject.has("particleV") ? themeFilePath + jsonObject.getString("particleV") : "";
					fxEntity.particleFS = jsonObject.has("particleV") ? themeFilePath + jsonObject.getString("particleF") : "";
					
					fxEntity.particleConfigPath = jsonObject.has("particleV") ? 
							themeFilePath + jsonObject.getString("particleConfig") : "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fxEntity;
		}
		// Themes 0 and 1 return here without reading any file.
		return fxEntity;
	}
    
}
