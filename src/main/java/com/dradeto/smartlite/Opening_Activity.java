package com.dradeto.smartlite;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.common.ScaleDataLoader;
import com.dradeto.smartlite.common.CommonUtils;

/**
 * Splash screen: asks for location and storage permissions, loads scale data, then opens the main
 * screen after a short delay.
 */
public class Opening_Activity extends Activity {
  private ImageView openingImage;

  /**
   * Returns true when the main screen may be launched; returns false only after a permission
   * request was sent.
   */
  private boolean ensurePermissions() {
    if (Build.VERSION.SDK_INT >= 23) {
      // The request is made when any of the four checks fails; this returns true only when all
      // permissions are already granted.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        return false;
      }
    }
    return true;
  }

  private void launchMainDelayed() {
    CommonUtils.getAppDirectory();
    initCommon();

    // Posting on the view runs the launch on the UI thread 1200 ms later; finishing afterwards
    // keeps the splash out of the back stack.
    openingImage.postDelayed(new Runnable() {
      @Override
      public void run() {
        Main_Activity.start(Opening_Activity.this);
        Opening_Activity.this.finish();
      }
    }, 1200);
  }

  private void initCommon() {
    ScaleDataLoader.loadScaleData(Opening_Activity.this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_opening);
    openingImage = (ImageView) findViewById(R.id.image_opening);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    openingImage = null;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Null only if the layout has no image view or the activity was already destroyed; either way
    // nothing is launched.
    if (openingImage == null) {
      return;
    }

    if (ensurePermissions()) {
      launchMainDelayed();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // 101 matches the request code used in ensurePermissions.
    if (requestCode == 101) {
      // Indexes 0..3 are read only when all four permissions came back; an empty result, as after
      // a cancelled dialog, is treated as a denial.
      if (grantResults.length >= 4
          && grantResults[0] == PackageManager.PERMISSION_GRANTED
          && grantResults[1] == PackageManager.PERMISSION_GRANTED
          && grantResults[2] == PackageManager.PERMISSION_GRANTED
          && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
        launchMainDelayed();
      } else {
        // Asks again on denial, so a user who keeps refusing stays on the splash screen; when all
        // are granted by now, the main screen opens.
        if (ensurePermissions()) {
          launchMainDelayed();
        }
      }
    }
  }
}
