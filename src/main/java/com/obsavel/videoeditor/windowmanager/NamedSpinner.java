/*
 * Builds a horizontal row made of a text label followed by a Spinner, configured from XML
 * attributes. The constructor reads the optional entries, the label text appearance and the label
 * text, then adds the label with a 16dp end margin and the spinner after it. The label text also
 * serves as the spinner's prompt. Selection and adapter calls are passed straight through to the
 * inner Spinner.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obsavel.videoeditor.view.StyleableAttrs;

public class NamedSpinner extends LinearLayout {
    public TextView label;
    /**
     * Set through setOnItemSelectedListener; the SpinnerSelectionListener created in the
     * constructor receives this view.
     */
    public ItemSelectedListener itemSelectedListener;
    public Spinner spinner;

    public NamedSpinner(Context context, AttributeSet set) {
        super(context, set, 0, 0);
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        // Mode 1 is Spinner.MODE_DROPDOWN, so the choices open as a drop-down instead of a dialog.
        spinner = new Spinner(context, 1);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        // attribute 2: entries, 1: label text appearance, 0: label text
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, StyleableAttrs.namedSpinner, 0, 0);
        CharSequence[] textArray = obtainStyledAttributes.getTextArray(2);
        // Entries are optional; without them the spinner has no adapter until setAdapter is
        // called.
        if (textArray != null) {
            ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, textArray);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
        }
        // When no appearance is given, the label falls back to the device default medium text
        // style.
        int resourceId = obtainStyledAttributes.getResourceId(1, android.R.style.TextAppearance_DeviceDefault_Medium);
        CharSequence text = obtainStyledAttributes.getText(0);
        label.setTextAppearance(context, resourceId);
        setName(text);
        LayoutParams generateDefaultLayoutParams = generateDefaultLayoutParams();
        // Converts 16dp to pixels for the current screen, for example 32px at density 2.0, rounded
        // to an int.
        generateDefaultLayoutParams.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, context.getResources().getDisplayMetrics())));
        // addViewInLayout with true skips the layout request, which is not needed while the view
        // is still being built.
        addViewInLayout(label, -1, generateDefaultLayoutParams, true);
        addViewInLayout(spinner, -1, generateDefaultLayoutParams(), true);
        // The TypedArray is recycled only after every attribute has been read.
        obtainStyledAttributes.recycle();
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    /**
     * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
     * assigns the result.
     */
    public <T> T getSelectedItem() throws ClassCastException {
        return (T) spinner.getSelectedItem();
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public void setAdapter(SpinnerAdapter spinnerAdapter) {
        spinner.setAdapter(spinnerAdapter);
    }

    public void setName(CharSequence charSequence) {
        if (charSequence == null) {
            // A null name becomes an empty string, so the label and the prompt are always set to
            // the same non-null text.
            charSequence = "";
        }
        label.setText(charSequence);
        spinner.setPrompt(charSequence);
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setSelectedPosition(int i) {
        // Passing false selects the item without animating.
        spinner.setSelection(i, false);
    }

    public interface ItemSelectedListener {

        void onItemSelected(NamedSpinner namedSpinner, int i);
    }
}
