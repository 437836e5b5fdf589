/*
 * Displays one comment whose photo, name, time and text arrive as Intent extras. onCreate binds
 * the views, copies the extras into them, then wires the back button to close the screen.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.app.utils.ImageLoader;

public class CommentListDetailActivity extends BaseActivity {

   private ImageView backButton;
   private ImageView photoView;
   private TextView nameText, timeText, reviewerLabel, contentText;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_comment_detail);
      // initViews must run before fillData and setListeners, because both use the fields it
      // assigns and would throw NullPointerException otherwise.
      initViews();
      fillData();
      setListeners();
   }

   private void setListeners() {
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // No result is set before closing.
            finish();
         }
      });
   }

   private void initViews() {
      backButton = findView(R.id.im_fanhui);
      photoView = findView(R.id.id_iv_comment_photo);
      nameText = findView(R.id.id_tv_nutrition_name);
      timeText = findView(R.id.id_tv_time);
      reviewerLabel = findView(R.id.id_tv_review);
      contentText = findView(R.id.id_tv_comment_content);
      ((TextView) findView(R.id.tv_Overall_title)).setText("营养师点评");
   }

   private void fillData() {
      Intent intent = getIntent();
      // With no intent, every view keeps its layout content.
      if (intent != null) {
         // These key names must match the ones the launching screen puts. An absent key yields
         // null.
         String url = intent.getStringExtra("userImg");
         String name = intent.getStringExtra("userName");
         String time = intent.getStringExtra("addTime");
         String content = intent.getStringExtra("context");
         ImageLoader.displayAvatarImage(photoView, url);
         nameText.setText(name);
         timeText.setText(time);
         contentText.setText(content);
         // The reviewer label is fixed text, not read from the intent.
         reviewerLabel.setText("营养家");
      }
   }
}
