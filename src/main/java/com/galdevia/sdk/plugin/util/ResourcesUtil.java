/*
 * Looks up Android resource ids by type and name at run time, so the plugin can find layouts,
 * views, strings and styles in whatever app package hosts it. It also loads PNG images from a
 * fixed folder on external storage. Most getters delegate to getResourcesIdByName, which uses
 * Resources.getIdentifier and yields 0 on a miss. getIdByName and getResourceIDsByName instead use
 * reflection over the nested classes of the package's generated R class. The image loaders return
 * null when storage is not mounted or the file is missing, and the drawable wrappers pass that
 * null on.
 */
package com.galdevia.sdk.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.Log;

import com.quasarel.proxy.openapi.WDSdk;

import java.io.File;
import java.lang.reflect.Field;

public final class ResourcesUtil
{
  private static final String TAG = ResourcesUtil.class.getSimpleName();
  public static final String ANIM = "anim";
  public static final String ATTR = "attr";
  public static final String COLOR = "color";
  public static final String DIMEN = "dimen";
  public static final String DRAWABLE = "drawable";
  public static final String ID = "id";
  public static final String LAYOUT = "layout";
  public static final String STRING = "string";
  public static final String STYLE = "style";
  public static final String STYLEABLE = "styleable";
  public static final String RAW = "raw";

  /**
   * Finds the nested class of <package>.R whose name after the '$' equals className, then reads
   * its static int field name. For example, className "id" matches R$id and name "sure" reads
   * R$id.sure. Any failure, such as no R class or no such field, is printed and 0 is returned.
   */
  public static int getIdByName(Context context, String className, String name)
  {
    String packageName = context.getPackageName();
    int id = 0;
    try {
      Class<?> r = Class.forName(packageName + ".R");
      Class<?>[] classes = r.getClasses();
      Class<?> desireClass = null;
      for (Class<?> cls : classes)
      {
        if (cls.getName().split("\\$")[1].equals(className)) {
          desireClass = cls;

          break;
        }
      }

      // getInt ignores its object argument for a static field.
      if (desireClass != null)
        id = desireClass.getField(name).getInt(desireClass);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return id;
  }

  /**
   * resType is the resource type and resourcesName the entry name. getIdentifier returns 0 when
   * nothing matches; the 0 is logged and returned, not thrown.
   */
  private static int getResourcesIdByName(Context context, String resType, String resourcesName)
  {
    int ret = context.getResources().getIdentifier(resourcesName, resType, context.getPackageName());
    if (ret == 0) {
      Log.e(TAG, resourcesName + "资源文件读取不到！");
    }
    return ret;
  }

  /**
   * Uses the same walk over the R class as getIdByName, but reads an int[] field, as held by
   * styleable arrays. Class names without a '$' part are skipped. Any exception is swallowed and
   * null is returned.
   */
  private static int[] getResourceIDsByName(Context context, String resType, String name)
  {
    int[] ids = null;
    String packgeNameR = context.getPackageName() + ".R";
    try {
      Class<?> cls = Class.forName(packgeNameR);
      Class<?>[] clses = cls.getClasses();
      Class<?> resClass = null;
      for (int i = 0; i < clses.length; i++) {
        String[] nameL = clses[i].getName().split("\\$");

        if ((nameL.length < 2) || (!nameL[1].equals(resType)))
          continue;
        resClass = clses[i];
        break;
      }

      if (resClass != null) {
        Field f = resClass.getField(name);
        // For a static field the argument to get is ignored, so passing name has no effect.
        ids = (int[])f.get(name);
      }
    }
    catch (Exception e) {
    }
    return ids;
  }

  public static int getAnimId(Context context, String animName)
  {
    return getResourcesIdByName(context, "anim", animName);
  }

  public static int getDrawableId(Context context, String drawableName)
  {
    return getResourcesIdByName(context, "drawable", drawableName);
  }

  public static int getLayoutId(Context context, String layoutName)
  {
    return getResourcesIdByName(context, "layout", layoutName);
  }

  public static int getViewID(Context context, String viewId)
  {
    return getResourcesIdByName(context, "id", viewId);
  }

  public static int getColorId(Context context, String colorName)
  {
    return getResourcesIdByName(context, "color", colorName);
  }

  public static int getDimenId(Context context, String dimenName)
  {
    return getResourcesIdByName(context, "dimen", dimenName);
  }

  public static int getStringId(Context context, String stringName)
  {
    return getResourcesIdByName(context, "string", stringName);
  }

  public static int getAttrId(Context context, String attrName)
  {
    return getResourcesIdByName(context, "attr", attrName);
  }

  /**
   * Resources.getString throws NotFoundException when the name is missing, since the id 0 from
   * getStringId matches no resource.
   */
  public static String getStringFormResouse(Context context, String id)
  {
    return context.getResources().getString(getStringId(context, id));
  }

  public static int getStyleable(Context context, String resName)
  {
    return getResourcesIdByName(context, "styleable", resName);
  }

  public static int getRaw(Context context, String resName)
  {
    return getResourcesIdByName(context, "raw", resName);
  }

  public static int[] getStyleableArray(Context context, String resName)
  {
    return getResourceIDsByName(context, "styleable", resName);
  }

  public static int getStyleId(Context context, String styleName)
  {
    return getResourcesIdByName(context, "style", styleName);
  }

  /**
   * The host activity the SDK was started with.
   */
  public static Activity getMainActivity()
  {
    return WDSdk.getInstance().getActivity();
  }

  /**
   * Colour resource colorName as a ColorStateList, for TextView.setTextColor.
   */
  public static ColorStateList getColorState(Activity activity, String colorName)
  {
    return activity.getResources().getColorStateList(getColorId(activity, colorName));
  }

  public static Drawable getDrawable(Context context, String name)
  {
    // 160 is DisplayMetrics.DENSITY_DEFAULT, so the file is treated as a medium-density image and
    // scaled to the screen.
    Bitmap bitmap = getBitmap(context, name, 160);
    if (bitmap != null) {
      return new BitmapDrawable(bitmap);
    }
    return null;
  }

  public static NinePatchDrawable getNinePatchDrawable(Context context, String name)
  {
    // Uses the unscaled loader, which reads resource/<name>.png without the tssdk_ prefix, unlike
    // the density overload.
    Bitmap bitmap = getBitmap(name);
    if (bitmap != null) {
      byte[] chunk = bitmap.getNinePatchChunk();

      return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
    }
    return null;
  }

  public static NinePatchDrawable getNinePatchDrawable(Context context, String name, int pdensity)
  {
    // Densities outside the accepted set fall back to 160; for example, 213 is kept and 200
    // becomes 160.
    pdensity = filterDensity(pdensity);

    Bitmap bitmap = getBitmap(context, name, pdensity);
    if (bitmap != null) {
      byte[] chunk = bitmap.getNinePatchChunk();
      return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
    }

    return null;
  }

  /**
   * Accepts only the standard DisplayMetrics dpi values 120, 160, 213, 240, 320 and 480.
   */
  private static int filterDensity(int pdensity)
  {
    switch (pdensity)
    {
    case 120:
    case 160:
    case 213:
    case 240:
    case 320:
    case 480:
      return pdensity;
    }

    return 160;
  }

  public static Bitmap getBitmap(Context context, String name, int pdensity)
  {
    // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other storage state returns
    // null.
    if (!Environment.getExternalStorageState().equals("mounted")) {
      return null;
    }

    // Builds <external storage>/tsgame/resource/tssdk_<name>.png; for example, name "logo" gives
    // .../tsgame/resource/tssdk_logo.png.
    StringBuilder sb = new StringBuilder();
    sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
    sb.append(File.separator).append("tsgame");
    sb.append(File.separator).append("resource");
    sb.append(File.separator).append("tssdk_").append(name).append(".png");

    File file = new File(sb.toString());
    if (file.exists()) {
      BitmapFactory.Options opts = new BitmapFactory.Options();

      // BitmapFactory scales by inTargetDensity / inDensity: a 100px-wide file decoded at 160 on a
      // 320 dpi screen comes out 200px wide.
      opts.inDensity = pdensity;
      opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
      return BitmapFactory.decodeFile(sb.toString(), opts);
    }

    return null;
  }

  public static Drawable getDrawable(String name)
  {
    Bitmap bitmap = getBitmap(name);
    if (bitmap != null) {
      return new BitmapDrawable(bitmap);
    }
    return null;
  }

  /**
   * Reads from the same folder as the density overload, but the file is <name>.png with no prefix
   * and is decoded without scaling.
   */
  public static Bitmap getBitmap(String name)
  {
    if (!Environment.getExternalStorageState().equals("mounted")) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
    sb.append(File.separator).append("tsgame");
    sb.append(File.separator).append("resource");
    sb.append(File.separator).append(name).append(".png");

    File file = new File(sb.toString());
    if (file.exists()) {
      // decodeFile returns null when the file cannot be decoded, so callers see the same result as
      // for a missing file.
      return BitmapFactory.decodeFile(sb.toString());
    }

    return null;
  }
}
