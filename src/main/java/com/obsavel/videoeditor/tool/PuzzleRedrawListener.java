/*
 * Redraws the FreePuzzleView whenever the touched item changes, so the new selection's outline and
 * handles appear.
 */
package com.obsavel.videoeditor.tool;

public class PuzzleRedrawListener implements FreePuzzleView.TokenList.TouchedListener {
    public final FreePuzzleView view;

    public PuzzleRedrawListener(FreePuzzleView view) {
        this.view = view;
    }

    @Override
    public void onTouchedChanged(PuzzleItem item) {
        view.invalidate();
    }
}
