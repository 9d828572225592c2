/*
 * Lists the products of one category: onCreate requests call 2 with the catID extra, and Gson
 * turns the reply's products array into rows labelled by Product.toString. Tapping a row opens
 * that product by id and name.
 */
package com.welmenex.vod.market.category;

import android.os.Bundle;
import android.widget.*;

import com.google.gson.Gson;
import com.welmenex.vod.market.models.Product;
import com.welmenex.vod.market.product.ProductActivity;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;

import lib.core.market.api.ApiTask;
import lib.core.network.NetworkHelper.ResponseListener;

import org.json.JSONObject;

public class CategoryActivity extends BetterActivity implements ResponseListener {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("caption"));
        list = new ListView(this);
        setContentView(list);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("catID"));
        // The short constructor caches the reply, and useCache true lets a repeat visit be
        // answered from that cache without a network call.
        new ApiTask(this, params, 2, this, null).send(requestTag, true, 10);
    }

    @Override
    public void onProductResponse(int id, JSONObject json) {
        Product[] products = new Gson().fromJson(json.optJSONArray("products").toString(), Product[].class);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, products));
        // The lambda captures this products array, so a row position indexes the same array the
        // adapter shows.
        list.setOnItemClickListener((parent, view, position, rowId) ->
                ProductActivity.start(this, products[position].id, products[position].name));
    }
}
