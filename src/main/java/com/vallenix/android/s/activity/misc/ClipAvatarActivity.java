/*
 * Gets an avatar image from the gallery or the camera, chosen by the intent action, and shows it
 * in a CropImageView. When the title bar calls its delegate, the cropped bitmap is scaled to
 * 300x300, compressed and uploaded. The returned image id is then sent to UpdateAvatarApi, and the
 * bitmap is saved to disk under the avatar cache key. Then "update.avatar" is sent and the
 * activity finishes. Request code 1 is the gallery and 2 the camera. The camera writes to the file
 * for the avatar key, and its Uri is kept across recreation through the saved instance state.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckedTextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.vallenix.android.s.ui.misc.CropImageView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LoadingController;
import unnamed.ApiUrls;
import unnamed.BitmapCache;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.FileCacheUtils;
import unnamed.ImageUtils;
import unnamed.LogUtils;
import unnamed.SaveBitmapTask;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UploadLoadingText;
import unnamed.UploadPublicImageApi;
import unnamed.UpdateAvatarApi;
import unnamed.UserLogic;
import unnamed.VersionUtils2;
import unnamed.ViewInject;

public class ClipAvatarActivity extends BaseActivity {
    /**
     * Static and single-threaded, so avatar saves from every instance run one at a time, in order.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;

    @ViewInject(id = R.id.image)
    CropImageView cropImageView;

    private Uri imageUri;

    /**
     * The title bar calls bindCheckedView to run the whole crop, upload and save sequence.
     */
    private CheckableBaseWrapperImpl titleBarDelegate = new CheckableBaseWrapperImpl() {
        @Override
        public void bindCheckedView(CheckedTextView checkedTextView) {
            final Bitmap bitmap = cropImageView.cropBitmap();
            final ClipAvatarActivity activity = ClipAvatarActivity.this;
            try {
                // The cropped area is scaled to a fixed 300x300 with filtering, whatever its
                // aspect ratio.
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                InputStream in = FileCacheUtils.compressBitmapToStream(activity, scaledBitmap);
                // The upload is started with call(activity), which uses UploadLoadingText as its
                // loading dialog.
                new UploadPublicImageApi(ApiUrls.getApeImagesUrl(), in) {

                    @Override
                    protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                        return UploadLoadingText.class;
                    }

                    @Override
                    protected void onSuccess(Object rawResult) { ImageMeta imageMeta = (ImageMeta) rawResult;
                        // The avatar is updated, cached and broadcast, and the activity finished,
                        // only when the upload returned image metadata.
                        if (scaledBitmap != null && imageMeta != null) {
                            final String imageId = imageMeta.getImageId();
                            UpdateAvatarApi api = new UpdateAvatarApi(imageId);
                            // Called with a null LoadingController.
                            api.call((LoadingController) null);

                            String key = UserLogic.getInstance().getAvatarCacheKey();
                            SaveBitmapTask saveBitmapTask = new SaveBitmapTask(key, scaledBitmap);
                            // executeOnExecutor exists only from API 11, so older devices use
                            // plain execute().
                            if (VersionUtils2.isApiBelow11()) {
                                saveBitmapTask.execute();
                            } else {
                                saveBitmapTask.executeOnExecutor(executor);
                            }
                            // The event is sent before finish so listeners can refresh the avatar
                            // shown elsewhere.
                            delegate.sendEvent("update.avatar", null);
                            activity.finish();
                        }
                        ToastUtils.showToast("上传成功");
                    }

                    @Override
                    protected void onFailed(ApiException exception) {
                        super.onFailed(exception);
                        ToastUtils.showToast("上传失败");
                    }
                }.call(activity);
            } catch (Exception e) {
                // Exceptions while cropping, scaling, compressing or starting the upload are only
                // logged, with no toast.
                LogUtils.logErrorWithThrowable(activity, "", e);
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_clip_avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the saved Uri is used and no picker or camera is launched again.
            imageUri = savedInstanceState.getParcelable("uri");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // Assumes a non-null action; any action besides the two shown launches nothing.
                if (intent.getAction().equals("choose.picture")) {
                    Intent it = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        // startActivityForResult throws when no app handles the pick intent, so a
                        // toast is shown instead.
                        startActivityForResult(it, 1);
                    } catch (Exception e) {
                        ToastUtils.showToast("没有可用的相册");
                    }
                } else if (intent.getAction().equals("take.picture")) {
                    Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                    String key = UserLogic.getInstance().getAvatarCacheKey();
                    // The camera output path comes from the avatar cache key, so without a key the
                    // activity just finishes.
                    if (StringUtils.isBlank(key)) {
                        finish();
                        return;
                    }
                    imageUri = Uri.fromFile(BitmapCache.getInstance().getDiskFile(key));
                    // With EXTRA_OUTPUT the camera writes to this file, and onActivityResult reads
                    // imageUri, not the result intent.
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    try {
                        startActivityForResult(it, 2);
                    } catch (Exception e) {
                        ToastUtils.showToast("没有可用的相机");
                    }
                }
            }
        }

        titleBar.setBackgroundResource(R.color.black);
        titleBar.setDelegate(titleBarDelegate);
    }

    @Override
    public final boolean isThemeEnabled() {
        // The theme is off, so the black title bar set in onCreate stays as it is.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) {
            // The camera's output Uri is saved here for onCreate to restore after the activity is
            // recreated.
            outState.putParcelable("uri", imageUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // The gallery result's data Uri is decoded at 300x300; a missing intent or bad
                    // image ends in the catch, which shows a toast and finishes.
                    Bitmap bitmap = ImageUtils.loadBitmapSized(data.getData(), 300, 300, false);
                    String message = "choose picture, width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight();
                    LogUtils.logTag(this);
                    cropImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                    ToastUtils.showToast("失败");
                    finish();
                }
            } else {
                // A cancelled pick closes the screen, since there is nothing to crop.
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {
                    // The camera result carries no data Uri, so the file chosen in onCreate, or
                    // restored from saved state, is decoded.
                    Bitmap bitmap = ImageUtils.loadBitmapSized(imageUri, 300, 300, false);
                    String message = "take picture, width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight();
                    LogUtils.logTag(this);
                    cropImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                    ToastUtils.showToast("失败");
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
