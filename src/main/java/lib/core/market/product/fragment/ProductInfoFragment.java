/*
 * Shows a product's people as "name - role" lines: onCreateView returns an empty text view and
 * requests call 6 for the productID argument, and each entry of the reply's product.persons array
 * appends one line when it arrives.
 */
package lib.core.market.product.fragment;

import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;

import lib.core.market.api.ApiTask;
import lib.core.network.NetworkHelper.ResponseListener;

import org.json.*;

public class ProductInfoFragment extends Fragment implements ResponseListener {
    TextView personsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        personsView = new TextView(getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(getArguments().getInt("productID")));
        // Cached request, so reopening the same product can be answered without a network call.
        new ApiTask(requireActivity(), params, 6, this, null).send(BetterActivity.requestTag, true, 10);
        return personsView;
    }

    @Override
    public void onProductResponse(int id, JSONObject json) {
        JSONArray persons = json.optJSONObject("product").optJSONArray("persons");
        // A missing persons array leaves the view empty; an entry yields a line like "Sara Amini -
        // Director".
        for (int i = 0; persons != null && i < persons.length(); i++)
            personsView.append(persons.optJSONObject(i).optString("name") + " - " + persons.optJSONObject(i).optString("role") + "\n");
    }
}
