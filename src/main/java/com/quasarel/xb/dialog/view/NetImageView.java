/*
 * Shows an image loaded from a URL and caches it on disk under an imageCache folder in the app
 * cache directory, named by the MD5 hex of the URL. setImageUrl cancels the view's previous
 * DownloadTask and starts a new one. Off the main thread, the task checks the cache file, then
 * downloads with up to three attempts. onPostExecute sets the bitmap if the view is still
 * reachable through the weak reference.
 */
package com.quasarel.xb.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasarel.proxy.framework.utils.x;
import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetImageView extends ImageView {
    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the internal cache only when external storage is both unmounted and removable; in every
     * other case, including unmounted but non-removable storage, it returns the external cache
     * directory.
     */
    public static File getCacheDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return x.app().getCacheDir();
        }
        return x.app().getExternalCacheDir();
    }


    private DownloadTask downloadTask;

    /**
     * cancel(false) does not interrupt a running download, but AsyncTask then skips onPostExecute
     * for it, so a slower earlier URL cannot overwrite the image of a newer one.
     */
    public void setImageUrl(String imageUrl) {
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(false);
        }
        File imageCacheDir = new File(getCacheDir(), "imageCache");
        downloadTask = new DownloadTask(imageCacheDir.getAbsolutePath(), this);
        downloadTask.execute(imageUrl);
    }

    /**
     * Static and holding the view only weakly, so a pending download does not keep a detached view
     * or its Context from being collected.
     */
    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {


        private static final int TIMEOUT_MS = 15000;
        private String mFolder;
        private WeakReference<ImageView> weakReference;

        DownloadTask(String folder, ImageView imageView) {
            mFolder = folder;
            weakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String imageUrl = strings[0];
            File folder = new File(mFolder);
            // A failed mkdirs is only logged; the download still runs, but opening the cache file
            // for writing then throws an IOException that uses up an attempt.
            if (!folder.exists()) {
                boolean folderSuccess = folder.mkdirs();
                if (!folderSuccess) {
                    WWTLogUtil.e("文件夹创建失败：" + mFolder);
                }
            }
            // cached file is named after the MD5 of the URL
            File imageFile = new File(folder, md5(imageUrl));
            // First cache lookup through the content resolver; the IOException from a missing or
            // unreadable file is swallowed so the direct decode below runs.
            try {
                Uri fileUri = Uri.fromFile(imageFile);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(x.app().getApplicationContext().getContentResolver(), fileUri);
                if (bitmap != null) {
                    WWTLogUtil.d("缓存图片已存在：" + imageFile.getAbsolutePath());
                    return bitmap;
                }
            } catch (IOException ignored) {
            }

            Bitmap bm = decodeIfImage(imageFile.getAbsolutePath());
            if (bm != null) {
                WWTLogUtil.d("图片已存在：" + imageFile.getAbsolutePath());
                return bm;
            }
            // A file that exists but does not decode, such as the empty file left by an earlier
            // failed download, is removed and recreated empty.
            if (imageFile.exists()) {
                boolean deleteSuccess = imageFile.delete();
                if (!deleteSuccess) {
                    WWTLogUtil.e("文件删除失败：" + imageFile.getAbsolutePath());
                }
            }
            try {
                boolean createSuccess = imageFile.createNewFile();
                if (!createSuccess) {
                    WWTLogUtil.e("文件创建失败：" + imageFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                WWTLogUtil.e("文件创建失败：" + imageFile.getAbsolutePath());
            }

            // download with up to three attempts
            int times = 3;
            // With three IOExceptions times goes 3, 2, 1, 0, sleeping 1 s after each one including
            // the last, then null is returned; a non-200 response retries at once without
            // sleeping.
            while (times > 0) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // A server that accepts but never answers ends the attempt as an IOException.
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    // Only exactly 200 counts as success; any other status, including other 2xx
                    // codes, uses up an attempt.
                    if (code == 200) {
                        // A 200 response ends the loop even if the body does not decode; bm is
                        // then null and the cache file stays empty.
                        bm = BitmapFactory.decodeStream(conn.getInputStream());
                        if (bm != null) {
                            // The cached copy is re-encoded as PNG whatever the source format; an
                            // IOException while writing lands in the catch below and starts
                            // another attempt.
                            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            }
                        }
                        return bm;
                    }
                    // a non-200 response also uses up one attempt
                    times--;
                } catch (IOException e) {
                    e.printStackTrace();
                    times--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (times == 0)
                        WWTLogUtil.e("图片下载失败：" + imageUrl);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return null;
        }


        /**
         * Each byte is masked with 0xFF so negative bytes map to 0 to 255, then padded to two hex
         * digits: byte -1 gives ff and byte 10 gives 0a, so 16 digest bytes give 32 characters.
         */
        public String md5(String string) {
            try {
                byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
                StringBuilder hex = new StringBuilder();
                for (byte aHash : hash) {
                    String hexString = Integer.toHexString(0xFF & aHash);
                    if (hexString.length() == 1)
                        hexString = '0' + hexString;
                    hex.append(hexString);
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && weakReference.get() != null) {
                weakReference.get().setImageBitmap(bitmap);
            }
        }

        /**
         * With inJustDecodeBounds only the header is read; outWidth and outHeight stay -1 for a
         * missing or undecodable file, so null is returned before any full decode.
         */
        private Bitmap decodeIfImage(String filePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // bounds first; only a file that reads as an image is then decoded in full
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            return BitmapFactory.decodeFile(filePath);
        }
    }


}
