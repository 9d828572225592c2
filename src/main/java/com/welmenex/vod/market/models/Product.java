/*
 * Product model filled from server JSON by Gson; lists and text fields start empty so keys absent
 * from the reply leave usable values, and toString gives the name for list rows.
 */
package com.welmenex.vod.market.models;

import android.content.Context;

import com.google.gson.*;
import com.welmenex.models.Tag;

import java.util.*;

import lib.core.market.product.model.*;

import org.json.JSONObject;

public class Product {
    public int id, price, duration, visitCount;
    public String name, summary = "", description = "", image, thumbImage;
    public boolean bookmarked;
    public ProductRating rating;
    public List<Category> categories = new ArrayList<>();
    public List<Tag> tags = new ArrayList<>(), specialTags = new ArrayList<>();
    public List<ProductSection> sections = new ArrayList<>();
    public List<ProductFile> extraFiles = new ArrayList<>();

    public static class Category {
        public int id;
        public String caption;
    }

    public boolean isFree() {
        return price == 0;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The instance creator returns this object, so Gson writes the parsed fields into the existing
     * Product instead of building a new one.
     */
    public void parse(Context context, JSONObject json) {
        new GsonBuilder().registerTypeAdapter(Product.class, (InstanceCreator<Product>) type -> this).create()
                .fromJson(json.toString(), Product.class);
    }
}
