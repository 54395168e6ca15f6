/*
 * Dialog with a transparent background that plays the animation for switching the reading mode. It
 * shows night-to-day while night mode is on and day-to-night otherwise.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvatia.reader.R;
import com.ixvatia.reader.page.ReadConfig;

import pl.droidsonroids.gif.GifImageView;

public class DayNightDialog extends Dialog {
    private GifImageView gifImageView;

    public DayNightDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_day_night);
        gifImageView = findViewById(R.id.gif_day_night);

        // The mode is read only once, here in the constructor, so an instance kept after the mode
        // flips still shows the old GIF.
        if (ReadConfig.getNightModel()){
            gifImageView.setImageResource(R.mipmap.gif_night_to_day);
        }else {
            gifImageView.setImageResource(R.mipmap.gif_day_to_night);
        }
    }
}
