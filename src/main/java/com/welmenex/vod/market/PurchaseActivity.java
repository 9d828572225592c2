/*
 * Sends a purchase request built from the intent's type, item id and callback, then shows the
 * server's message and finishes, returning RESULT_OK only when the reply's paid flag is true.
 */
package com.welmenex.vod.market;

import android.os.Bundle;
import android.widget.Toast;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;

import lib.core.market.api.ApiTask;
import lib.core.network.NetworkHelper.ResponseListener;

import org.json.JSONObject;

public class PurchaseActivity extends BetterActivity implements ResponseListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getIntent().getStringExtra("purchaseType"));
        params.put("id", String.valueOf(getIntent().getIntExtra("purchaseItemId", 0)));
        params.put("callback", getIntent().getStringExtra("purchaseCallback"));
        // Id 4 with method 1 posts to the purchase call with caching off both ways, so a payment
        // reply is never served from the cache.
        new ApiTask(this, params, 4, 1, this, null, false).send(requestTag, false, 10);
    }

    @Override
    public void onProductResponse(int id, JSONObject json) {
        Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show();
        setResult(json.optBoolean("paid") ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
