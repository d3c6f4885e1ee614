/*
 * Shares text, links and images through the Android system chooser, downloading an image first
 * when the given path is not a local file. shareImage parses a JSON request and either starts the
 * chooser itself or hands the URL to getBitMap. getBitMap decodes the image on a worker thread,
 * saves it to the media store through getImageUri and posts REFRESH_COMPLETE to mHandler. The
 * handler then opens the chooser on its own thread, using imageUri and bitmapMessage, which the
 * worker leaves in shared fields. The context passed in must be an Activity, because every chooser
 * launch casts it.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.quasarel.xb.config.XBProxyConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares an image or a link through the system chooser.
 * shareImage expects a JSON string with the keys Type, SDKHostUrl, ImageUrl and quote.
 */
public class InstagramSharePlatform {
    Bitmap bitmap = null;
    Context mContext = null;
    String bitmapMessage = null;
    /**
     * Message code the download thread posts once imageUri is ready.
     */
    final int REFRESH_COMPLETE = 0x01;

    private Uri imageUri = null;
    private String type_image = null;


    public void shareImage(Context context, String strInfo) {
        mContext = context;
        type_image = "image/*";
        String quote = "";
        String type = "image/*";
        String SDKHostUrl = "";
        String ImageUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(strInfo);
            if (jsonObject.has("SDKHostUrl")) {
                SDKHostUrl = jsonObject.getString("SDKHostUrl");
            }
            if (jsonObject.has("ImageUrl")) {
                ImageUrl = jsonObject.getString("ImageUrl");
            }
            if (jsonObject.has("Type")) {
                type = jsonObject.getString("Type");
            }
            if (jsonObject.has("quote")) {
                quote = jsonObject.getString("quote");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ImageUrl == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        // share_type_image  share_type_link  share_type_link_and_image
        if (XBProxyConfig.SHARE_TYPE_IMAGE.equals(type)) {
            share.setType(type_image);
            final File file = new File(ImageUrl); //图片全路径
            if (!file.exists()) {
                bitmapMessage = quote;
                getBitMap(ImageUrl);
                return;
            }
            //Attach files
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            ((Activity) context).startActivity(Intent.createChooser(share, quote));
        } else if (XBProxyConfig.SHARE_TYPE_LINK.equals(type)) {
            share.setType("text/plain");
            //Attach text
            share.putExtra(Intent.EXTRA_TEXT, quote);
            // setDataAndType also sets the MIME type to text/plain and carries the host URL as the
            // intent data.
            Uri uri = Uri.parse(SDKHostUrl);
            share.setDataAndType(uri, "text/plain");
            ((Activity) context).startActivity(Intent.createChooser(share, quote));
        } else if (XBProxyConfig.SHARE_TYPE_LINK_IMAGE.equals(type)) {
            share.setType(type_image);
            final File file = new File(ImageUrl); //图片全路径
            if (file.exists()) {
                //Attach files
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                ((Activity) context).startActivity(Intent.createChooser(share, quote));
            } else {
                bitmapMessage = quote;
                getBitMap(ImageUrl);
            }
        }
    }


    /**
     * new Handler() binds to the Looper of the thread that builds this instance, so the class has
     * to be created on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_COMPLETE) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(type_image);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.putExtra(Intent.EXTRA_TEXT, bitmapMessage); //配文
                ((Activity) mContext).startActivity(Intent.createChooser(share, bitmapMessage));
            }
        }
    };


    /**
     * Downloads on a new thread so no network I/O runs on the caller's thread. A malformed URL or
     * an I/O error is only printed, and no chooser opens.
     */
    public void getBitMap(final String bmUrl) {
        new Thread(new Runnable() {
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(bmUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                        conn.disconnect();
                    }
                    // Data that is no image shares nothing, nor does an image the device fails to save.
                    if (bitmap == null) {
                        return;
                    }

                    // A null URI means the media store did not save the image.
                    imageUri = getImageUri(mContext, bitmap);
                    if (imageUri == null) {
                        return;
                    }

                    // Posting to mHandler starts the chooser on the handler's thread instead of
                    // the worker.
                    Message msg = new Message();
                    msg.what = REFRESH_COMPLETE;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Saves the bitmap to the shared image store under the title "Title". insertImage returns the
     * new entry's content URI as a string, or null if it fails, and this returns null in that
     * case.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }
}
