/*
 * Shows up to ten photos as square tiles in a four-column grid, with an add tile after them while
 * there is room. Every tile is rebuilt from the photos list by refresh, which runs on
 * construction, on setShowText and after a chooser result. Tile clicks and the add click go to the
 * listener, which must call pickPhoto to open the chooser. The host activity must pass its
 * onActivityResult arguments to applyChooserResult for the chosen photos to appear, and the view's
 * context must be an Activity for pickPhoto's cast.
 */
package com.welvavan.go.widget.photowall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.ui.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chosen photos followed by an "add" tile. The add tile reports onAddClick; the
 * screen then opens the picture chooser with pickPhoto (or showPicker) and passes the chooser's
 * result to applyChooserResult (or handleActivityResult), which replaces the photos with the
 * chosen ones.
 */
public class PhotoWall2 extends GridLayout {
    /**
     * Public so the host can tell this wall's chooser result apart from other activity results.
     */
    public static final int REQUEST_CODE_PICK = 100;
    /**
     * Caps both the chooser's selection and the add tile: with 10 photos shown, no add tile is
     * built.
     */
    private static final int MAX_PHOTO_COUNT = 10;
    private static final int COLUMN_COUNT = 4;

    /**
     * Both callbacks run on the view's click, only when a listener is set.
     */
    public interface ItemClickListener {
        void onItemClick(PictureItem item, int position);

        void onAddClick();
    }

    /**
     * The only source of tiles; edits made through getExistPhotos show at the next refresh, which
     * only setShowText or a chooser result triggers.
     */
    private final ArrayList<PictureItem> photos = new ArrayList<PictureItem>();
    private ItemClickListener itemClickListener;
    private boolean showText;
    /**
     * tileSize and tileMargin are dp values converted once; density 3.0 gives 216 px tiles with 12
     * px margins.
     */
    private final int tileSize;
    private final int tileMargin;

    public PhotoWall2(Context context) {
        this(context, null);
    }

    public PhotoWall2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMN_COUNT);
        float density = getResources().getDisplayMetrics().density;
        tileSize = (int) (72 * density);
        tileMargin = (int) (4 * density);
        // Runs with an empty list, so a new wall shows just the add tile.
        refresh();
    }

    /**
     * Shows the "add photo" text on the add tile.
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
        refresh();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The shown photos; the list itself, so callers may write into its items.
     */
    public List<PictureItem> getExistPhotos() {
        // Returns the live list, not a copy.
        return photos;
    }

    public void pickPhoto() {
        // The chooser receives a copy of the current photos, so the shown list changes only
        // through applyChooserResult.
        Navigator.startPictureChooser((Activity) getContext(), REQUEST_CODE_PICK, MAX_PHOTO_COUNT,
                new ArrayList<PictureItem>(photos));
    }

    public void showPicker() {
        pickPhoto();
    }

    /**
     * Takes the chooser's result; true when it was the chooser's and the photos were replaced.
     */
    @SuppressWarnings("unchecked")
    public boolean applyChooserResult(int requestCode, int resultCode, Intent data) {
        // Another request, a cancel or missing data returns false with the photos untouched, so
        // the host can route the result elsewhere.
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        // A null or non-List extra also returns false and keeps the current photos.
        Object selected = data.getSerializableExtra("EXTRA_CURRENT_SELECTED");
        if (!(selected instanceof List)) {
            return false;
        }
        // The result replaces rather than appends: 3 shown plus 5 returned gives 5 tiles.
        photos.clear();
        photos.addAll((List<PictureItem>) selected);
        refresh();
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Same as applyChooserResult with the return value dropped.
        applyChooserResult(requestCode, resultCode, data);
    }

    /**
     * A new params object per tile, since a LayoutParams instance belongs to one child.
     */
    private LayoutParams createTileParams() {
        LayoutParams params = new LayoutParams();
        params.width = tileSize;
        params.height = tileSize;
        params.setMargins(tileMargin, tileMargin, tileMargin, tileMargin);
        return params;
    }

    private void refresh() {
        // All tiles are removed first, so each refresh rebuilds the grid from photos without
        // doubling.
        removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            final PictureItem item = photos.get(i);
            // position is copied per tile so each click listener reports its own index.
            final int position = i;
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setScaleType(SimpleDraweeView.ScaleType.CENTER_CROP);
            // A local path wins over the url; with neither, the tile is blank but still clickable.
            if (item.localPath != null) {
                image.setImageURI(Uri.fromFile(new File(item.localPath)));
            } else if (item.url != null) {
                image.setImageURI(Uri.parse(item.url));
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after refresh still gets
                    // clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            });
            addView(image, createTileParams());
        }
        // The add tile goes after the photos, so it always sits in the last grid cell.
        if (photos.size() < MAX_PHOTO_COUNT) {
            LinearLayout addTile = new LinearLayout(getContext());
            // A fixed id, so the add tile can be found by id.
            addTile.setId(R.id.photowall_add);
            addTile.setOrientation(LinearLayout.VERTICAL);
            addTile.setGravity(Gravity.CENTER);
            // Tile size and margins match the photo tiles; only the background and content differ.
            addTile.setBackgroundColor(getResources().getColor(R.color.widget_divider));
            TextView plus = new TextView(getContext());
            plus.setText("+");
            plus.setTextSize(28);
            addTile.addView(plus);
            // The label is added only when setShowText(true) ran before this refresh.
            if (showText) {
                TextView text = new TextView(getContext());
                text.setText(R.string.widget_add_photo);
                text.setTextSize(12);
                addTile.addView(text);
            }
            addTile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
            addView(addTile, createTileParams());
        }
    }
}
