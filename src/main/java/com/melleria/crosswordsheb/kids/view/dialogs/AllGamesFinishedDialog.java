/*
 * Builds the dialog shown once every game is solved, offering two ways out: opening a store
 * listing, or wiping all progress after a yes/no confirmation. All wiring happens in the
 * constructor; the reset path writes through NewPrefsUtil, then asks the AppNavigation host to
 * redraw before closing.
 */
package com.melleria.crosswordsheb.kids.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.AppNavigation;

/***
 * This dialog appears when all games are finished and the button "Play" is clicked
 */
public class AllGamesFinishedDialog extends Dialog {

    public AllGamesFinishedDialog(Context context, AppNavigation appNavigation) {
        super(context);

        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Clears the default dialog frame so only the layout's own background shows; getWindow can
        // return null, hence the guard.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_all_games_finised);

        final Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Rubik Bold.ttf");

        TextView titleTV = findViewById(R.id.title_tv);
        TextView bodyTV1 = findViewById(R.id.body_tv_1);
        TextView bodyTV2 = findViewById(R.id.body_tv_2);
        Button downloadMoreBtn = findViewById(R.id.download_btn);
        Button resetBtn = findViewById(R.id.reset_btn);

        titleTV.setTypeface(typeface);
        bodyTV1.setTypeface(typeface);
        bodyTV2.setTypeface(typeface);
        downloadMoreBtn.setTypeface(typeface);
        resetBtn.setTypeface(typeface);

        // Tries the store app's market scheme first; if no installed app handles it, the
        // ActivityNotFoundException path sends the same id to the store web page instead. The
        // dialog closes in both cases.
        downloadMoreBtn.setOnClickListener(v -> {
            try {
                appNavigation.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.crosswordsheb")));
            } catch (ActivityNotFoundException anfe) {
                appNavigation.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.crosswordsheb")));
            }
            dismiss();
        });

        resetBtn.setOnClickListener(v -> {
            // One listener serves both confirmation buttons, but only the positive button acts, so
            // choosing No just closes the alert and leaves this dialog open.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Progress is cleared before updateUi so the host redraws from the reset
                        // values.
                        NewPrefsUtil.resetAllGames(getContext());
                        appNavigation.updateUi();
                        dismiss();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getContext().getString(R.string.AllGamesFinishedDialog_restart_alert)).setPositiveButton(getContext().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getContext().getString(R.string.no), dialogClickListener).show();
        });
    }
}
