/*
 * onCreate wires the form and prefills it from the intent. The add button starts the image picker;
 * onActivityResult then uploads the first picked image and appends its URL to mImages. The submit
 * button sends the content, the tag, mImages and the "custom" extra through
 * FeedbackHttpClient.add, using whatever URLs have been uploaded by then. A loading dialog covers
 * each request and is dismissed in every callback.
 */
package cn.drabevex.android.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.oss.OssHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The feedback form: a tag and the content (prefilled from the "tag" and "content" extras), up to
 * {@link #MAX_IMAGES} images, each uploaded once picked, and the "custom" extra sent along. On
 * success it closes with RESULT_OK.
 */
public class FeedbackActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Once mImages reaches this count, the add button is hidden; after the third upload, 3 < 3 is
     * false.
     */
    private static final int MAX_IMAGES = 3;

    private EditText mTagView;
    private EditText mContentView;
    private LinearLayout mImagesLayout;
    /**
     * URLs of uploaded images in upload order; FeedbackHttpClient sends them as a JSON array.
     */
    private final ArrayList<String> mImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.feedback_title);
        titleBar.setFirstAction(new TitleBar.BackAction(activity));
        mTagView = ViewFindUtils.findView(view, R.id.feedback_tag);
        mContentView = ViewFindUtils.findView(view, R.id.feedback_content);
        mImagesLayout = ViewFindUtils.findView(view, R.id.feedback_images);
        // A missing extra leaves the field empty through the "" default.
        mTagView.setText(BundleUtils.getExtra(getIntent(), "tag", ""));
        mContentView.setText(BundleUtils.getExtra(getIntent(), "content", ""));
        ViewFindUtils.setOnClickListener(view, R.id.feedback_image_add, this);
        ViewFindUtils.setOnClickListener(view, R.id.feedback_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_image_add) {
            ImageSelector.create().start(activity);
        } else if (v.getId() == R.id.feedback_submit) {
            String content = mContentView.getText().toString().trim();
            // The text is trimmed first, so content of only whitespace counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(activity, R.string.feedback_content_empty);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // The empty feedbackId makes this a new feedback rather than a reply; contact and
            // title are sent blank. The callback runs on success and on failure, since add turns
            // errors into code -1.
            FeedbackHttpClient.add(activity, "", "", "", content, mImages, mTagView.getText().toString().trim(), BundleUtils.getExtra(getIntent(), "custom", ""), new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent event) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                    ToastUtils.show(activity, event.message);
                    // Code 0 is success. Any other code, including -1 for a failed request, keeps
                    // the form open with its input while the toast shows the message.
                    if (event.code == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard below skips results of other requests, results that are not RESULT_OK, and
        // empty picks.
        ArrayList<String> paths = ImageSelector.getSelectFilePathList(data);
        if (requestCode != ImageSelector.REQUEST_CODE || resultCode != RESULT_OK || paths.isEmpty()) {
            return;
        }
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        // The picked image is uploaded at once; the form keeps its URL and shows it before the
        // add button, which goes away once the form holds the most images it allows.
        OssHttpClient.uploadFile(activity, "feedback", paths.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Throwable {
                        // observeOn moves this callback to the main thread, so it may change
                        // views.
                        LoadingDialogFragment.dismissCurrent(activity);
                        mImages.add(url);
                        ImageView imageView = new ImageView(activity);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each thumbnail is a 72dp square with 8dp after it, converted to pixels
                        // for the screen's density.
                        int size = DimenUtils.dp2px(activity, 72);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.rightMargin = DimenUtils.dp2px(activity, 8);
                        // For example, with two thumbnails and the button present, getChildCount()
                        // is 3, so the new view goes in at index 2, just before the button.
                        mImagesLayout.addView(imageView, mImagesLayout.getChildCount() - 1, params);
                        GlideUtils.with(activity).load(url).placeholder(R.drawable.image_default).into(imageView);
                        ViewFindUtils.setVisible(view, R.id.feedback_image_add, mImages.size() < MAX_IMAGES);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // On failure nothing is added to mImages, and the add button keeps its
                        // state.
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
