/*
 * Loads one image from a URL into an ImageView on a background thread, keeping a file cache named
 * by the MD5 hex of the URL. The task is created with a cache folder and a view, then executed
 * with the URL as its first argument. doInBackground tries the cached file twice, first through
 * MediaStore and then by direct decode. Otherwise it resets the file and downloads with up to
 * three attempts, writing a decoded result back as PNG. onPostExecute sets the bitmap on the view
 * if both still exist.
 */
package com.quasarel.xb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtils extends AsyncTask<String, Void, Bitmap> {

    private static final int TIMEOUT_MS = 15000;

    private String mFolder;
    /**
     * Held weakly so a pending download does not keep the view from being collected.
     */
    private WeakReference<ImageView> weakReference;

    /**
     * @param mFolder   图片下载缓存文件夹路径
     * @param imageView 显示下载下来的图片的 ImageView 控件
     */
    public ImageUtils(String mFolder, ImageView imageView) {
        this.mFolder = mFolder;
        this.weakReference = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        // Only the first argument is read; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = args[0]; // 下载图片的 URL

        // 检查缓存文件夹是否存在，如果不存在则创建
        File cacheDir = new File(mFolder);
        if (!cacheDir.exists()) {
            // A failed mkdirs is only logged. The cache reads below then miss, and the later file
            // creation and write fail with IOExceptions that are caught and logged.
            if (!cacheDir.mkdirs()) {
                WWTLogUtil.e("文件夹创建失败：" + mFolder);
            }
        }

        // 生成唯一的文件名，以便存储在缓存文件夹中
        File file = new File(cacheDir, md5(url));

        // 先通过缓存文件的 Uri 读取图片
        try {
            Uri imageUri = Uri.fromFile(file);
            // A missing or unreadable file raises IOException here, which is ignored so the direct
            // decode below is tried next.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(x.app().getApplicationContext().getContentResolver(), imageUri);
            if (bitmap != null) {
                WWTLogUtil.d("缓存图片已存在：" + file.getAbsolutePath());
                return bitmap;
            }
        } catch (IOException ignored) {
        }

        // 检查缓存文件夹中是否已经存在该图片
        Bitmap cachedImage = decodeIfImage(file.getAbsolutePath());
        if (cachedImage != null) {
            WWTLogUtil.d("图片已存在：" + file.getAbsolutePath());
            return cachedImage;
        } else {
            // 删除
            if (file.exists()) {
                // An invalid or leftover file is removed and replaced by an empty one; failures
                // here are only logged and the download still goes ahead.
                boolean res = file.delete();
                if (!res) {
                    WWTLogUtil.e("文件删除失败：" + file.getAbsolutePath());
                }
            }

            try {
                boolean res = file.createNewFile();
                if (!res) {
                    WWTLogUtil.e("文件创建失败：" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                WWTLogUtil.e("文件创建失败：" + file.getAbsolutePath());
            }
        }

        // Three attempts in total. Each failure, whether a non-200 status or an IOException,
        // sleeps one second and decrements the counter. Tracing 3, 2, 1, 0, the third failure also
        // sleeps before the loop ends, logs, and returns null.
        int maxTry = 3;
        while (maxTry > 0) {
            HttpURLConnection connection = null;
            try {
                // 下载图片
                URL imageUrl = new URL(url);
                connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // A 200 response whose body does not decode returns null at once without retrying,
                // and nothing is written to the cache.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    // 将下载的图片缓存到本地文件夹中
                    if (bitmap != null) {
                        try (OutputStream out = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        }
                    }

                    return bitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // 等待一定时间再次尝试下载
            maxTry--;
            try {
                // Interruption is printed and ignored, so the loop keeps retrying.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (maxTry == 0) {
                WWTLogUtil.e("图片下载失败：" + url);
            }
        }

        return null;
    }

    // 将 URL 转换为唯一的文件名
    public String md5(String str) {
        try {
            // 获取MD5实例
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算哈希值
            byte[] messageDigest = md.digest(str.getBytes());

            // 将字节数组转换为16进制字符串
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // 在 UI 线程中更新图片的显示
        if (result != null && weakReference.get() != null) {
            weakReference.get().setImageBitmap(result);
        }
    }

    // 判断文件是否为图片
    private Bitmap decodeIfImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels. outWidth and outHeight stay -1 when the file
        // cannot be decoded, including when it is empty.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        // Second, full decode of the same file once its bounds show it is an image.
        return BitmapFactory.decodeFile(path);
    }
}
