/*
 * Collects a feedback message and picked images, then sends them either as a new request or, when
 * the launching intent sets is_update, as an added comment on request feedback_id. The submit
 * click runs an AsyncTask that fetches email, token and host through FeedbackUserApi, uploads each
 * picked image in turn while posting progress events to the open dialog, builds the JSON body and
 * then calls CreateFeedbackApi or UpdateFeedbackApi. The static cancelled flag is reset in
 * onPreExecute and checked between steps. The task returns null to stop silently, a message to
 * toast, or an empty string to close the screen. Pressing back while text or images are present
 * opens a quit dialog, and that dialog's button broadcast finishes the activity.
 */
package com.vallenix.android.s.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.TouchScrollView;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryData;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.ActionEvent;
import unnamed.BroadcastRouter;
import unnamed.CreateFeedbackApi;
import unnamed.DialogArgs;
import unnamed.FeedbackCache;
import unnamed.FeedbackImageUploadApi;
import unnamed.FeedbackManager;
import unnamed.FeedbackQuitDialogConfig;
import unnamed.FeedbackSubmitDialog;
import unnamed.FeedbackUserApi;
import unnamed.ImagePicker;
import unnamed.ImageUtils;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.TouchHandler;
import unnamed.UploadImageItemView;
import unnamed.ViewInject;

public class FeedbackSubmitActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; when true, the running task returns null before
     * the next upload or before the final submit.
     */
    static boolean cancelled;
    private int from;
    boolean isUpdate;
    /**
     * Only writes the flag and echoes the argument back.
     */
    public static boolean setSelectable(boolean shouldSelect) {
		cancelled = shouldSelect;
		return shouldSelect;
	}
    /**
     * Read only when isUpdate is true; it picks the request to update and the cache entry to
     * clear.
     */
    long feedbackId;
    /**
     * Together with token and host, this is filled by FeedbackUserApi on the background thread and
     * then passed to every upload and submit call.
     */
    String email;
    String token;
    String host;

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.view_touch_scroll)
    private TouchScrollView scrollView;

    @ViewInject(id = R.id.edit_feedback)
    EditText feedbackEdit;

    @ViewInject(id = R.id.container_image)
    LinearLayout imageContainer;

    @ViewInject(id = R.id.btn_select_photo)
    private TextView selectPhotoButton;

    @ViewInject(id = R.id.divider)
    private View divider;

    @ViewInject(id = R.id.btn_feedback)
    private Button feedbackButton;

    ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        isUpdate = intent.getExtras().getBoolean("is_update");
        if (isUpdate) {
        	feedbackId = intent.getExtras().getLong("feedback_id");
        }
        // Defaults to -1; the value 11 selects the special hint below and is passed as a flag to
        // formatTopicTitle.
        from = intent.getIntExtra("from", -1);

        email = null;
        token = null;
        host = null;

        if (isUpdate) {
            titleBar.setTitle(getResources().getString(R.string.feedback_submit_detail));
            feedbackEdit.setHint("");
        } else {
        	if (from == 11) {
        		feedbackEdit.setHint("哦哦~发现主人对小猿的表现不太满意，请吐槽给小猿。你的意见会帮助小猿变得更好~");
        	}
        }

        TouchScrollView.setInterceptor(scrollView, touchFilter);
       
        imagePicker = new ImagePicker(this, imageContainer);

        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts views already in the container, so once four images are shown, a fifth
                // attempt only shows the toast.
                boolean canSelect = imageContainer.getChildCount() < 4;
                if (!canSelect) {
                    ToastUtils.showToast(getString(R.string.tip_feedback_image_too_many,
                            4));
                }
                if (canSelect) {
                    IntentLaunchers.pickImage(FeedbackSubmitActivity.this);
                }
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(FeedbackSubmitActivity.this,
						feedbackEdit);

				final String message = feedbackEdit.getText().toString();
				// A blank message returns before the task is built, so no dialog opens.
				if (StringUtils.isBlank(message)) {
					ToastUtils.showToast(R.string.tip_feedback_empty);
					return;
				}
				// 发送至服务器
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						try {
							LogUtils.logTag("feedback");

							// Credentials come first; if this fails, the failure text is returned,
							// so nothing is uploaded and the text is toasted.
							Map<String, String> userInfo = (Map<String, String>) new FeedbackUserApi()
									.callSync(FeedbackSubmitActivity.this, true);
							email = userInfo.get("email");
							token = userInfo.get("token");
							host = userInfo.get("host");
						} catch (Exception e) {
							LogUtils.logErrorWithThrowable(
									FeedbackSubmitActivity.this, "", e);
							return "提交反馈失败";
						}

						// Each upload call receives the previous call's result and returns the new
						// value, so it chains through the loop; it stays null with no images or
						// when the first upload fails, and the body then has no uploads field.
						String uploads = null;
						
						for (int i = 0; i < imagePicker.getCount(); i++) {
							ActionEvent event = new ActionEvent(
									"update.dialog.message");
							Bundle bundle = new Bundle();
							// With three images, the second pass shows "正在上传图片2/3".
							bundle.putString(
									"message",
									"正在上传图片" + (i + 1) + "/"
											+ imagePicker.getCount());
							event.setExtras(bundle);
							delegate.postEvent(event);
							// Checked after posting progress and before the bitmap is loaded and
							// sent.
							if(cancelled){
								return null;
							}
							try {
								LogUtils.logTag("feedback");
								Bitmap bitmap = ImageUtils
										.loadBitmap(((UploadImageItemView) imagePicker
												.getItem(i)).getUri());

								// Names are 1-based: image1.jpg, image2.jpg and so on.
								String attachment = "image" + (i + 1) + ".jpg";

								FeedbackImageUploadApi uploadApi = new FeedbackImageUploadApi(
										bitmap, email, token, host, attachment,
										uploads);
								uploads = (String) uploadApi
										.callSync(FeedbackSubmitActivity.this, true);
							} catch (Exception e) {
								LogUtils.logErrorWithThrowable(
										FeedbackSubmitActivity.this, "", e);
								// a failed upload stops uploading; the feedback goes out with the images uploaded so far
								break;
							}

						}

						String body = buildFeedbackJson(message, uploads);
						// Second check, after the body is built and just before the network
						// submit.
						if (cancelled) {
							return null;
						}
						String errorMessge = submitFeedback(body);
						if(StringUtils.isBlank(errorMessge)){
							return "";
						}else{
							return errorMessge;
						}
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						delegate.dismissDialog(FeedbackSubmitDialog.class);
						if(StringUtils.isNotBlank(result)){
							ToastUtils.showToast(result);
						}else if("".equals(result)){
							finish();
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Clears any earlier cancellation so it cannot stop this run.
						setSelectable(false);
						delegate.showDialog(FeedbackSubmitDialog.class, null);
					}

					private String submitFeedback(String body) {
						try {
							LogUtils.logTag("feedback");
							// The cached detail for feedbackId is cleared only after the update
							// call returns without throwing.
							if (isUpdate) {
								new UpdateFeedbackApi(body, email, token, host,
										feedbackId)
										.callSync(FeedbackSubmitActivity.this, true);
								FeedbackCache.getInstance().clearFeedbackDetail(feedbackId);
							} else {
								new CreateFeedbackApi(body, email, token, host)
										.callSync(FeedbackSubmitActivity.this, true);
							}
						} catch (Exception e) {
							LogUtils.logErrorWithThrowable(
									FeedbackSubmitActivity.this, "", e);
							return "提交反馈失败";
						}
						return "";
					}
				};
				task.execute();
			}
		});
    }

    /**
     * Produces {"request":{"subject":…,"comment":{"body":…,"uploads":…}}}; subject is added only
     * for a new request, and uploads only when non-null.
     */
    private String buildFeedbackJson(String message, String uploads) {
        LogUtils.logTag("feedback");

        // The header from FeedbackManager is placed directly before the user's text in the comment
        // body.
        String info = FeedbackManager.getInstance().buildFeedbackHeader(-1, "", -1, 0) + message;

        JsonObject root = new JsonObject();
        JsonObject userRequest = new JsonObject();
        JsonObject comment = new JsonObject();

        try {
            if (!isUpdate) {
            	userRequest.addProperty("subject", FeedbackManager.getInstance().formatTopicTitle(message, from == 11));
            }
            comment.addProperty("body", info);
            if (uploads != null) {
                comment.addProperty("uploads", uploads);
            }
            
            userRequest.add("comment", comment);
            root.add("request", userRequest);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        // If an exception is caught above, the JSON built up to that point is still returned.
        return root.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, but super is still called below.
        if (resultCode == RESULT_OK) {
            // Request code 10 appends one image; it is decoded at twice the thumbnail width on
            // each side.
            if (requestCode == 10) {
                Uri uri = data.getData();

                int size = ImagePicker.calcImageWidth();
                imagePicker.addImage(size, size).setLocalImage(uri.toString(), size * 2, size * 2);
            } else if (requestCode == 11) {
                try {
                    ImageGalleryActivity.ImageGalleryData imageGalleryData = JsonUtil.fromJsonLegacy(
                            data.getStringExtra("image_gallery_data"),
                            ImageGalleryActivity.ImageGalleryData.class);
                    imagePicker.clear();
                    for (int i = 0; i < imageGalleryData.getCount(); i++) {
                        ImageGalleryActivity.ImageGalleryItem galleryItem = imageGalleryData.getItem(i);

                        int size = ImagePicker.calcImageWidth();
                        imagePicker.addImage(size, size).bindItem(galleryItem, size, size);
                    }

                } catch (JsonException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when the touch's raw screen coordinates fall inside the edit box, edges
     * included.
     */
    private TouchHandler touchFilter = new TouchHandler() {
        @Override
        public final boolean handleTouchEvent(MotionEvent event) {
            feedbackEdit.getLocationOnScreen(location);
            int midY = location[1];
            int maxY = midY + feedbackEdit.getHeight();
            int minX = location[0];
            int maxX = minX + feedbackEdit.getWidth();
            return event.getRawX() >= minX && event.getRawX() <= maxX
                    && event.getRawY() >= midY && event.getRawY() <= maxY;
        }
    };
    /**
     * Reused buffer that getLocationOnScreen fills on each touch, holding x then y.
     */
    int[] location = new int[2];

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Subscribes to dialog button clicks so the quit dialog's answer reaches handleBroadcast.
        return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED",
                this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            // Only a click from the quit dialog finishes the screen; other dialog clicks on this
            // action are ignored.
            if (args.matches(this, FeedbackQuitDialogConfig.class)) {
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Any non-blank text or at least one image view counts as unsent content.
        boolean hasData = StringUtils.isNotBlank(feedbackEdit.getText().toString())
                || imageContainer.getChildCount() > 0;
        if (!hasData) {
            super.onBackPressed();
        } else {
            delegate.showDialog(FeedbackQuitDialogConfig.class, null);
        }

    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_feedback_submit;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin theme = ThemePlugin.getInstance();
        theme.applyTextColor(feedbackEdit, R.color.text_007);
        theme.applyHintTextColor(feedbackEdit, R.color.text_004);
        theme.applyTextColor(selectPhotoButton, R.color.text_102);
        theme.applyBackgroundVariant(divider, R.color.divider_list);
        theme.applyBackground(feedbackButton, R.drawable.selector_bg_btn);
        theme.applyTextColor(feedbackButton, R.color.text_btn);
    }
}
