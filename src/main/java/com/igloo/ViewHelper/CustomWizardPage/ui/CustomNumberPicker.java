/*
 * Adds nothing to NumberPicker except the constructor the layout inflater calls; the screen
 * holding it sets its range and values.
 */
package com.igloo.ViewHelper.CustomWizardPage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of the schedule wizard's number steps, placed from the layout.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
