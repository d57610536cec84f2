/*
 * Activity that loads an image from a file path carried in its intent into a full-screen ImageView
 * using Glide.
 */
package com.renlaro.videodownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renlaro.videodownloader.extend_class.Extendact;
import com.renlaro.videodownloader.models.whatsapp_model;

import java.io.File;

/**
 * Shows one status image full screen.
 */
public class Fullimage_screen_act extends Extendact {

    private static final String EXTRA_PATH = "path";

    /**
     * Only the status's file path is put into the intent.
     */
    public static Intent newIntent(Context context, whatsapp_model status, String whoIs) {
        return new Intent(context, Fullimage_screen_act.class).putExtra(EXTRA_PATH, status.getFilePath());
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.act_fullimage);
        ImageView imageView = findView(R.id.image_fullimage);
        // Glide decodes the file off the main thread and sets it on the view once it is ready.
        Glide.with(this).load(new File(getIntent().getStringExtra(EXTRA_PATH))).into(imageView);
    }
}
