/*
 * Loads images into ImageView widgets through Glide and shrinks, re-encodes, saves and recycles
 * bitmaps. Most URL loaders first turn a relative path into a full URL by prepending a fixed
 * server base whenever the string is non-empty and lacks "http". They then pick a placeholder, an
 * error image, a scale mode, a disk cache policy and an optional rounded, circular or blurred
 * transform. The compression path samples a file down while decoding, then lowers JPEG quality in
 * steps of 10 until the byte count fits a KB limit, and the save helpers write the result under
 * external storage. The recycle helpers walk from a view to its BitmapDrawable to its Bitmap.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.view.RoundTransform;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 图片压缩工具类
 * 负责 Bitmap 的压缩、缓存、Glide 图片加载等功能
 */
public class ImageCompressor {

    /**
     * Glide transformation that cuts the largest centered square out of a bitmap and draws it as
     * an anti-aliased circle inside a square bitmap; the avatar loaders pass it through
     * bitmapTransform.
     */
    public static class CircleCropTransform extends BitmapTransformation {

        public CircleCropTransform(Context context) {
            super(context);
        }

        /**
         * The requested outWidth and outHeight are not used; the output size comes from the
         * source's shorter side alone.
         */
        @Override
        protected Bitmap transform(BitmapPool pool,
                                   Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            // The square side is the shorter edge, so a 400x300 source gives a 300x300 result.
            int size = Math.min(source.getWidth(), source.getHeight());

            // Offsets center the square: for 400x300, x = (400 - 300) / 2 = 50 and y = 0, so
            // source columns 50 to 349 are kept; with an odd difference, integer division drops
            // the extra column on the right.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // A bitmap of the right size is taken from Glide's pool when one is available, and a
            // new ARGB_8888 one is made only when the pool returns null; ARGB_8888 carries an
            // alpha channel for the pixels outside the circle.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP repeats edge pixels if drawing reaches past the source, though the circle
            // stays inside the translated square.
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                // source isn't square, move viewport to center
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Center and radius are both half the side, so the circle touches all four edges: for
            // a side of 300 that is a radius of 150 centered at (150, 150).
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            return result;
        }

        /**
         * The id is the class name, so every instance yields the same cache key; the transform has
         * no settings that would need to be part of it.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }


    // ===================== Glide 图片加载方法 =====================
    
    /**
     * 基础图片展示方法
     */
    public static void displayImage(ImageView iv, String url)
    {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // The same drawable is shown while loading and on failure, and crossFade(0) gives a
        // zero-length fade so the image appears at once.
        Glide
                .with(App.getInstance().getApplicationContext().getApplicationContext())
                .load(url_one)
                .placeholder(R.drawable.daka_null)
                .error(R.drawable.daka_null)
                .crossFade(0)
                .into(iv);
    }

    /**
     * 名片卡图片展示方法
     */
    public static void displayCardImage(ImageView iv, String url) {
        // No placeholder is given here, only the error drawable; the prefix rule is the same as in
        // displayImage.
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        Glide
                .with(App.getInstance().getApplicationContext().getApplicationContext())
                .load(url_one)
                .error(R.drawable.scheme_card)
                .crossFade(0)
                .into(iv);
    }

    /**
     * crossFade动画效果
     */
    public static void displayImageCrossFade(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // centerCrop scales the image to fill the whole view and trims whatever overflows; the
        // fade is still zero-length.
        Glide
                .with(App.getInstance().getApplicationContext().getApplicationContext())
                .load(url_one)
                .error(R.drawable.daka_null)
                .crossFade(0)
                .centerCrop()
                .into(iv);
    }

    /**
     * 人文模块图片展示
     */
    public static void displayRenwenImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // Uses its own drawable for both loading and failure; otherwise the request matches
        // displayImage.
        Glide
                .with(App.getInstance().getApplicationContext().getApplicationContext())
                .load(url_one)
                .placeholder(R.drawable.renwen_null)
                .error(R.drawable.renwen_null)
                .crossFade(0)
                .into(iv);
    }

    /**
     * Loads a drawable resource id directly, with no prefix rule and no placeholder or error
     * image.
     */
    public static void displayResourceImage(ImageView iv, int id) {
        Glide
                .with(App.getInstance().getApplicationContext().getApplicationContext())
                .load(id)
                .into(iv);
    }

    //圆角
    public static void displayRoundedImage(ImageView iv, String url) {
        // The URL goes to Glide without the server-prefix rule, so a relative path is loaded as
        // given; RoundTransform is built with the application context and 10.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
                .error(R.drawable.daka_null)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), 10))
                .crossFade(0)
                .into(iv);
    }   

    /**
     * 显示错误图片（带磁盘缓存）
     */
    public static void displayErrorImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // DiskCacheStrategy.ALL stores both the downloaded data and the transformed result, so
        // later loads of the same URL at the same size can skip the network and the transform.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
                .centerCrop()
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .into(iv);
    }

    /**
     * 显示图片（使用磁盘缓存）
     */
    public static void displayImageDiskCache(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // Same as displayErrorImage except for the failure drawable and the lack of a placeholder.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.daka_null)

                .into(iv);
    }

    /**
     * 显示图片（使用磁盘缓存，带错误图）
     */
    public static void displayImageNoPrefix(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // The prefix rule still applies here; fitCenter scales the whole image to fit inside the
        // view without cropping.
        Glide
                .with(App.getInstance())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.error)
                .into(iv);
    }

    /**
     * 显示商品图片
     */
    public static void displayGoodsImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // Every call passes the final URL to LogUtil.logError before the load starts.
        LogUtil.logError("商品图片",url_one);
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .into(iv);
    }

    /**
     * 显示头像图片
     */
    public static void displayAvatarImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // CircleCropTransform turns the loaded image into a circle; the error drawable is shown as
        // it is if the load fails.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.touxiang)
                .bitmapTransform(new Transformation[]{new CircleCropTransform(App.getInstance().getApplicationContext())})
                .crossFade(0)
                .into(iv);
    }

    /**
     * 显示头像图片（带错误占位图）
     */
    public static void displayAvatarWithErrorImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // Identical to displayAvatarImage apart from using one drawable for both the loading and
        // failure states.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .bitmapTransform(new Transformation[]{new CircleCropTransform(App.getInstance().getApplicationContext())})
                .crossFade(0)

                .into(iv);
    }

    /**
     * 显示Bitmap头像
     */
    public static void displayBitmapAvatar(ImageView iv, Bitmap bitmap) {
        // The bitmap is encoded to PNG in memory so Glide can load it as a byte array and run it
        // through the same circle crop as URL avatars; PNG is lossless, so the quality value of
        // 100 has no effect.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        Glide
                .with(App.getInstance())
                .load(bytes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.touxiang)
                .bitmapTransform(new Transformation[]{new CircleCropTransform(App.getInstance().getApplicationContext())})
                .crossFade(0)
                .into(iv);
    }

    /**
     * 显示我的头像
     */
    public static void displayMyAvatar(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // Same as displayAvatarImage with a different failure drawable.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.my_touxiang)
                .bitmapTransform(new Transformation[]{new CircleCropTransform(App.getInstance().getApplicationContext())})
                .crossFade(0)
                .into(iv);
    }

    /**
     * 显示打卡图片（圆角）
     */
    public static void displayRoundedDakaImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
            // One drawable covers loading and failure, and RoundTransform is built with the
            // application context and 10.
            Glide
                    .with(App.getInstance().getApplicationContext())
                    .load(url_one)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.daka_null)
                    .error(R.drawable.daka_null)
                    .transform(new RoundTransform(App.getInstance().getApplicationContext(), 10))
                    .into(iv);
    }

    /**
     * 显示圆角图片（指定大小）
     */
    public static void displayRoundedImageSized(ImageView imageView, String uri, int ps) {
        String url_one = "";
        if(!TextUtils.isEmpty(uri) && !uri.contains("http")){
            url_one = "http://api.example//"+uri;
        }else{
            url_one = uri;
        }
        // The caller's ps is passed to RoundTransform in place of the fixed 10 used by the other
        // rounded loaders.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.daka_null)
                .error(R.drawable.daka_null)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), ps))
                .into(imageView);
    }

    /**
     * 显示地图图片
     */
    public static void displayMapImage(ImageView iv, String url) {
        String url_one = "";
        if(!TextUtils.isEmpty(url) && !url.contains("http")){
            url_one = "http://api.example//"+url;
        }else{
            url_one = url;
        }
        // One map drawable covers both loading and failure, with RoundTransform built with 10.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.hosted_tuoguan_ditu2x)
                .placeholder(R.drawable.hosted_tuoguan_ditu2x)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), 10))//圆角
                .into(iv);

    }

    /**
     * 显示圆角标签图片
     */
    public static void displayRoundedImageLabeled(ImageView imageView, String uri, int ps) {
        String url_one = "";
        if(!TextUtils.isEmpty(uri) && !uri.contains("http")){
            url_one = "http://api.example//"+uri;
        }else{
            url_one = uri;
        }
        // RoundTransform gets a third, empty-string argument here, which selects a different
        // constructor from the two-argument form used elsewhere.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.daka_null)
                .error(R.drawable.daka_null)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), ps, ""))
                .into(imageView);
    }

    /**
     * 显示商品圆角图片
     */
    public static void displayGoodsRoundedImage(ImageView imageView, String uri) {
        String url_one = "";
        if (!TextUtils.isEmpty(uri) && !uri.contains("http")) {
            url_one = "http://api.example//" + uri;
        } else {
            url_one = uri;
        }
        // Same pattern as displayRoundedDakaImage with the goods drawable for loading and failure.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url_one)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.goods_null)
                .error(R.drawable.goods_null)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), 10))
                .into(imageView);
    }

    /**
     * 显示圆角图片（指定大小）
     */
    public static void displayRoundedImageWithSize(ImageView iv, String url, int ps) {
        // Unlike displayRoundedImageSized, the URL is not prefixed, so a relative path is passed
        // through untouched.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url)
                .error(R.drawable.daka_null)
                .placeholder(R.drawable.daka_null)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundTransform(App.getInstance().getApplicationContext(), ps))
                .into(iv);

    }

    /**
     * 显示模糊图片
     */
    public static void displayBlurredImage(ImageView iv, String url) {
        // BlurTransformation from the glide-transformations library is built with 25 as its blur
        // radius; no prefix rule, placeholder or error image is applied.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url)
                .bitmapTransform(new Transformation[]{new BlurTransformation(App.getInstance().getApplicationContext(), 25)})
                .crossFade(0)
                .into(iv);
    }

    /**
     * 显示缩略图
     */
    public static void displayThumbnailImage(ImageView iv, String url) {
        // thumbnail(0.1f) also loads a copy at a tenth of the target size and shows it until the
        // full image is ready; the URL is used without the prefix rule.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.error)
                .error(R.drawable.error)

                .into(iv);
    }
    

    // ===================== Bitmap 压缩方法 =====================

    /**
     * 压缩 Bitmap 到指定大小 需要注意 png 不支持压缩。
     * 
     * @param bitmap 原始 Bitmap
     * @param maxSize 最大文件大小（KB）
     * @return 压缩后的 Bitmap
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int maxSize) {
        // Encoding starts at full JPEG quality; the result is a new Bitmap decoded from the last
        // encoding reached, so it carries JPEG artifacts but keeps the input's pixel dimensions.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Loop exits once the JPEG is at or under maxSize KB, using integer division, so 1023
        // bytes counts as 0 KB. Quality drops by 10 each pass: 100, 90, 80 and so on. It stops
        // at quality 0, so an image that stays too large even then is returned above maxSize.
        while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // Decoding the chosen bytes turns the quality loss back into a Bitmap; its memory size
        // still depends only on width, height and config, not on the KB limit.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmapRet = BitmapFactory.decodeStream(isBm, null, null);

        return bitmapRet;
    }

    /**
     * Bitmap 超过指定大小时先以60%质量压缩，再压缩到指定大小以内
     * 
     * @param bitmap 原始 Bitmap
     * @param maxSize 最大文件大小（KB）
     * @return 压缩后的 Bitmap
     */
    public static Bitmap compressBitmapQuality60(Bitmap bitmap, int maxSize) {
        // Two-stage shrink: one drop to quality 60 when the full-quality JPEG exceeds maxSize,
        // then a sampled decode at RGB_565 measured against 720 wide or 1280 tall, then the
        // stepwise quality loop in compressBitmapToSize.
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
        int size = baos1.toByteArray().length / 1024;

        // Size is in whole KB by integer division; with maxSize 200, a 1500 KB full-quality
        // encoding is redone once at 60, while a 150 KB one stays at 100.
        if (size > maxSize) {
            baos1.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos1);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos1.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and returns
        // no pixels, so the dimensions are read without allocating the image.
        options.inJustDecodeBounds = true;
        Bitmap bitmapfinal = BitmapFactory.decodeStream(bais, null, options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 1280f;
        float ww = 720f;
        int aa = 1;
        // The sample factor comes from the longer side, truncated: a 2000x1000 landscape gives
        // (int)(2000 / 720) = 2, a 1080x2560 portrait gives (int)(2560 / 1280) = 2, and a square
        // image or one within the limits keeps 1.
        if (w > h && w > ww) {
            aa = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {
            aa = (int) (options.outHeight / hh);
        } else {
            aa = 1;
        }

        if (aa <= 0) {
            aa = 1;
        }
        options.inSampleSize = aa;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, halving the memory of
        // the decoded bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // A fresh stream is needed because the bounds pass already read through the first one.
        ByteArrayInputStream bais1 = new ByteArrayInputStream(baos1.toByteArray());
        bitmapfinal = BitmapFactory.decodeStream(bais1, null, options);

        // The sampled bitmap goes through compressBitmapToSize, which re-encodes from quality 100
        // downward; the earlier step at 60 survives only as artifacts already in these pixels.
        return compressBitmapToSize(bitmapfinal, maxSize);
    }

    // ===================== 图片文件保存方法 =====================

    /**
     * 保存压缩后的临时图片
     */
    public static File saveCompressedTempImage(String filePath) {
        // Returns null when the file cannot be decoded; otherwise writes a new JPEG at quality 60
        // into a tempImage folder in external storage, sampled down toward 1080 wide by 1920 tall.
        File jpgFile = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int h = 1920;
        int w = 1080;
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {

            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

            // 照片目录
            File directory = new File(sdcard + "/tempImage");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // A random UUID in the name means each call creates a new file rather than replacing
            // an earlier one.
            String fileName = "image" + UUID.randomUUID().toString() + ".jpg";
            jpgFile = new File(directory, fileName);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(jpgFile);
                // If opening or writing throws, the message is logged and the File object created
                // above is still returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            } catch (Exception e) {
                LogUtil.logRuntimeError(e.getMessage());
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jpgFile;
    }

    /**
     * Picks the larger of the rounded height and width ratios once either side is over its limit:
     * 4000 wide by 3000 high against 1080x1920 gives heightRatio round(1.5625) = 2 and widthRatio
     * round(3.70) = 4, so 4. Images inside both limits get 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 压缩并保存图片
     */
    public static File compressAndSave(String filePath, final int size, String suffix) {
        // Reads the file's bounds, decodes it with the same 720 by 1280 sample rule as
        // compressBitmapQuality60, then hands the bitmap to compressToFileWithSize with size in KB
        // and suffix as the file name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 1280f;
        float ww = 720f;

        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        File fil = compressToFileWithSize(bitmap, size, suffix);

        return fil;
    }

    /**
     * 将Bitmap压缩到指定大小并保存为文件
     */
    public static File compressToFileWithSize(Bitmap bitmap, final int size, String suffix) {
        // Lowers JPEG quality by 10 from 100 until the encoding is at most size KB or quality
        // reaches 0, logging the KB before and after. It then decodes those bytes and saves them
        // through saveBitmapJpeg80, returning null if saving throws.
        File file = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        LogUtil.logError("压缩前1", baos.toByteArray().length / 1024 + "==size==" + size);
        while (baos.toByteArray().length / 1024 > size && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        LogUtil.logError("压缩后1", baos.toByteArray().length / 1024 + "==size==" + size);

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmapRet = BitmapFactory.decodeStream(isBm, null, null);
        try {

            // The saved file is encoded again at quality 80 from the decoded bitmap, so its size
            // on disk can differ from the KB figure the loop reached.
            file = saveBitmapJpeg80(bitmapRet, suffix);
        } catch (Exception e) {
            LogUtil.logError("msg", e.getMessage());
        }
        return file;
    }

    /**
     * 保存为JPEG格式（80%质量）
     */
    public static File saveBitmapJpeg80(Bitmap bitmap, String suffix) throws IOException {
        // Writes a JPEG at quality 80 to a fixed folder in external storage, with suffix as the
        // whole file name, replacing any file already there. mkdir creates only the last folder
        // level. Returns null when compress reports failure; stream errors propagate as
        // IOException.
        File file;
        String path = Environment.getExternalStorageDirectory() + "/yydj/";
        File dir = new File(Environment.getExternalStorageDirectory() + "/yydj/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        file = new File(path + suffix);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos;
        bos = new BufferedOutputStream(new FileOutputStream(file));

        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        // Flushing and closing come before the success check, so the file exists on disk even when
        // null is returned.
        bos.flush();
        bos.close();

        if (!success) {
            return null;
        }
        return file;
    }

    /**
     * 保存为JPEG格式（100%质量）
     */
    public static File saveBitmapJpeg100(Bitmap bitmap, String suffix) throws IOException {
        // Same as saveBitmapJpeg80 apart from full quality 100, which keeps the most detail and
        // gives the largest file.
        File file;
        String path = Environment.getExternalStorageDirectory() + "/yydj/";
        File dir = new File(Environment.getExternalStorageDirectory() + "/yydj/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        file = new File(path + suffix);
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos;

        bos = new BufferedOutputStream(new FileOutputStream(file));

        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        bos.flush();
        bos.close();

        if (!success) {
            return null;
        }
        return file;
    }


    // ===================== Bitmap 回收方法 =====================
    
    /**
     * 回收图片 Drawable
     */
    private static void recycleImageDrawable(ImageView iv) {
       // A null view is ignored; the view's drawable is taken as a BitmapDrawable and its bitmap
       // recycled through recycleDrawable.
       if(iv != null){
           BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();
           recycleDrawable(bitmapDrawable);
       }
    }

    /**
     * 回收图片 Background
     */
    public static void recycleBackground(ImageView iv) {
        if(iv != null){
            // Only a BitmapDrawable background is recycled; any other background is skipped.
            if (iv.getBackground() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)iv.getBackground();
                recycleDrawable(bitmapDrawable);
            }
        }
    }

    /**
     * 回收 BitmapDrawable
     */
    private static void recycleDrawable(BitmapDrawable bitmapDrawable) {
        // Hands the drawable's bitmap on to recycleBitmap; a null drawable ends the chain.
        if(bitmapDrawable != null){
            Bitmap bitmap = bitmapDrawable.getBitmap();
            recycleBitmap(bitmap);
        }
    }

    /**
     * 回收 Bitmap
     */
    private static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes a second call on the same bitmap do nothing; after recycle
        // the bitmap must not be drawn again.
        if(bitmap != null){
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    // ===================== 磁盘缓存方法 =====================
    /**
     * 显示资源图片（原始缓存）
     */
    public static void displayResourceImageSource(ImageView iv, int id) {
        // Decodes the resource as an animated GIF; SOURCE caches only the original bytes, not a
        // resized result.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(id)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv);
    }
    /**
     * 显示网络图片（原始缓存）
     */
    public static void displayImageSourceCache(ImageView iv, String url) {
        // Same as displayResourceImageSource but for a URL, which is used without the prefix rule.
        Glide
                .with(App.getInstance().getApplicationContext())
                .load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv);
    }

    /**
     * Reads a file's bounds and decodes it with the 720 by 1280 sample rule shared with
     * compressAndSave. It then runs compressBitmapToSize so the JPEG encoding fits within
     * picSizeKBImg KB, and returns that re-decoded bitmap rather than a file.
     */
    public static Bitmap decodeScaledBitmap(String imgpath, int picSizeKBImg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imgpath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 1280f;
        float ww = 720f;

        int be = 1;
        if (w > h && w > ww) {//如果宽度大的时候
            be = (int) (options.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的时候
            be = (int) (options.outHeight / hh);
        } else {
            be = 1;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imgpath, options);
        bitmap = compressBitmapToSize(bitmap, picSizeKBImg);
        return bitmap;
    }
}
