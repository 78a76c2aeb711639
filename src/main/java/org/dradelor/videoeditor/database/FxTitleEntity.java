package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * A built-in theme's title frames: the folder of frame pictures (themeFilePath + foldSize), their
 * order, the particle effect drawn over them, how clips move and change, and the theme's music.
 * FxManager fills the one shared instance, or a new one when an earlier theme must be kept.
 */
public class FxTitleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How the pictures pan: not at all, at random, at random but never square, all to the left. */
    public enum Move {
        NONE, RANDOM, RANDOM_NOT_SQUARE, ALLLEFT
    }

    /** How one clip gives way to the next. */
    public enum Trans {
        NONE, FADE, SHANBAI
    }

    /** Colour filter laid over the clips. */
    public enum Filter {
        NONE
    }

    private static FxTitleEntity instance;

    public int index;
    public int fxThemeId;
    /** Frame folder to use, by frame shape; 0 for none. */
    public int foldSize;
    public String themeFilePath;
    public String[] picSequence;
    public String musicConfig;
    public String particle;
    public String particleVS;
    public String particleFS;
    public String particleConfigPath;
    public String moveFactorDirectionControl;

    private Move move = Move.NONE;
    private Trans trans = Trans.NONE;
    private Filter filter = Filter.NONE;

    public static synchronized FxTitleEntity getFxTitleEntityInstance() {
        if (instance == null) {
            instance = new FxTitleEntity();
        }
        return instance;
    }

    /** Back to no theme: no frames, particles, music, motion, transition or filter. */
    public void resetState() {
        index = 0;
        fxThemeId = 0;
        foldSize = 0;
        themeFilePath = null;
        picSequence = null;
        musicConfig = null;
        particle = null;
        particleVS = "";
        particleFS = "";
        particleConfigPath = "";
        moveFactorDirectionControl = null;
        move = Move.NONE;
        trans = Trans.NONE;
        filter = Filter.NONE;
    }

    public Move getMove() {
        return move;
    }

    public void setMove(Move move) {
        this.move = move;
    }

    public Trans getTrans() {
        return trans;
    }

    public void setTrans(Trans trans) {
        this.trans = trans;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
