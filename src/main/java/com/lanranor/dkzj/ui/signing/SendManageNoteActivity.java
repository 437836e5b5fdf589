/*
 * Publishes a text post, with optional photos, for the screen named by the "from" extra. Photos
 * are picked into two parallel lists, and submitting starts a chain. A background HandlerThread
 * compresses one photo, requests an upload token over HTTP and uploads the file with
 * UploadManager. The completion callback records the returned accessory id and queues the next
 * index. When the id count equals the photo count, uiHandler publishes content and ids through
 * PostPublisher, which ends in onSuccess returning a result.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.share.PhotoUploader;
import app.share.PostPublisher;

import app.signing.adapter.SendImageGridAdapter;

import upload.callback.ItemChildClickListener;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventRefreshRing;
import com.lanranor.dkzj.info.UploadPictureInfo;
import com.lanranor.dkzj.info.UploadTokenInfo;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.CommonEditText;
import com.lanranor.dkzj.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 家庭圈-发帖Activity 交流圈-发布，我_小组-动态
 */
public class SendManageNoteActivity extends BaseActivity implements
		View.OnClickListener, ItemChildClickListener, SendImageGridAdapter.OnItemClickListener {
	/**
	 * Accessory ids returned by each finished upload, in upload order; cleared before each
	 * multi-photo submit and handed to the publisher as its topic ids.
	 */
	public ArrayList<Integer> accessoryIds;
	private ImageView backButton;
	private TextView titleText;
	private LinearLayout titleLayout;
	private EditText titleEditText;
	private CommonEditText contentEditText;
	private TextView submitButton;
	private TextView numText;
	private TextView maxNumText;
	private LoadingDialog loadingDialog;
	private PhotoUploader photoPicker;
	/**
	 * Grid model: chosen photo paths followed by one trailing Integer placeholder, so paths at
	 * index i here line up with photoPaths at index i.
	 */
	private List<Object> photoItems;
	/**
	 * Only the real photo paths, without the placeholder; its size is the number of uploads that
	 * must finish before publishing.
	 */
	private ArrayList<String> photoPaths;
	private SendImageGridAdapter imageAdapter;
	private MyGridView imageGrid;
	private String topicId;
	private String fromType;
	private String sectionId;
	private String homeId;
	private PostPublisher publisher;

	/**
	 * Starts at 9 but readIntentExtras lowers it to 3 for the "wo_group" and "communicate"
	 * sources, before the picker and adapter read it.
	 */
	private int maxPhotoCount = 9;
	private final int defaultCount = 1;
	private HandlerThread uploadThread;
	private Handler uploadHandler;
	/**
	 * What value of ImageCompressCallback handles; arg1 carries the index into photoPaths.
	 */
	private final static int MSG_UPLOAD = 1;

	/** 图片全部上传完成后提交 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 8 is sent only from the upload completion callback once every photo has an
			// accessory id.
			switch (msg.what) {
			case 8:
				LogUtils.logError("发送==", "报告");
				submitToServer();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_note);
		// Views must be found before initComponents, because readIntentExtras changes their
		// visibility, hints and filters.
		initViews();
		initComponents();
		bindListeners();
	}

	private void initViews() {
		loadingDialog = LoadingDialog.create(this);
		backButton = (ImageView) findView(R.id.im_fanhui);
		titleText = (TextView) findView(R.id.tv_Overall_title);
		submitButton = (TextView) findView(R.id.tv_overall_right);
		submitButton.setVisibility(View.VISIBLE);
		titleText.setText("发布");
		submitButton.setText("提交");
		contentEditText = (CommonEditText) findView(R.id.id_common_et);
		imageGrid = (MyGridView) findView(R.id.id_grid_sign);
		numText = (TextView) findView(R.id.tv_num);
		maxNumText = (TextView) findView(R.id.id_tv_max_num);
		titleLayout = (LinearLayout) findView(R.id.id_ll_title);
		titleEditText = (EditText) findView(R.id.id_et_send_title);
	}

	private void initComponents() {
		publisher = new PostPublisher(this, this);
		publisher.setProgress(loadingDialog);
		uploadThread = new HandlerThread("uploadImgThread");
		uploadThread.start();
		uploadHandler = new Handler(uploadThread.getLooper(),
				new ImageCompressCallback());
		photoPaths = new ArrayList<>();
		accessoryIds = new ArrayList<>();
		photoItems = new ArrayList<Object>();
		// 读取参数，设置标题栏显隐及图片数量上限
		readIntentExtras();
		// Created after readIntentExtras so it receives the per-source limit rather than the
		// default 9.
		photoPicker = new PhotoUploader(this);
		photoPicker.setMaxCount(maxPhotoCount);
		// Seeds the trailing placeholder; later inserts use size() - 1 to stay in front of it.
		photoItems.add(defaultCount);

		imageAdapter = new SendImageGridAdapter(this, photoItems, maxPhotoCount);
		imageGrid.setAdapter(imageAdapter);
		imageAdapter.setOnItemClickListener(this);
	}

	private void readIntentExtras() {
		topicId = getIntent().getStringExtra("tid");
		fromType = getIntent().getStringExtra("from");
		homeId = getIntent().getStringExtra("hId");
		sectionId = getIntent().getStringExtra("sid");

		// "wo_group" hides the title row and allows 140 characters, while "communicate" shows it
		// and allows 500; any other or missing value keeps the layout's defaults and a limit of 9
		// photos.
		if ("wo_group".equals(fromType)) {
			titleLayout.setVisibility(View.GONE);
			contentEditText.setHint("分享新鲜事");
			maxNumText.setText("/140");
			contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			maxPhotoCount = 3;
		} else if ("communicate".equals(fromType)) {
			titleLayout.setVisibility(View.VISIBLE);
			contentEditText.setHint("请输入正文");
			submitButton.setText("发送");
			maxNumText.setText("/500");
			contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
			maxPhotoCount = 3;
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		contentEditText.setOnTextChaged(new CommonEditText.TextChangeListener() {
			@Override
			public void onTextChanged(String s) {
				// Shows the current length next to the "/140" or "/500" limit text.
				numText.setText(s.length() + "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_fanhui:
			finish();
			break;
		case R.id.tv_overall_right:
			submitNote();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v, int position) {
		switch (v.getId()) {
		case R.id.iv_add:
			if (photoPicker != null) {
				photoPicker.setSelectedList(photoItems);
				// Request code 1, which onActivityResult treats as a camera result.
				photoPicker.pickPhoto(1);
			}
			break;
		case R.id.im_delete:
			// 删除照片
			removePhoto(position);
			break;
		}
	}

	/**
	 * 提交发帖
	 */
	private void submitNote() {
		String title = titleEditText.getText().toString().trim();
		String note = contentEditText.getText().toString().trim();
		if ("communicate".equals(fromType) && TextUtils.isEmpty(title)) {
			ToastUtils.showShortToast(this, "标题不能为空");
		} else if (TextUtils.isEmpty(note)) {
			ToastUtils.showShortToast(this, "内容不能为空");
		} else {
			// With no photos the post is published at once; otherwise publishing waits for the
			// upload chain to collect every id.
			if (photoPaths.size() <= 0) {
				loadingDialog.show();
				submitToServer();
			} else {
				// Resetting the index and ids lets a retry after a failed upload start again from
				// the first photo.
				uploadIndex = 0;
				accessoryIds.clear();
				loadingDialog.show();
				Message msg = new Message();
				msg.what = MSG_UPLOAD;
				msg.arg1 = uploadIndex;
				uploadHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 照片上传
	 */
	public void uploadImage(final File file) {
		final long uid = SpUtils.getLong("uid", 0, App.getContext());
		String name = file.getName();
		// Takes the text after the last dot, so "a.jpg" gives "jpg"; with no dot, lastIndexOf
		// returns -1 and the whole name is used.
		String suffixName = name.substring(name.lastIndexOf(".") + 1);
		String uploadTokenUrl = "http://api.example/json/getAppImagesUpToken.htm?buffix="
				+ suffixName + "&func=commentImg";
		LogUtils.logError("传图片3前url", uploadTokenUrl);

		NetworkRequest.post(this, uploadTokenUrl, new NetworkRequest.Callback() {

			@Override
			public void onSuccess(String result) {
				LogUtils.logError("传图片3前result", result);
				UploadTokenInfo info = JsonUtils.fromJson(result,
						UploadTokenInfo.class);
				// A parse failure ends the chain here, so no further index is queued and nothing
				// is published.
				if (info == null) {
					LogUtils.logError(" Json解释失败", "传图片2前Json");
					loadingDialog.dismiss();
					return;
				}
				LogUtils.logError("上传的文件key", info.body.get(0).key);

				// Extra "x:" parameters sent with the upload to carry the user id and storage key.
				Map params = new HashMap<>();
				params.put("x:uid", uid + "");
				params.put("x:path", info.body.get(0).key);
				LogUtils.logError("uid", uid + "");
				LogUtils.logError("path", info.body.get(0).key);
				UploadOptions options = new UploadOptions(params, null, false,
						null, null);
				UploadManager manager = new UploadManager();
				manager.put(file, info.body.get(0).key, info.body.get(0).token,
						new UpCompletionHandler() {

							@Override
							public void complete(String key,
									ResponseInfo info, JSONObject response) {
								LogUtils.logError("key=", key);
								LogUtils.logError("qiniu=", info.toString());
								if (response != null) {

									UploadPictureInfo uploadPictureInfo = JsonUtils
											.fromJson(response.toString(),
													UploadPictureInfo.class);
									// The upload counts as failed only when both key and height
									// are empty; the chain then stops without publishing.
									if (TextUtils.isEmpty(uploadPictureInfo.key)
											&& TextUtils
													.isEmpty(uploadPictureInfo.height)) {
										loadingDialog.dismiss();
										ToastUtils.showShortToast(App.getContext(), "图片上传失败");
										return;
									}
									int id = uploadPictureInfo.accessoryId;
									LogUtils.logRuntimeInfo("上传的图片id：" + id);
									accessoryIds.add(id);
									LogUtils.logError("msg", "图上传成功");
									// With 3 photos, the first success gives size 1, not 3, so
									// index 1 is queued, then index 2; the third success gives 3
									// == 3 and publishing starts.
									if (accessoryIds.size() == photoPaths.size()) {
										uploadHandler.removeMessages(MSG_UPLOAD);
										uiHandler
												.sendEmptyMessage(8);
									} else {
										Message msg = new Message();
										msg.what = MSG_UPLOAD;
										// Pre-increments the shared index so the next message
										// names the following photo.
										msg.arg1 = ++uploadIndex;
										uploadHandler.sendMessage(msg);
									}

								} else {
									LogUtils.logError("msg", "qiniu图上传失败");
									loadingDialog.dismiss();
									ToastUtils.showShortToast(App.getContext(), "图片上传失败");
								}
							}
						}, options);
			}

			@Override
			public void onFailure(Exception e, String errorMsg) {
				LogUtils.logError("onError", e.getMessage());
				ToastUtils.showShortToast(App.getContext(), errorMsg);
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 提交至服务器
	 */
	private void submitToServer() {

		String note = contentEditText.getText().toString().trim();
		if (publisher != null) {
			publisher.setContent(note);
			publisher.setTopicIds(accessoryIds);
			// A null source publishes as a dynamic under topicId; "communicate" publishes to the
			// circle with the title, and any other value publishes nothing.
			if ("wo_group".equals(fromType) || fromType == null) {
				publisher.publishDynamic(topicId);
			} else if ("communicate".equals(fromType)) {
				// 设置标题
				String send_title = titleEditText.getText().toString().trim();
				publisher.publishCircle(send_title);
			}
		}
	}

	public List<Object> getPhotoItems() {
		return photoItems;
	}

	/** 移除图片 */
	public void removePhoto(int index) {
		photoItems.remove(index);
		photoPaths.remove(index);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears both lists and restores only the placeholder; the argument is logged and not
	 * otherwise used, and the adapter is not notified here.
	 */
	public void resetPhotos(int maxCount) {
		LogUtils.logError("返回有几张照片", maxCount + "");
		photoItems.clear();
		photoPaths.clear();
		photoItems.add(defaultCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					String photoPath = photoPicker.compressPhoto();
					// Inserts before the trailing placeholder so it stays last.
					photoItems.add(photoItems.size() - 1, photoPath);
					photoPaths.add(photoPath);
					imageAdapter.notifyDataSetChanged();
					LogUtils.logError("相机拍照返回photoPath", photoPath);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logError("相机拍照返回error", e.getMessage());
				}
				break;
			// Gallery result: the selected paths arrive under "SELECTED_PHOTOS" and are inserted,
			// in order, ahead of the placeholder.
			case 233:
				ArrayList<String> imageList = null;
				if (data != null) {
					imageList = data.getStringArrayListExtra("SELECTED_PHOTOS");
				}
				if (imageList != null) {
					photoItems.addAll(photoItems.size() - 1, imageList);
					photoPaths.addAll(imageList);
					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the publisher's callback and stops the upload thread's looper when the screen is
		// destroyed.
		publisher.clearCallback();
		if (uploadThread != null) {
			uploadThread.quit();
		}
	}

	@Override
	public void onSuccess() {
		// The "isSendNote" flag, plus "isfamily" for "wo_group", tells the caller what was posted;
		// "communicate" instead broadcasts a ring refresh through EventBus.
		Intent intent = new Intent();
		intent.putExtra("isSendNote", true);
		if ("wo_group".equals(fromType)) {
			// 家庭圈
			intent.putExtra("isfamily", true);
		} else if ("communicate".equals(fromType)) {
			// 交流圈刷新
			EventBus.getDefault().post(new EventRefreshRing("交流圈"));
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Index of the photo being uploaded, written by submitNote and advanced by the upload
	 * completion callback.
	 */
	private int uploadIndex = 0;

	/** 在上传线程中压缩第 arg1 张图片并上传 */
	private final class ImageCompressCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtils.logError("ChildCallback Thread", Thread.currentThread()
					.getName());
			LogUtils.logError("ChildCallback msg", msg.what + " msg.arg1: "
					+ msg.arg1);
			// Messages run on uploadThread, so compression happens off the main thread.
			int index = msg.arg1;
			if (msg.what == MSG_UPLOAD) {
				// An index past the end queues nothing, which ends the chain.
				if (index < photoPaths.size()) {
					final String photoPath = photoPaths.get(index);
					File file = ImageLoader.compressAndSave(
							photoPath,
							1024,
							"image"
									+ UUID.randomUUID().toString() + ".jpg");
					uploadImage(file);
				}
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	}

}
