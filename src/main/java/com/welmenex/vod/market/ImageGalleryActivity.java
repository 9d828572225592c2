package com.welmenex.vod.market;

import android.content.*;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ir.yrajabi.BetterActivity;

import java.util.ArrayList;

public class ImageGalleryActivity extends BetterActivity {
    public static void start(Context context, ArrayList<String> urls, int position) {
        context.startActivity(new Intent(context, ImageGalleryActivity.class)
                .putStringArrayListExtra("urls", urls).putExtra("position", position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Glide.with(this).load(getIntent().getStringArrayListExtra("urls").get(getIntent().getIntExtra("position", 0))).into(image);
    }
}
