/*
 * Lists the device's images in a three-column grid and returns one chosen path to the caller.
 * onCreate builds the title bar, loading layout and adapter. onInitData shows the loading text and
 * asks for the media or storage permission, and only a grant leads to loadImages. loadImages
 * queries MediaStore on an io thread and fills the adapter on the main thread. The query
 * subscription is kept in disposable and ended in onDestroy.
 */
package cn.drabevex.easyandroid.imageselector;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The screen of {@link ImageSelector}: once the read-images permission is granted, a grid of the
 * device's images, newest first; a tap returns that image's path with RESULT_OK. Without the
 * permission it closes with RESULT_CANCELED.
 */
public class ImageSelectorActivity extends EasyActivity {
    /**
     * Request code for the permission prompt, separate from ImageSelector.REQUEST_CODE, which
     * carries this screen's own result.
     */
    private static final int REQUEST_PERMISSION = 10042;

    private LoadingLayout loadingLayout;
    private CommonAdapter<String> adapter;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_image_selector_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.easy_image_selector_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        loadingLayout = ViewFindUtils.findView(view, R.id.easy_image_loading);
        RecyclerView recyclerView = ViewFindUtils.findView(view, R.id.easy_image_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // Each rebind sets a new click listener, so a recycled row returns the path it currently
        // shows.
        adapter = new CommonAdapter<String>(activity, R.layout.easy_image_selector_item) {
            @Override
            public void convert(ViewHolder holder, String path, int position) {
                holder.setImageUrl(R.id.easy_image_item, activity, path, R.drawable.image_default);
                holder.itemView.setOnClickListener(v -> {
                    // The path is wrapped in an ArrayList because
                    // ImageSelector.getSelectFilePathList reads a string ArrayList extra under
                    // EX_SELECT_PATHS.
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EX_SELECT_PATHS, new ArrayList<>(Collections.singletonList(path))));
                    finish();
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onInitData() {
        // The loading text stays until loadImages reports back or the screen closes after a
        // denial.
        loadingLayout.showLoadingText(getString(R.string.easy_image_loading));
        // Android 13 split the storage permission; images alone need READ_MEDIA_IMAGES there.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        EasyPermission.with(activity).permissions(permission).request(REQUEST_PERMISSION, new EasyPermission.PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                loadImages();
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions) {
                ToastUtils.show(activity, R.string.easy_image_permission_denied);
                // RESULT_CANCELED comes with no data Intent, so getSelectFilePathList gives the
                // caller an empty list.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void loadImages() {
        // The cursor is read on an io thread. The result, or any error, arrives on the main
        // thread, where the views are changed.
        disposable = Observable.fromCallable(this::queryImagePaths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> paths) {
                        adapter.setItems(paths);
                        // An empty list replaces the loading text with the empty text instead of
                        // hiding the layout. A query error shows the same text.
                        if (paths.isEmpty()) {
                            loadingLayout.showText(getString(R.string.easy_image_empty));
                        } else {
                            loadingLayout.hide();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loadingLayout.showText(getString(R.string.easy_image_empty));
                    }
                });
    }

    /**
     * The paths of the device's images, newest first, leaving out entries whose file is gone.
     */
    private List<String> queryImagePaths() {
        List<String> paths = new ArrayList<>();
        // Asks only for the DATA column, ordered by DATE_ADDED descending. Try-with-resources
        // closes the cursor, and a null cursor just yields an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with no path or whose file no longer exists, so every returned path
                // names an existing file.
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending query from updating the adapter and layout of a destroyed
        // screen. disposable is still null if loadImages never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
