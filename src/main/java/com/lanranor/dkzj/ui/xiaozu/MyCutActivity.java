/*
 * Crops an image passed as the intent data with CropImageView, using a 16:9 frame when the "bili"
 * extra is "16:9" and a circle-square frame otherwise. The done button shows the loader and starts
 * a crop saved to a fixed file in the cache directory. When the save succeeds, the screen returns
 * that Uri with RESULT_OK and finishes; when it fails, only the loader closes. onActivityResult
 * can also load a new source from a pick or camera result, and loadCallback closes the loader
 * after either outcome.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import callback.BitmapCallback;
import callback.LoadCallback;
import callback.SaveCallback;
import util.UriHelper;
import com.isseiaoki.simplecropview.CropImageView;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.io.File;

public class MyCutActivity extends BaseActivity {

    private static final int REQUEST_PICK = 10011;
    private static final int REQUEST_CAMERA = 10012;
    private static final String PROGRESS_TAG = "ProgressDialog";
    CropImageView cropView;
    ImageButton doneButton;
    ImageView backButton;
    LoadingDialog loader;
    TextView titleView;

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            hideLoading();
        }

        @Override
        public void onError() {
            hideLoading();
        }
    };

    /**
     * Both methods are empty; the crop result is delivered only through saveCallback.
     */
    private final BitmapCallback bitmapCallback = new BitmapCallback() {

        @Override
        public void onBitmapLoaded(Bitmap cropped) {

        }

        @Override
        public void onFailure() {

        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            hideLoading();
            LogUtils.logError("这是裁剪的结果", outputUri.toString());

            Intent intent = new Intent();
            intent.setData(outputUri);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure() {
            hideLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycut);
        initViews();
    }

    private void initViews() {
        loader = LoadingDialog.create(this);
        Uri uri = getIntent().getData();
        String bili = getIntent().getStringExtra("bili");
        // Both extras are required: a missing Uri fails at toString, and a missing bili fails at
        // equals below.
        LogUtils.logError("传过来的bili", bili);
        LogUtils.logError("传过来的uri", uri.toString());
        cropView = (CropImageView) findView(R.id.cropImageView);
        doneButton = (ImageButton) findView(R.id.buttonDone);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("裁剪图片");

        if (bili.equals("16:9")) {
            cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
        } else {
            cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
        }
        cropView.setImageURI(uri);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCutActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            showLoading();
            // A picked image arrives as the intent's data, while a camera result is resolved
            // through UriHelper.
            cropView.startLoad(intent.getData(), loadCallback);
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            showLoading();
            cropView.startLoad(UriHelper.getUri(this, intent), loadCallback);
        }
    }

    public void showLoading() {
        loader.show();
    }

    public void hideLoading() {
        loader.dismiss();
    }

    public void saveCrop() {
        showLoading();
        cropView.startCrop(createOutputUri(), bitmapCallback, saveCallback);
    }
    public Uri createOutputUri() {
        // The same file name is used every time, so each crop overwrites the previous one.
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

}
