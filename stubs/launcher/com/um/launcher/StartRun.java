/*
 * Finds the app's MAIN/LAUNCHER activity through the package manager, drives it to visible under
 * Robolectric, and prints the decor view tree, plus any showing dialog, with ids, visibility and
 * texts. It then draws the root into a PNG at start.png or target/screen.png. A root with no width
 * is first measured and laid out at display size.
 */
package com.um.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Run by Start through JUnitCore: opens the manifest's launcher activity, prints and draws its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication(); // App.onCreate has run
    System.out.println("application: " + app.getClass().getName());


    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity for " + app.getPackageName());
    String name = found.get(0).activityInfo.name;
    System.out.println("launcher activity: " + name);
    Class<? extends Activity> cls = Class.forName(name, true, StartRun.class.getClassLoader()).asSubclass(Activity.class);
    main.setClassName(app.getPackageName(), name);
    Activity activity = Robolectric.buildActivity(cls, main).create().start().resume().visible().get();

    View root = activity.getWindow().getDecorView();
    System.out.println("screen:");
    print(root, "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog:");
      print(dialog.getWindow().getDecorView(), "  ");
    }

    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
    int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
    if (root.getWidth() == 0) {
      root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, w, h);
    }
    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
    try (OutputStream out = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png);
  }

  private static void print(View v, String indent) {
    StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
        line.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v.getVisibility() != View.VISIBLE) line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
    if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
    System.out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
    }
  }
}
