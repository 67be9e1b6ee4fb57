/*
 * Shows the device's pictures in a grid and keeps the selection in one list shared with the
 * adapter and the host. onCreate builds the adapter from the arguments. onCreateView sizes the
 * tiles, wires taps and starts a background scan whose result is posted to the main thread. A
 * photo returned by the camera is added to the adapter and selected.
 */
package com.welvavan.go.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureInfo;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.toolbox.PictureScanner;
import com.welvavan.go.ui.adapter.PictureAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * A three-column grid of the device's pictures (PictureScanner), newest first, headed by a camera
 * tile when EXTRA_SHOW_CAMERA is set. A tap toggles a picture; a photo taken with the camera is
 * put first and selected. The hosting activity, if it implements PictureChooserListener, hears
 * every change.
 */
public class PictureChooserFragment extends Fragment {

    public interface PictureChooserListener {
        void onPictureAdded(PictureItem item);

        void onPictureRemoved(PictureItem item);

        void onMaxCountReached(int max);
    }

    /**
     * Request code of the camera intent; onActivityResult ignores results with other codes.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int COLUMNS = 3;

    private PictureAdapter adapter;
    /**
     * The list from the arguments, handed to the adapter as well, so both work on one selection
     * object.
     */
    private ArrayList<PictureItem> selectedPictures;
    private boolean showCamera;
    /**
     * Target file of the photo being taken, set just before the camera starts.
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        showCamera = args.getBoolean(PictureChooserActivity.EXTRA_SHOW_CAMERA, false);
        int maxSelected = args.getInt(PictureChooserActivity.EXTRA_MAX_SELECTED);
        @SuppressWarnings("unchecked")
        ArrayList<PictureItem> current = (ArrayList<PictureItem>) args.getSerializable(PictureChooserActivity.EXTRA_CURRENT_SELECTED);
        selectedPictures = current != null ? current : new ArrayList<PictureItem>();
        adapter = new PictureAdapter(getActivity(), showCamera, maxSelected, selectedPictures);
        adapter.setCheckMode(true);
        // Only a host that implements the interface is wired in; otherwise changes go unreported.
        if (getActivity() instanceof PictureChooserListener) {
            adapter.setListener((PictureChooserListener) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_picture_chooser, container, false);
        GridView grid = (GridView) root.findViewById(R.id.picture_grid);
        int spacing = getResources().getDimensionPixelSize(R.dimen.picture_grid_spacing);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Three columns share the screen width minus two gaps. For example, a width of 1080 px
        // with 8 px spacing gives (1080 - 16) / 3 = 354 px per tile, and integer division drops
        // any remainder.
        adapter.setItemSize((width - spacing * (COLUMNS - 1)) / COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile shown, position 0 opens the camera; every other position
                // goes to the adapter unchanged.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    adapter.toggleSelection(position);
                }
            }
        });
        loadPictures();
        return root;
    }

    /**
     * The selection, changed in place by the grid: the pictures passed in plus those chosen here.
     */
    public ArrayList<PictureItem> getSelectedPictures() {
        return selectedPictures;
    }

    /**
     * Scans the media store off the main thread, then fills the grid.
     */
    private void loadPictures() {
        // The application context is taken before the thread starts, so the thread holds no
        // reference to the activity.
        final Context context = getActivity().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PictureInfo info = PictureInfo.getInstance();
                final ArrayList<PictureItem> pictures = new ArrayList<>();
                // Locks the shared PictureInfo singleton, so two scans cannot interleave their
                // clearing and filling.
                synchronized (info) {
                    // The scanner appends, so a rescan starts from empty lists.
                    info.allPictures.clear();
                    info.pictureBucket.clear();
                    try {
                        PictureScanner.loadPictures(context);
                    } catch (Exception e) {
                        // The pictures found before the failure are still shown.
                    }
                    // Copied inside the lock, so the main thread gets a list that a later scan
                    // will not clear.
                    pictures.addAll(info.allPictures);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment detached during the scan skips the update.
                        if (isAdded()) {
                            adapter.loadPictures(pictures, true);
                        }
                    }
                });
            }
        }).start();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Gives up with a toast when the DCIM folder cannot be created or no app handles the
        // capture intent.
        if ((!dir.exists() && !dir.mkdirs()) || intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The file must exist and be non-empty, because the result code alone does not show that a
        // photo was written.
        if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
            long now = System.currentTimeMillis();
            // Not yet in the media store, so it has no id there; the time stands in (never -1).
            PictureItem item = new PictureItem(now, cameraFile.getAbsolutePath(), now / 1000,
                    cameraFile.getName(), cameraFile.length());
            adapter.addPicture(item);
            // The new picture sits at adapter position 1 behind the camera tile, or at 0 without
            // it, and is toggled into the selection as a tap would do.
            adapter.toggleSelection(showCamera ? 1 : 0);
        }
        // Cleared whatever the result, so a later result without a new takePhoto is not taken as a
        // photo.
        cameraFile = null;
    }
}
