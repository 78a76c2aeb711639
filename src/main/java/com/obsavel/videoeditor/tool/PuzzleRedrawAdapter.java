/*
 * Redraws the owning FreePuzzleView whenever a cell is added to or removed from a token list, with
 * no other bookkeeping.
 */
package com.obsavel.videoeditor.tool;

public class PuzzleRedrawAdapter implements FreePuzzleView.TokenList.CellListener {
    public final FreePuzzleView view;

    public PuzzleRedrawAdapter(FreePuzzleView view) {
        this.view = view;
    }

    @Override
    public void onCellRemoved(PuzzleItem piece) {
        view.invalidate();
    }

    @Override
    public void onCellAdded(PuzzleItem item) {
        view.invalidate();
    }
}
