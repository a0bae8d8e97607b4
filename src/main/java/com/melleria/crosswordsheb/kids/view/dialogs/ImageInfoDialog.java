/*
 * Shows a game photo together with its attribution and license URL, all taken from the fields of
 * the ImageQuizView it is given.
 */
package com.melleria.crosswordsheb.kids.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.view.blocks.ImageQuizView;

/***
 * This dialog is used to show the information of the photo used in the game
 */
public class ImageInfoDialog extends Dialog {
    public ImageInfoDialog(Context context, ImageQuizView imageQuiz) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_image_info);

        ImageView imageIv = findViewById(R.id.celeb_iv);
        TextView attributionTv = findViewById(R.id.attr_tv);
        TextView urlTv = findViewById(R.id.url_tv);

        // The drawable is resolved by name at runtime from imageName; getIdentifier returns 0 when
        // no drawable with that name exists in the app package.
        imageIv.setImageResource(getContext().getResources().getIdentifier(imageQuiz.imageName, "drawable", context.getPackageName()));
        attributionTv.setText(imageQuiz.attribution);
        urlTv.setText(imageQuiz.usageRightsLicenseURL);
    }
}
