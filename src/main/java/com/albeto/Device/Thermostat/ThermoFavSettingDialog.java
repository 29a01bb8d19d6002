/*
 * Shows a full-screen dialog over a blurred background with five image buttons for choosing a
 * thermostat preset. Each button gets a click listener that maps its id to a mode name, hands the
 * name to the hosting activity through ModeSelectListener and dismisses the dialog. The blur
 * helper is created in onCreate and then driven from onResume, onDismiss and onDestroy, so those
 * calls rely on onCreate having run. The host activity must implement ModeSelectListener, or any
 * click throws ClassCastException.
 */
package com.albeto.Device.Thermostat;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.albeto.R;

import blurdialog.BlurDialogHelper;

public class ThermoFavSettingDialog extends DialogFragment {

    private BlurDialogHelper dialogHelper;
    private String tag = this.getClass().getSimpleName();
    private ImageButton ecoButton, icecreamButton, favouriteButton, hotdogButton, nfcButton;

    public static ThermoFavSettingDialog newInstance(String title) {
        ThermoFavSettingDialog fragment = new ThermoFavSettingDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "thermo_eco" and "thermo_favourite" are group names that ThermoConfigurationGson expands
     * with a mode code, while the other names are passed through as they are. An id missing from
     * the switch sends an empty string.
     */
    private View.OnClickListener createClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mode = "";
                switch (v.getId()) {
                    case R.id.thermo_fav_eco:
                        Log.e(tag, "onClickCustomMode: eco on click");
                        mode = "thermo_eco";
                        break;
                    case R.id.thermo_fav_icecream:
                        Log.e(tag, "onClickCustomMode: icecream ");
                        mode = "thermo_icecream";
                        break;
                    case R.id.thermo_fav_hotdog:
                        Log.e(tag, "onClickCustomMode: hotdog");
                        mode = "thermo_hotdog";
                        break;
                    case R.id.thermo_fav_fav:
                        Log.e(tag, "onClickCustomMode: favourite");
                        mode = "thermo_favourite";
                        break;
                    case R.id.thermo_fav_nfc:
                        Log.e(tag, "onClickCustomMode: nfc");
                        mode = "thermo_nfc";
                        break;
                }
                ((ModeSelectListener) getActivity()).onModeSelected(mode);
                dismiss();
            }
        };

        return listener;


    }


    @Override // android.app.DialogFragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than as a field initializer, because getActivity is still null before
        // the fragment is attached.
        dialogHelper = new BlurDialogHelper(getActivity());
        this.dialogHelper.setBlurRadius(8);
        this.dialogHelper.setDownScaleFactor(8.0f);
        this.dialogHelper.setDebug(true);
        this.dialogHelper.setUseRenderScript(true);
        this.dialogHelper.setBlurActionBar(false);

    }

    @Override // android.app.DialogFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_therm_fav_setting, container);
    }

    public void onDestroy() {
        super.onDestroy();
        this.dialogHelper.onDestroy();
    }

    @Override // android.app.DialogFragment
    public void onDestroyView() {
        if (getDialog() != null) {
            // Clearing the dismiss message stops the dialog from reporting a dismissal to this
            // fragment when only its view is torn down, such as when a retained instance outlives
            // a configuration change.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override // android.app.DialogFragment
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialogHelper.onDismiss();
    }

    @Override // android.app.DialogFragment
    public void onResume() {
        // -1 is MATCH_PARENT, so the dialog window fills the screen.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = -1;
        params.height = -1;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
        this.dialogHelper.onResume(getRetainInstance());
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button gets its own listener instance, but the listeners hold no state; the mapping
        // from button to mode lives entirely in the id switch.
        ecoButton = view.findViewById(R.id.thermo_fav_eco);
        ecoButton.setOnClickListener(createClickListener());
        icecreamButton = view.findViewById(R.id.thermo_fav_icecream);
        icecreamButton.setOnClickListener(createClickListener());
        favouriteButton = view.findViewById(R.id.thermo_fav_fav);
        favouriteButton.setOnClickListener(createClickListener());
        hotdogButton = view.findViewById(R.id.thermo_fav_hotdog);
        hotdogButton.setOnClickListener(createClickListener());
        nfcButton = view.findViewById(R.id.thermo_fav_nfc);
        nfcButton.setOnClickListener(createClickListener());
    }

    /**
     * Implemented by the hosting activity, which receives one of the mode names built in the click
     * listener, or an empty string.
     */
    public static interface ModeSelectListener {
        void onModeSelected(String mode);
    }
}
