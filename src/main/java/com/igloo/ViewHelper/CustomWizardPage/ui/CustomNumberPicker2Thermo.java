/*
 * Like the wizard's picker, this is a plain NumberPicker with the inflater's constructor, and the
 * screen holding it sets its range and values.
 */
package com.igloo.ViewHelper.CustomWizardPage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of the thermostat's favourite temperature, placed from the layout.
 */
public class CustomNumberPicker2Thermo extends NumberPicker {

    public CustomNumberPicker2Thermo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
