/*
 * Shows the images passed in the "images" extra as a TImage list, one inflated ImageView per image
 * in a vertical container, under a fixed title with a back button.
 */
package com.lanranor.dkzj.utils.takephoto;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TImage;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示拍照或选取的图片（extra "images"：TImage 列表）
 */
public class ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_result);
        ((TextView) findView(R.id.tv_Overall_title)).setText("图片");
        findView(R.id.im_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, and showImages then adds nothing.
        showImages((ArrayList<TImage>) getIntent().getSerializableExtra("images"));
    }

    private void showImages(ArrayList<TImage> images) {
        LinearLayout imagesLayout = findView(R.id.ll_images);
        if (images == null) {
            return;
        }
        for (TImage image : images) {
            // Uses the compressed file when there is one, and otherwise the original path.
            String path = image.getCompressPath() != null ? image.getCompressPath() : image.getOriginalPath();
            // Each row is inflated without a parent and then added to the container.
            ImageView imageView = (ImageView) View.inflate(this, R.layout.item_take_photo_result, null);
            imagesLayout.addView(imageView);
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
    }
}
