/*
 * Shows one product's detail screen, identified by an id taken from the launch extras or from a
 * numeric second segment of the launch URI. Request id 6 loads the product, and its response fills
 * the header, price, duration, description, rating, tags and a per-product info fragment. Request
 * id 14 is the bookmark call, and its response triggers a fresh reload. Watching walks sections,
 * then items, then files through dialogs: unpurchased paid items go to the purchase screen, while
 * files open directly or go through the download controller. Actions that need login are saved
 * through the login result and replayed once after the next product response.
 */
package com.welmenex.vod.market.product;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.google.android.material.appbar.AppBarLayout;
import com.welmenex.models.Tag;
import com.welmenex.rooyesh.R;
import com.welmenex.vod.App;
import com.welmenex.vod.market.FullImageActivity;
import com.welmenex.vod.market.ImageGalleryActivity;
import com.welmenex.vod.market.PurchaseActivity;
import com.welmenex.vod.market.category.CategoryActivity;
import com.welmenex.vod.market.models.Product;
import com.welmenex.vod.ui.widgets.TagView;
import com.welmenex.vod.ui.widgets.stv.SpannableTextView;
import com.willy.ratingbar.ScaleRatingBar;

import lib.core.network.NetworkHelper;
import lib.core.network.NetworkHelper.ResponseInfo;
import lib.core.network.NetworkHelper.ResponseListener;
import lib.core.market.UrlHelper;
import lib.core.market.ViewUtils;
import lib.core.market.file.FileOpener;
import lib.core.market.product.model.ProductFile;
import lib.core.market.product.model.ProductItem;
import lib.core.market.product.model.ProductRating;
import lib.core.market.product.model.ProductSection;
import lib.core.market.product.fragment.ProductInfoFragment;
import lib.core.market.product.ui.FileListAdapter;
import lib.core.market.product.ui.ItemListAdapter;
import lib.core.market.product.ui.ReviewDialog;
import lib.core.market.product.ui.SectionListAdapter;
import lib.core.market.api.ApiTask;
import lib.core.market.account.LoginHelper;

import analytics.Analytics;
import ir.yrajabi.BetterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, network response, tag and file-list listener, so every callback
 * reads the shared product, purchased and dialog fields set here.
 */
public class ProductActivity extends BetterActivity implements View.OnClickListener, ResponseListener, TagView.TagListener, FileListAdapter.FileListListener {
    /**
     * Comes from the "productID" extra or the launch URI path, and is 0 when the path segment is
     * not numeric; it is sent as the "id" parameter and reused for purchase, review, bookmark and
     * the info fragment.
     */
    public int productId;
    /**
     * Stays null until the first id 6 response creates it; later responses parse into the same
     * instance.
     */
    public Product product;
    public TextView toolbarTitle;
    public ImageView smallImage;
    /**
     * The section and item dialogs are kept so the shared click listener can dismiss them;
     * fileDialog is dismissed in onStop and after a download completes.
     */
    public AlertDialog itemDialog, sectionDialog, fileDialog;
    /**
     * Read from the response's "possession" status, and gates both chooseItem and the price text.
     */
    public boolean purchased;
    /**
     * The action to run once the product is loaded after a login round trip; it is cleared after
     * running and on every activity result.
     */
    public LoginHelper.LoginAction pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setTitle("");

        Bundle bundle = getIntent().getExtras();
        String productName = "";
        String thumbImageUrl = "";
        if (bundle != null) {
            productId = bundle.getInt("productID");
            productName = bundle.getString("productName");
            thumbImageUrl = bundle.getString("productThumbImage");
            // onActivityResult stores this extra as an enum value before recreate, which is why it
            // is cast straight back to LoginAction.
            pendingAction = (LoginHelper.LoginAction) bundle.get("actionAfterLogin");
        }
        // For a launch path such as "/x/42" the segments are ["x", "42"], so the id becomes 42 and
        // the first load bypasses the cache.
        Uri data = getLaunchUri();
        boolean checkCached = true;
        if (data != null && data.getPathSegments().size() > 1) {
            String pathId = data.getPathSegments().get(1);
            try {
                productId = Integer.parseInt(pathId);
                checkCached = false;
            } catch (NumberFormatException exc) {
                // A non-numeric segment leaves the id at 0 and keeps the cached load.
                productId = 0;
            }
        }

        // The header first shows the name and thumbnail passed in the extras, so something appears
        // before the network answers; it is shown again from the response.
        showHeader(productName, thumbImageUrl);
        loadProduct(checkCached);
        App.getDownloadController().register(this);
    }

    /**
     * The toolbar title is only found after the first id 6 response, so on the first call only the
     * in-page name is set.
     */
    public final void showHeader(String name, String imageUrl) {
        TextView tv = findViewById(R.id.product_name);
        ViewUtils.setTextAndVisibility(tv, name);
        if (toolbarTitle != null) {
            toolbarTitle.setText(name);
        }

        smallImage = findViewById(R.id.product_image_small);
        smallImage.setOnClickListener(this);

        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // only the top-right corner is rounded, by 16.
        try {
            // Load the thumbnail into the small image view
            Glide.with(this).load(imageUrl).placeholder(R.color.transparent)
                    .transform(new CenterCrop(), new GranularRoundedCorners(0.0F, 16.0F, 0.0F, 0.0F)).into(smallImage);
        } catch (Exception e) {
            // A failed image load is only logged, so the name still shows.
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests under this activity's tag are cancelled so their responses don't arrive
        // after the screen stops. Dismissing the file dialog also runs its dismiss listener, which
        // stops the list's timer.
        NetworkHelper.cancelAll(this, requestTag);
        if (fileDialog != null && fileDialog.isShowing()) {
            fileDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Until a product exists no menu is inflated; invalidateOptionsMenu after the response
        // rebuilds it.
        if (product == null) {
            return true;
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product, menu);
        MenuItem bmItem = menu.findItem(R.id.action_bookmark_product);
        // The icon follows the bookmarked flag from the last load. A bookmark response (id 14)
        // reloads the product and rebuilds the menu, so the icon changes only after that round
        // trip.
        bmItem.setIcon(product.bookmarked ? R.drawable.ic_action_bookmark_filled : R.drawable.ic_action_bookmark_empty);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.action_bookmark_product:
                bookmarkProduct();
                return true;

            case R.id.action_share:
                String shareText = getString(R.string.product_share_text, product.name, product.summary)
                        + UrlHelper.buildUrl(false, "/products/", product.id);
                // The description is HTML, so it is converted to plain text before being appended
                // to the shared message.
                shareText += "\n\n" + Html.fromHtml(product.description);
                ViewUtils.shareText(this, shareText);
                Analytics.logEvent(activity, "PRODUCT", product.name, "product/" + product.id);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_watch_btn:
                watchProduct();
                break;
            case R.id.product_extra_files_btn:
                showFileList(product.extraFiles);
                break;
            // This listener is set only when the response has at least one category, and only the
            // first category is opened.
            case R.id.product_category: {
                Intent intentCat = new Intent(this, CategoryActivity.class);
                intentCat.putExtra("catID", String.valueOf(product.categories.get(0).id));
                intentCat.putExtra("caption", product.categories.get(0).caption);
                startActivity(intentCat);
                break;
            }
            case R.id.product_image_small:
            {
                // The small image is clickable from onCreate, before any product has loaded, so
                // the click is ignored until then.
                if (product == null)
                    return;
                Intent intent = new Intent(this, FullImageActivity.class);
                intent.putExtra("url", product.image);
                intent.putExtra("caption", product.name);
                // The shared-element transition uses a name from a string resource, and the
                // full-image screen matches on that same name.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this, smallImage, getString(R.string.transition_product_thumb_image));
                ContextCompat.startActivity(this, intent, options.toBundle());
            }
            break;
            case R.id.product_rating_layout:
                // The review dialog opens with an initial rate of 0.
                showReviewDialog(0);
                break;
            case R.id.product_retry_btn:
                // The retry button hides itself and reloads, allowing cached data.
                v.setVisibility(View.GONE);
                loadProduct(true);
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onProductResponse(int id, JSONObject json) {
        if (product == null) {
            product = new Product();
        }

        JSONObject productJson;
        switch (id) {
            case 6:
                try {
                    productJson = json.getJSONObject("product");
                    product.parse(this, productJson);
                    purchased = json.optJSONObject("possession").optBoolean("status");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                View root = getWindow().getDecorView().getRootView();
                if (root == null) return;
                AppBarLayout appbar = findViewById(R.id.appbar);
                if (appbar != null) {
                    toolbarTitle = appbar.findViewById(R.id.toolbar_product_name);
                    // The half range is taken once, when the response arrives, and captured by the
                    // listener.
                    final int halfRange = appbar.getTotalScrollRange() / 2;
                    // Fade the toolbar title in once the app bar is collapsed past half its range
                    appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            // Offsets run from 0 when the bar is expanded to minus the full range
                            // when collapsed, so the title stays hidden until the bar has
                            // collapsed by more than half.
                            if (verticalOffset > -halfRange) {
                                toolbarTitle.setAlpha(0f);
                            } else {
                                // Distance past the halfway point, scaled so alpha reaches 1 at
                                // full collapse. With a range of 400, halfRange is 200. An offset of
                                // -300 gives 100/400*2 = 0.5, and -400 gives 1.0.
                                float fraction = Math.abs(verticalOffset + halfRange);
                                fraction /= appBarLayout.getTotalScrollRange();
                                toolbarTitle.setAlpha(fraction * 2);
                            }
                        }
                    });
                }
                // This call runs after toolbarTitle was found above, so this time the toolbar
                // title is set as well.
                showHeader(product.name, product.thumbImage);

                if (product.categories.size() > 0) {
                    String catText = product.categories.get(0).caption;
                    TextView catTv = root.findViewById(R.id.product_category);
                    ViewUtils.setTextAndVisibility(catTv, catText);
                    catTv.setOnClickListener(this);
                }

                TextView visitsTv = root.findViewById(R.id.product_visits);
                // The visit count is shown only when LoginHelper allows it; otherwise the view is
                // left as it is.
                if (LoginHelper.canViewVisits(this)) {
                    String visitsText = getString(R.string.product_visits_count, product.visitCount);
                    ViewUtils.setTextAndVisibility(visitsTv, visitsText);
                }

                SpannableTextView priceTv = root.findViewById(R.id.product_price);
                String priceText;
                // Three cases: free shows the free string; purchased shows the price inside the
                // purchased string; otherwise the price and currency are joined by "|". Styling in
                // setSpannedText is turned on only for non-free products.
                if (product.isFree()) {
                    priceText = getString(R.string.product_price_free);
                } else {
                    if (purchased)
                        priceText = getString(R.string.product_status_purchased, product.price, getString(R.string.currency_standard));
                    else
                        priceText = product.price + "|" + getString(R.string.currency_standard);
                }
                ViewUtils.setSpannedText(priceTv, priceText, !product.isFree());
                priceTv.setVisibility(View.VISIBLE);

                SpannableTextView lengthTv = root.findViewById(R.id.product_length);
                ViewUtils.setSpannedText(lengthTv, getString(R.string.product_minutes,
                        ViewUtils.formatDigits(product.duration < 1 ? "-" : String.valueOf(product.duration))), true);
                lengthTv.setVisibility(View.VISIBLE);

                TextView descTv = root.findViewById(R.id.product_description);
                // LinkMovementMethod makes links in the HTML description clickable.
                descTv.setMovementMethod(LinkMovementMethod.getInstance());
                ViewUtils.setTextAndVisibility(descTv, Html.fromHtml(product.description));

                ProductRating rating = product.rating;
                View ratingLayout = findViewById(R.id.product_rating_layout);
                ratingLayout.setVisibility(View.VISIBLE);
                ScaleRatingBar rb = findViewById(R.id.product_overall_rating);
                rb.setRating(rating.average/5);
                rb.setVisibility(View.VISIBLE);
                findViewById(R.id.product_rating_layout).setOnClickListener(this);
                String ratingCountText;
                // No ratings shows a fixed string; otherwise the average and the count fill the
                // rating string.
                if (rating.count < 1) {
                    ratingCountText = getString(R.string.product_no_rating);
                } else {
                    ratingCountText = getString(R.string.product_rating, rating.average, rating.count);
                }
                ViewUtils.setTextAndVisibility(findViewById(R.id.product_rating_count), ratingCountText);
                // The rating hint appears only for unrated products whose id leaves remainder 2
                // when divided by 3; for example ids 5 and 8 show it, and id 6 doesn't.
                if (rating.count == 0 && productId%3 == 2) {
                    showShowcase(rb, R.string.showcase_product_rate, "product_rate");
                }

                View filesBtn = findViewById(R.id.product_extra_files_btn);
                // The extra-files button is hidden when the product has no extra files.
                filesBtn.setVisibility(product.extraFiles.size() > 0 ? View.VISIBLE : View.GONE);

                // Special tags and plain tags follow the same pattern and differ only in colour
                // and heading; tag taps come back to this activity through tagListener.
                if (product.specialTags != null) {
                    TagView tv = root.findViewById(R.id.product_special_tags);
                    ArrayList<TagView.TagItem> tags = new ArrayList<>();
                    for (Tag tag : product.specialTags) {
                        tags.add(new TagView.TagItem(tag.title, String.valueOf(tag.id), getResources().getColor(R.color.theme_accent_alt)));
                    }
                    tv.setTags(tags, " ", getString(R.string.product_special_tags_title), getResources().getColor(R.color.secondary_text_dark));
                    tv.tagListener = this;
                }

                if (product.tags != null) {
                    TagView tv = root.findViewById(R.id.product_tags);
                    ArrayList<TagView.TagItem> tags = new ArrayList<>();
                    for (Tag tag : product.tags) {
                        tags.add(new TagView.TagItem(tag.title, String.valueOf(tag.id), getResources().getColor(R.color.theme_fg_dark)));
                    }
                    tv.setTags(tags, " ", getString(R.string.product_tags_title), getResources().getColor(R.color.secondary_text_dark));
                    tv.tagListener = this;
                }

                // The content and the watch button appear only now; loadProduct hides the watch
                // button at the start of every load.
                findViewById(R.id.product_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.product_watch_btn).setVisibility(View.VISIBLE);
                invalidateOptionsMenu();

                // The saved action runs once and is then cleared. Without the clear, the reload
                // that follows a bookmark response would bookmark again, and this would repeat on
                // every reload.
                if (pendingAction != null) {
                    switch (pendingAction) {
                        case POR_WATCH_PRODUCT:
                            watchProduct();
                            break;
                        case POR_WRITE_REVIEW:
                            showReviewDialog(0);
                            break;
                        case POR_BOOKMARK_PRODUCT:
                            bookmarkProduct();
                            break;

                    }
                    pendingAction = null;
                }

                // A new info fragment for this product replaces the old one on every successful
                // load.
                Bundle perBundle = new Bundle();
                perBundle.putInt("productID", productId);
                Fragment fragment = new ProductInfoFragment();
                fragment.setArguments(perBundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.product_persons, fragment);
                ft.commit();
                break;
            case 14:
                // A bookmark result forces an uncached reload, so the bookmarked state and the
                // menu icon reflect the server.
                loadProduct(false);
                break;
        }
    }

    @Override
    public boolean onRequestError(int id, ResponseInfo info) {
        // Only a product-load failure shows the retry button; errors from other requests change
        // nothing here.
        switch (id) {
            case 6:
                findViewById(R.id.product_retry_btn).setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

    @Override
    public boolean showRetryOnError(int id) {
        // Shows the same retry button as onRequestError for a failed product load.
        switch (id) {
            case 6:
                findViewById(R.id.product_retry_btn).setVisibility(View.VISIBLE);
                break;
        }
        return false;
    }

    /**
     * The watch button is hidden until the response makes it visible again. The progress view
     * given to ApiTask covers the load, and useCache decides whether a cached answer may be used.
     */
    public final void loadProduct(final boolean useCache) {
        findViewById(R.id.product_watch_btn).setVisibility(View.INVISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(productId));
        ApiTask req = new ApiTask(this, params, 6, this, findViewById(R.id.progress_view));
        req.send(requestTag, useCache, 10);
    }

    public final void bookmarkProduct() {
        // Without login, the request goes to LoginHelper with request code 100 and this action,
        // and onActivityResult later recreates the screen to replay it.
        if (!LoginHelper.isLoggedIn(this)) {
            LoginHelper.requestLogin(this, LoginHelper.LoginAction.POR_BOOKMARK_PRODUCT, null, 100);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(productId));
        // Bookmarking uses request id 14 with no progress view, and always skips the cache.
        ApiTask req = new ApiTask(this, params, 14, 1, this, null, false);
        req.send(BetterActivity.requestTag, false, 10);
    }

    public final void watchProduct() {
        if (!LoginHelper.isLoggedIn(this)) {
            LoginHelper.requestLogin(this, LoginHelper.LoginAction.POR_WATCH_PRODUCT, null, 100);
            return;
        }

        // One listener serves both the section and item dialogs, telling them apart by adapter
        // type and dismissing the matching dialog before moving on.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Adapter adapter = adapterView.getAdapter();
                if (adapter instanceof SectionListAdapter) {
                    sectionDialog.dismiss();
                    ProductSection section = (ProductSection) adapterView.getItemAtPosition(position);
                    // Passing this listener on lets the item dialog reuse the same listener.
                    showItemPicker(section.items, this);
                } else if (adapter instanceof ItemListAdapter) {
                    itemDialog.dismiss();
                    ProductItem item = (ProductItem) adapterView.getItemAtPosition(position);
                    chooseItem(item);
                }
            }
        };

        List<ProductSection> sections = product.sections;
        // With several sections the user picks one; with exactly one, the item picker opens
        // directly; with none, nothing happens.
        if (sections.size() > 1) {
            SectionListAdapter sectionAdapter = new SectionListAdapter(this, sections);
            sectionDialog = showSimpleList(sectionAdapter, listener, R.string.product_section_select);
        } else if (sections.size() == 1) {
            showItemPicker(sections.get(0).items, listener);
        }

    }

    public final void chooseItem(ProductItem item) {
        // Unpurchased, non-free items go to the purchase screen with request code 101, whose
        // result triggers an uncached reload.
        if (!purchased && !item.free) {
            Intent intentBuy = new Intent(this, PurchaseActivity.class);
            intentBuy.putExtra("purchaseType", "product");
            intentBuy.putExtra("purchaseItemId", productId);
            intentBuy.putExtra("purchaseCallback", UrlHelper.buildUrl(true, "/products/", productId));
            startActivityForResult(intentBuy, 101);
            return;
        }
        List<ProductFile> files = item.files;
        boolean filesHaveAccess = false;
        // A single plain file is opened directly; otherwise the file list is shown
        if (files.size() <= 1) {
            for (ProductFile fileItem : item.files) {
                if (fileItem.downloadable) {
                    filesHaveAccess = true;
                    break;
                }
            }
            // Zero files just return. One file with no downloadable entry is opened directly. One
            // downloadable file, or two or more files of any kind, go to the file list so
            // downloads can be managed there.
            if (!filesHaveAccess) {
                if (files.size() == 1) {
                    openProductFile(files.get(0));
                }
                return;
            }
        }
        showFileList(files);
    }

    public final void openProductFile(final ProductFile fileItem) {
        // Type 1 opens a gallery holding just this image; types 2 and 4 are played with the
        // product image as cover; every other type goes to FileOpener.
        switch (fileItem.type) {
            case 1: {
                ArrayList<String> images = new ArrayList<>();
                images.add(fileItem.url);
                ImageGalleryActivity.start(this, images, 0);
                break;
            }
            case 2:
            case 4:
                String targetName = fileItem.title;
                // The title and a non-empty subtitle are joined, e.g. "Part 1" and "Intro" become
                // "Part 1 - Intro"; an empty subtitle leaves the title alone.
                if (fileItem.subtitle.length() > 0)
                    targetName += " - " + fileItem.subtitle;
                ViewUtils.playFile(this, targetName
                , fileItem, product.image);
                break;
            default:
                new FileOpener(this).open(fileItem);

        }
    }

    public final void showItemPicker(List<ProductItem> items, AdapterView.OnItemClickListener listener) {
        // Several items show a dialog whose adapter also gets the purchased flag; a single item is
        // chosen straight away; an empty list does nothing.
        if (items.size() > 1) {
            itemDialog = showSimpleList(new ItemListAdapter(this, items, purchased), listener, R.string.product_item_select);
        } else if (items.size() == 1) {
            chooseItem(items.get(0));
        }
    }

    /**
     * File rows call back into this activity through FileListListener to start or cancel
     * downloads. The dialog is kept in fileDialog for onStop and onDownloadComplete.
     */
    public final void showFileList(List<ProductFile> files) {
        final FileListAdapter adapter = new FileListAdapter(files, this);
        final View customView = getLayoutInflater().inflate(R.layout.list_rv_titled, null);
        RecyclerView listView = customView.findViewById(R.id.base_list);
        TextView titleView = customView.findViewById(R.id.list_title);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        titleView.setText(R.string.product_file_select);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(customView);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(
                dialogInterface -> stopFileListTimer(adapter, dialogInterface));
        dialog.show();
        fileDialog = dialog;
    }

    public static void stopFileListTimer(FileListAdapter adapter, DialogInterface dialogInterface) {
        // Cancels the adapter's timer and then purges it, so the timer doesn't keep running once
        // the list is closed.
        adapter.timer.cancel();
        adapter.timer.purge();
    }

    /**
     * Builds, shows and returns a titled ListView dialog, and the caller keeps it so the click
     * listener can dismiss it.
     */
    public final AlertDialog showSimpleList(BaseAdapter adapter, AdapterView.OnItemClickListener listener, final int titleRes) {
        final View customView = getLayoutInflater().inflate(R.layout.list_simple_titled, null);
        ListView listView = customView.findViewById(R.id.base_list);
        TextView titleView = customView.findViewById(R.id.list_title);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        titleView.setText(titleRes);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(customView);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void startDownload(ProductFile target) {
        // The product image is attached as the file's cover before the file is handed to the
        // download controller, with this activity as the listener.
        target.coverImage = product.image;
        App.getDownloadController().start(getSupportFragmentManager(), target, this);
    }

    @Override
    public void cancelDownload(ProductFile target) {
        App.getDownloadController().cancel(target);
    }

    @Override
    public void onDownloadStatus(ProductFile target) {
        // Do nothing :)
    }

    @Override
    public void onDownloadComplete(ProductFile target) {
        // A finished download closes the file list and opens the file at once.
        fileDialog.dismiss();
        openProductFile(target);
    }

    public void showReviewDialog(float initialRate) {
        // Without login, the write-review action is saved through the login flow with request code
        // 100.
        if (!LoginHelper.isLoggedIn(this)) {
            LoginHelper.requestLogin(this, LoginHelper.LoginAction.POR_WRITE_REVIEW, null, 100);
            return;
        }
        ReviewDialog dialogFragment = new ReviewDialog();
        // The dialog gets the product id and the initial rate as arguments, and is shown under the
        // tag "reviewDialog".
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_NoTitle);
        Bundle args = new Bundle();
        args.putInt("productID", productId);
        args.putFloat("initialRate", initialRate);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "reviewDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result clears the pending action; a successful login sets a new one only through the
        // intent extra below.
        pendingAction = null;
        switch (requestCode) {
            case 101:
                // The purchase screen's result reloads without cache whatever its result code, so
                // the purchased flag is refreshed.
                loadProduct(false);
                break;
            case 100:
                // Result codes below 1 carry no action; this covers RESULT_CANCELED (0) and
                // RESULT_OK (-1).
                if (resultCode < 1) {
                    break;
                }
                // Result code N maps to the enum constant at index N - 1, e.g. result 1 gives the
                // first constant.
                LoginHelper.LoginAction action = LoginHelper.LoginAction.values()[resultCode - 1];
                getIntent().putExtra("actionAfterLogin", action);
                // recreate reruns onCreate, which reads the action back from the updated intent
                // and replays it after the product loads.
                recreate();
                break;
        }
    }

    /**
     * Only the id and name are passed, so the thumbnail and pending-action extras are absent and
     * read back as null in onCreate.
     */
    public static void start(Context context, int productId, String productName) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("productID", productId);
        intent.putExtra("productName", productName);
        context.startActivity(intent);
    }
}
