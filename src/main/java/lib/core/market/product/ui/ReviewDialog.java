/*
 * Dialog for rating and commenting on a product: a rating bar seeded from the initialRate
 * argument, a comment field and a send button. Send posts call 3 with the productID argument,
 * rating and comment, and a successful reply dismisses the dialog.
 */
package lib.core.market.product.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import com.welmenex.rooyesh.R;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;

import lib.core.market.api.ApiTask;
import lib.core.network.NetworkHelper.ResponseListener;

import org.json.JSONObject;

public class ReviewDialog extends DialogFragment implements ResponseListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        RatingBar rating = new RatingBar(context);
        // Step 1 keeps ratings whole, matching the int cast below; for example 4.0 is sent as 4.
        rating.setStepSize(1);
        rating.setRating(getArguments().getFloat("initialRate"));
        EditText comment = new EditText(context);
        Button send = new Button(context);
        send.setText(R.string.review_send);
        layout.addView(rating, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(comment);
        layout.addView(send);
        send.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(getArguments().getInt("productID")));
            params.put("rate", String.valueOf((int) rating.getRating()));
            params.put("comment", comment.getText().toString());
            // Below one star a hint is shown and nothing is sent; the params built above are
            // dropped.
            if (rating.getRating() < 1)
                Toast.makeText(context, R.string.review_no_rating, Toast.LENGTH_LONG).show();
            else
                new ApiTask(context, params, 3, 1, this, null, false).send(BetterActivity.requestTag, false, 10);
        });
        return layout;
    }

    @Override
    public void onProductResponse(int id, JSONObject json) {
        // Dismissing with state loss allowed lets the reply arrive after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
