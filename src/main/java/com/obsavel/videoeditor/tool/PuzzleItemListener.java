/*
 * Holds the FreePuzzleView that PuzzleItem.setContent invalidates after new content.
 */
package com.obsavel.videoeditor.tool;

public class PuzzleItemListener implements PuzzleItem. ItemChangeListener {
    public final FreePuzzleView view;



    public PuzzleItemListener(FreePuzzleView view) {
        this.view = view;
    }



}
