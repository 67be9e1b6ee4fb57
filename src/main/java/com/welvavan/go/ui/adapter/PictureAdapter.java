/*
 * Backs a picture grid for choosing up to maxCount images, with an optional camera tile in the
 * first cell. When that tile is shown, positions shift by one, so getItem and toggleSelection map
 * a grid position back to an index in pictures. The selection lives in a list owned by the caller;
 * toggleSelection changes it in place and reports each change through the chooser listener.
 * getView draws check marks from it in check mode and requests images decoded at the square
 * itemSize.
 */
package com.welvavan.go.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.ui.picture.PictureChooserFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PICTURE = 1;

    private boolean showCamera = false;

    private final int maxCount;
    private Context mContext;
    private LayoutInflater mInflater;
    private int itemSize;
    private List<PictureItem> pictures = new ArrayList<>();
    /**
     * Owned by the caller and changed in place, so the caller sees the current selection without a
     * copy.
     */
    private final ArrayList<PictureItem> selectedPictures;
    private PictureChooserFragment.PictureChooserListener listener;
    private boolean checkMode;

    public PictureAdapter(Context context, boolean showCamera, int maxCount, @NonNull ArrayList<PictureItem> results) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.showCamera = showCamera;
        this.maxCount = maxCount;
        this.selectedPictures = results;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types exist only when there is a camera tile, so a recycled camera cell is not
        // handed to a picture position.
        return showCamera ? 2 : 1;
    }

    @Override
    public int getCount() {
        int count = pictures == null ? 0 : pictures.size();
        // For example, 5 pictures plus the camera tile gives 6 cells.
        return showCamera ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // With the camera tile, position 0 would map to index -1, so getView and toggleSelection
        // skip that position before calling here.
        int start = showCamera ? 1 : 0;
        position = position - start;
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showCamera && position == 0) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_grid_camera, parent, false);
            }
        } else {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with the parent, without attaching, gives the view AbsListView layout
                // params, which the sizing step below casts and changes.
                convertView = mInflater.inflate(R.layout.item_pic_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PictureItem item = (PictureItem) getItem(position);
            File file = new File(item.localPath);
            // No image request is made until setItemSize has given a positive size.
            if (itemSize > 0) {
                ResizeOptions MP_SIZE = new ResizeOptions(itemSize, itemSize);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                        .setResizeOptions(MP_SIZE).setAutoRotateEnabled(true).build();
                // Passing the old controller lets Fresco reuse it for this recycled cell.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.image.getController()).setImageRequest(request).build();
                holder.image.setController(controller);
            }

            if (checkMode) {
                holder.checkImage.setVisibility(View.VISIBLE);
                // Matching uses PictureItem's equals, so the selected list must hold items equal
                // to those in pictures.
                if (this.selectedPictures.contains(item)) {
                    holder.checkImage.setImageResource(R.drawable.image_checkbox_1);
                } else {
                    holder.checkImage.setImageResource(R.drawable.image_checkbox_3);
                }
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
        }

        // Width and height are set together only when the width differs, so every cell stays a
        // square of itemSize.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        if (params.width != itemSize) {
            params.width = itemSize;
            params.height = itemSize;
        }
        return convertView;
    }

    static class ViewHolder {
        public SimpleDraweeView image;
        public ImageView checkImage;
    }

    /**
     * Changing the size redraws all cells, which also starts the image requests skipped while the
     * size was 0.
     */
    public void setItemSize(int size) {
        this.itemSize = size;
        notifyDataSetChanged();
    }

    /**
     * When refresh is true the list is replaced instead of appended to, and the grid redraws at
     * once.
     */
    public void loadPictures(List<PictureItem> list, boolean refresh) {
        if (refresh) {
            this.pictures.clear();
        }
        this.pictures.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The mode is only stored here and takes effect on the next redraw.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public void setListener(PictureChooserFragment.PictureChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Unselecting always succeeds and reports onPictureRemoved. Selecting succeeds only while
     * fewer than maxCount are selected; otherwise onMaxCountReached is reported and nothing
     * changes. Taps on the camera tile are ignored.
     */
    public void toggleSelection(int position) {
        if (showCamera && position == 0) {
            return;
        }
        PictureItem item = (PictureItem) getItem(position);
        if (this.selectedPictures.remove(item)) {
            if (this.listener != null) {
                this.listener.onPictureRemoved(item);
            }
            notifyDataSetChanged();
        } else {
            // For example, with maxCount 9 and 9 already selected, the next new tap only reports
            // the limit.
            if (this.selectedPictures.size() < this.maxCount) {
                this.selectedPictures.add(item);
                if (this.listener != null) {
                    this.listener.onPictureAdded(item);
                }
                notifyDataSetChanged();
            } else {
                if(this.listener != null){
                    this.listener.onMaxCountReached(this.maxCount);
                }
            }
        }
    }

    /**
     * New pictures go first among the pictures, so with the camera tile shown they land right
     * after it.
     */
    public void addPicture(PictureItem item) {
        this.pictures.add(0, item);
        notifyDataSetChanged();
    }
}
