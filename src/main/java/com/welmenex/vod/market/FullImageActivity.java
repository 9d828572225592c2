/*
 * Shows one image full screen: the intent's url extra is loaded by Glide into a centered
 * ImageView, and the caption extra becomes the screen title.
 */
package com.welmenex.vod.market;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welmenex.rooyesh.R;

import ir.yrajabi.BetterActivity;

public class FullImageActivity extends BetterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setTransitionName(getString(R.string.transition_product_thumb_image));
        setContentView(image);
        setTitle(getIntent().getStringExtra("caption"));
        Glide.with(this).load(getIntent().getStringExtra("url")).fitCenter().into(image);
    }
}
