/*
 * Shows one product image as a pager page. newInstance puts the image URL into the fragment
 * arguments. onCreateView reads it back, preferring the saved state when one exists, and loads it
 * into a SimpleDraweeView. onSaveInstanceState stores the URL under the same key, so a recreated
 * fragment shows the same image.
 */
package com.welvavan.go.ui.product;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.go.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductImageFragment extends PagerFragment {

    public static final String IMAGE_KEY = "IMAGE";
    private String imageUrl;

    public static ProductImageFragment newInstance(final String imageUrl) {
        ProductImageFragment fragment = new ProductImageFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_KEY, imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root is cast straight to SimpleDraweeView, so the layout's root view must be
        // that type; no parent is passed to the inflater.
        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.fragment_product_image, null, false);
        if (savedInstanceState == null) {
            imageUrl = getArguments().getString(IMAGE_KEY);
        } else {
            imageUrl = savedInstanceState.getString(IMAGE_KEY);
        }
        view.setImageURI(Uri.parse(imageUrl));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_KEY, imageUrl);
    }
}
