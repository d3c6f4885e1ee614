/*
 * Keeps a file cache of web resources fetched by url: bodies go under one root folder, and a
 * stored number and the response headers go in two sibling folders. load checks for a finished
 * file and, when none exists and no fetch of that url is running, records the url in the static
 * queueMap and starts a download through HttpDownLoadSupport into a ".temp" file. The listener
 * renames that file on success and removes the url from queueMap on every outcome but progress, so
 * a later load can retry. Static helpers pick the cache directory: external storage, then
 * internal, then a path built by hand.
 */
package com.obnetia.framework.utilsweb;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.quasarel.util.base.WWTLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage the offline cache.
 */
public class TsUrlCache {

  private static final String LOG_TAG = TsUrlCache.class.getSimpleName();
  /**
   * Time units are counted in seconds: ONE_DAY is 24 × 3600 = 86400, ONE_MONTH is 30 days =
   * 2592000, and ONE_YEAR is 12 such months, 360 days = 31104000, not 365 days.
   */
  public static final long ONE_SECOND = 1l;
  public static final long ONE_MINUTE = 60l;
  public static final long ONE_HOUR = 60l * ONE_MINUTE;
  public static final long ONE_DAY = 24l * ONE_HOUR;
  public static final long ONE_MONTH = 30l * ONE_DAY;
  public static final long ONE_YEAR = 12l * ONE_MONTH;

  protected Context mCtx = null;
  /**
   * rootDir holds downloaded bodies; rootDirInfo and rootDirHead hold side files named after the
   * same fileName with ".info" and ".head" added.
   */
  protected File rootDir = null;
  protected File rootDirInfo = null;
  protected File rootDirHead = null;
  public static final String APP_WEB = "webcache";
  public static final String APP_WEBINFO = "webcacheinfo";
  public static final String APP_WEBHEAD = "webcachehead";

  public TsUrlCache(Context ctx) {
    mCtx = ctx;
    createFolder();
  }

  /**
   * createFolder() runs first to set all three directories, then rootDir is replaced by the given
   * one, so ".info" and ".head" files still go under the default cache directory.
   */
  public TsUrlCache(Context ctx, File rootDir) {
    mCtx = ctx;
    createFolder();
    this.rootDir = rootDir;
    createFolder(rootDir);
  }

  /**
   * 获取缓存目录：优先使用外部路径，否则使用内部路径，都不可用时使用默认的外部存储路径
   */
  public static File getCacheDirectory(Context context, String type) {
    // Tries external storage first, then internal; when both give null or the directory can't be
    // made, the fixed path Android/data/<package>/cache under external storage is used.
    File appCacheDir = getExternalCacheDirectory(context, type);
    if (appCacheDir == null) {
      appCacheDir = getInternalCacheDirectory(context, type);
    }

    if (appCacheDir == null) {
      WWTLogUtil.e("getCacheDirectory",
          "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
    } else {
      if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
        WWTLogUtil.e("getCacheDirectory",
            "getCacheDirectory fail ,the reason is make directory fail !");
      }
    }

    // A second mkdirs attempt; && binds before ||, so the test reads "no directory, or missing and
    // not creatable", and either case falls back to the hand-built path.
    if (appCacheDir == null || !appCacheDir.exists() && !appCacheDir.mkdirs()) {
      String notConfigPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
          + "Android" + "/" + "data" + "/" + context.getPackageName() + "/" + "cache";
      appCacheDir = new File(notConfigPath);
      if (!appCacheDir.exists()) {
        appCacheDir.mkdirs();
      }
    }
    return appCacheDir;
  }

  /**
   * <b>Method description：</b> 得到手机外部（扩展）存储卡的cache地址
   *
   * @param context 应用上下文
   */
  public static File getExternalCacheDirectory(Context context, String type) {
    // Stays null when external storage is not mounted, which is what makes getCacheDirectory try
    // internal storage.
    File appCacheDir = null;
    // 判断sdCard是否存在并且是可用的。
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // An empty or null type picks the external cache dir; any other type picks a files
      // subdirectory named by type.
      if (TextUtils.isEmpty(type)) {
        appCacheDir = context.getExternalCacheDir();
      } else {
        appCacheDir = context.getExternalFilesDir(type);
      }

      // When the platform gives no directory, the path is built by hand from external storage, the
      // package name and type.
      if (appCacheDir == null) {
        String cacheDirPath = Environment.getExternalStorageDirectory() + "/" + "Android/data/"
            + context.getPackageName() + "/cache/" + type;
        appCacheDir = new File(cacheDirPath);
      }

      if (appCacheDir == null) {
        WWTLogUtil.e("getExternalDirectory",
            "getExternalDirectory fail ,the reason is sdCard unknown exception !");
      } else {
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
          WWTLogUtil.e("getExternalDirectory",
              "getExternalDirectory fail ,the reason is make directory fail !");
        }
      }
    } else {
      Log.e("getExternalDirectory",
          "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
    }
    return appCacheDir;
  }

  /**
   * 得到手机内部存储的cache地址
   */
  public static File getInternalCacheDirectory(Context context, String type) {
    File appCacheDir;
    // Same choice as the external version: an empty type gives getCacheDir, otherwise a
    // subdirectory of the files dir, which mkdirs below creates.
    if (TextUtils.isEmpty(type)) {
      appCacheDir = context.getCacheDir();
    } else {
      // 应用内部 files 目录下的 type 子目录
      appCacheDir = new File(context.getFilesDir(), type);
    }

    if (appCacheDir == null) {
      WWTLogUtil.e("getInternalDirectory",
          "getInternalDirectory fail ,the reason is sdCard unknown exception !");
    } else {
      if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
        WWTLogUtil.e("getInternalDirectory",
            "getInternalDirectory fail ,the reason is make directory fail !");
      }
    }
    return appCacheDir;
  }

  private void createFolder() {
    // A null type makes the external cache dir the parent, so the three folders become
    // …/cache/webcache, …/cache/webcacheinfo and …/cache/webcachehead.
    File cacheDir = getCacheDirectory(mCtx, null);
    rootDir = new File(
        cacheDir.getAbsolutePath() + File.separator + APP_WEB);
    rootDirInfo = new File(
        cacheDir.getAbsolutePath() + File.separator + APP_WEBINFO);
    rootDirHead = new File(
        cacheDir.getAbsolutePath() + File.separator + APP_WEBHEAD);
    // createFolder(File) makes one level only, so it relies on getCacheDirectory having already
    // tried to create the parent.
    createFolder(rootDir);
    createFolder(rootDirInfo);
    createFolder(rootDirHead);
  }

  public void register(String url,
      String fileName, String mimeType, String encoding, long maxAgeSeconds) {
    new CacheEntry(url, fileName, mimeType, encoding, maxAgeSeconds);
  }

  /**
   * Static, so shared by every TsUrlCache; a key means a download of that url is in flight. load
   * adds the key, and the success, cancel, fail and not-cache callbacks remove it.
   */
  private static final LinkedHashMap<String, Callable<Boolean>> queueMap
      = new LinkedHashMap<String, Callable<Boolean>>();

  public WebResourceResponse load(final String url,
      String fileName, String mimeType, String encoding, long maxAgeSeconds) {
    try {
      final CacheEntry cacheEntry
          = new CacheEntry(url, fileName, mimeType, encoding, maxAgeSeconds);

      // Checks the final name without ".temp", so a half-written download is not taken as cached.
      File file = new File(rootDir.getPath() + File.separator + cacheEntry.fileName);
      boolean exists = file.exists();
      // isReadFromCache returns true for every url, so any existing file counts as usable and no
      // new download starts.
      if (exists && isReadFromCache(url)) { // The file has already been downloaded.
        return null;
      }

      // 加入正在加载文件列表: 没有该文件和有该文件但是不能使用
      if (queueMap.containsKey(url)) {
        return null; // There is already a request for this file.
      }
      // The Callable is never called in this class; only the presence of the key matters.
      queueMap.put(url, new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          return true;
        }
      });

      // Starts the download asynchronously and returns at once; every path of load returns null,
      // so its only effect is to start the fetch.
      downloadAndStore(url, cacheEntry);

      return null;

    } catch (Exception e) {
      Log.d(LOG_TAG, "Error reading file over network: ", e);
    }
    return null;
  }

  private boolean isReadFromCache(String url) {
    return true;
  }

  private boolean downloadAndStore(final String url, final CacheEntry cacheEntry) {
    try {
      // Downloads go to fileName + ".temp", so the name load checks appears only after the rename
      // in onDownloadSuccess.
      final String path = rootDir.getPath() + File.separator + cacheEntry.fileName + ".temp";
      final HttpDownLoadSupport.OnDownloadListener listener = new HttpDownLoadSupport.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(File file) {
          try {
            if (queueMap != null) {
              // Removing the key first lets a later load start a new download even if the rename
              // below fails.
              queueMap.remove(url);
            }
            // Rename file.
            String src = rootDir.getPath() + File.separator + cacheEntry.fileName + ".temp";
            // Only the ".temp" suffix is dropped, giving the name that load checks.
            String dst = rootDir.getPath() + File.separator + cacheEntry.fileName;
            File srcFile = new File(src);
            File dstFile = new File(dst);
            // renameTo reports failure by returning false, which is only logged; the ".temp" file
            // then stays, and load keeps finding no cached file.
            if (!srcFile.renameTo(dstFile)) {
              Log.w(LOG_TAG, "rename file failed, " + src);
            }

          } catch (Exception err) {
            err.printStackTrace();
          }
        }

        @Override
        public void onDownloading(int progress) {

        }


        // The not-cache, cancel and fail callbacks each only drop the url from queueMap, so the
        // next load for it starts over.
        @Override
        public void onDownloadingNotCache() {
          try {
            if (queueMap != null) {
              queueMap.remove(url);
            }
          } catch (Exception err) {
            err.printStackTrace();
          }
        }

        @Override
        public void onDownloadingCancel() {
          try {
            if (queueMap != null) {
              queueMap.remove(url);
            }
          } catch (Exception err) {
            err.printStackTrace();
          }

        }

        @Override
        public void onDownloadFailed() {
          try {
            if (queueMap != null) {
              queueMap.remove(url);
            }
          } catch (Exception err) {
            err.printStackTrace();
          }
        }
      };

      // saveDir is passed with a trailing separator; the file itself is written at path.
      HttpDownLoadSupport.get().download(url, rootDir.getPath() + File.separator, path, listener);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return true; // maybe failed.
  }

  private boolean writeWebInfo(String str, CacheEntry cacheEntry) throws IOException {
    // A null string gives false without creating a file.
    if (str == null) {
      return false;
    }
    Log.d("WWSDK", "writeWebInfo, info: " + str + ", cacheEntry: " + cacheEntry);
    File fileInfo = null;

    // For example, fileName "a.js" is written to rootDirInfo/a.js.info, replacing any earlier
    // content.
    String name = cacheEntry.fileName;
    name += ".info";
    String pathInfo = rootDirInfo.getPath() + File.separator + name;
    fileInfo = new File(pathInfo);
    FileOutputStream fos = null;    //开放写入的流对象
    try {
      fos = new FileOutputStream(fileInfo);
      fos.write(str.getBytes(), 0, str.length());
      fos.flush();
      return true;
    } catch (Exception e) {
      Log.e(LOG_TAG, "", e);
    } finally {
      if (fos != null) {
        // close sits in finally, outside the catch, so an IOException from close leaves through
        // the throws clause.
        fos.close();
      }
    }
    return false;
  }

  private long readWebInfo(CacheEntry cacheEntry) {
    String info = null;
    String name = cacheEntry.fileName;
    name += ".info";
    String path = rootDirInfo.getPath() + File.separator + name;
    File file = new File(path);
    Log.d("WWSDK", "readWebInfo, cacheEntry: " + cacheEntry);
    // Returns -20002 when no ".info" file exists and -20001 when it can't be read or doesn't parse
    // as a long.
    if (!file.exists()) {
      return -20002;
    }
    try {
      FileInputStream fis = new FileInputStream(file);
      // The buffer is sized by available() and filled by a single read before parsing.
      byte[] data = new byte[fis.available()];
      fis.read(data);
      info = new String(data, "UTF-8");
      fis.close();
      return Long.parseLong(info);
    } catch (Exception e) {
      Log.e(LOG_TAG, "", e);
    }
    return -20001;
  }

  private boolean writeWebHead(Map<String, List<String>> infomap, CacheEntry cacheEntry)
      throws IOException {
    if (infomap == null) {
      return false;
    }
    JSONObject jsonObject = new JSONObject();
    for (Map.Entry<String, List<String>> entry : infomap.entrySet()) {
      try {
        // A header list prints as "[a, b]"; dropping the brackets stores "a, b", and any brackets
        // inside values are removed too.
        String value = entry.getValue().toString();
        value = value.replace("[", "");
        value = value.replace("]", "");
        // Null keys are left out, and a JSONException on one entry skips only that entry.
        if (entry.getKey() != null) {
          jsonObject.put(entry.getKey(), value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    File fileInfo = null;

    String name = cacheEntry.fileName;
    name += ".head";
    String pathInfo = rootDirHead.getPath() + File.separator + name;
    fileInfo = new File(pathInfo);
    FileOutputStream fos = null;    //开放写入的流对象
    try {
      fos = new FileOutputStream(fileInfo);
      fos.write(jsonObject.toString().getBytes(), 0, jsonObject.toString().length());
      fos.flush();
      return true;
    } catch (Exception e) {
      Log.e(LOG_TAG, "", e);
    } finally {
      if (fos != null) {
        fos.close();
      }
    }
    return false;
  }

  private Map<String, String> readWebHead(CacheEntry cacheEntry) {
    Map<String, String> map = new HashMap<>();
    String name = cacheEntry.fileName;
    name += ".head";
    String path = rootDirHead.getPath() + File.separator + name;
    File file = new File(path);
    // A missing file and any read or JSON error both give an empty map, never null.
    if (!file.exists()) {
      return map;
    }
    try {
      FileInputStream fis = new FileInputStream(file);
      byte[] data = new byte[fis.available()];
      fis.read(data);
      String result = new String(data, "UTF-8");
      fis.close();
      JSONObject jsonObject = new JSONObject(result);
      Map<String, String> finalResult = new HashMap<String, String>();
      Iterator itor = jsonObject.keys();
      while (itor.hasNext()) {
        String key = (String) itor.next();
        // Values come back as the joined strings written by writeWebHead, not as lists.
        String value = jsonObject.getString(key);
        finalResult.put(key, value);
      }
      return finalResult;
    } catch (Exception e) {
      Log.e(LOG_TAG, "", e);
    }
    return map;
  }

  /* Helpers */
  public void createFolder(File dir) {
    // mkdir makes only the last path segment, and its result is not checked, so a missing parent
    // leaves no folder and no error.
    if (dir != null && !dir.exists()) {
      dir.mkdir();
    }
  }

  public static File getCacheDir() {
    return null;
  }

  /**
   * Class for cache entry info.
   */
  private static class CacheEntry {

    /**
     * Only fileName is read in this class; it names the body file and both side files, while the
     * other fields are just stored as passed.
     */
    public String url;
    public String fileName;
    public String mimeType;
    public String encoding;
    public long maxAgeSeconds;

    private CacheEntry(String url,
        String fileName, String mimeType, String encoding, long maxAgeSeconds) {
      this.url = url;
      this.fileName = fileName;
      this.mimeType = mimeType;
      this.encoding = encoding;
      this.maxAgeSeconds = maxAgeSeconds;
    }
  }
}
