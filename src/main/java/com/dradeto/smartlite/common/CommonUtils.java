/*
 * Provides static helpers for numeric clamping and interpolation, number formatting, view scaling,
 * file copying and external-storage directories. The formatting helpers work as a pair:
 * getDecimalPattern turns a precision into a DecimalFormat pattern, and formatWithPattern applies
 * it with US symbols. The storage helpers first check that external storage is mounted, then
 * resolve paths under its root. The dradeTo folder there holds the LogData directory that
 * hasLogFile searches.
 */
package com.dradeto.smartlite.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradeto.smartlite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * Public and writable, starting at 1920 by 1080 pixels.
     */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;
    /**
     * US symbols keep '.' as the decimal separator on every device locale, so 1.5 prints as "1.5"
     * rather than "1,5".
     */
    private static DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);

    /**
     * 指定した範囲内に値を制限する。
     * @param value 値
     * @param max 最大値
     * @param min 最小値
     * @return 制限した値
     */
    public static float clamp(float value, float max, float min) {
        // The lower bound is applied before the upper one, and max comes before min in the
        // arguments: clamp(12, 10, 0) gives 10, clamp(-3, 10, 0) gives 0.
        float num = value < min ? min : value;
        return num > max ? max : num;
    }

    /**
     * Activityの画面向きを取得する。
     * @param activity Activity
     * @return 画面向き
     */
    public static int getRotation(Activity activity) {
        // The result is one of the Surface.ROTATION_* constants.
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * リソースIDからBitmapを生成。Bitmapの画像はオリジナルサイズです。
     * @param context コンテキスト
     * @param resourceId リソースID
     * @return Bitmap
     */
    public static Bitmap decodeRawBitmap(Context context, int resourceId) {
        Resources resources = context.getResources();
        // BitmapFactory treats a sample size of 1 or less as no subsampling, so the image decodes
        // at full size.
        BitmapFactory.Options options = createSampleOptions(0);
        return BitmapFactory.decodeStream(resources.openRawResource(resourceId), null, options);
    }

    /**
     * 記録開始メッセージを作成。
     * @param context コンテキスト
     * @return 記録開始メッセージ
     */
    public static Spannable buildRecordLabel(Context context) {
        String beginRec =
                context.getResources().getString(R.string.Record_mark)
                        .concat(context.getResources().getString(R.string.LogStart));
        Spannable spannable = new SpannableString(beginRec);
        // From the first uppercase "S" of the combined text to its end, the label is drawn at half
        // the normal size.
        spannable.setSpan(new RelativeSizeSpan(0.5f), beginRec.indexOf("S"), beginRec.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 数値を文字列にフォーマットする。
     * @param value 数値
     * @return 数値を文字列
     */
    public static String formatNumber(double value) {
        // The cast truncates toward zero, so equality holds only for whole values: 3.0 gives "3",
        // while 2.5 gives "2.500000" because %f prints six decimals.
        long longValue = (long) value;
        if (value == longValue)
            return String.format(Locale.ENGLISH, "%d", longValue);
        else
            return String.format(Locale.ENGLISH, "%f", value);
    }

    /**
     * 指定したフォーマットで値を文字列に変換する。
     * @param value 値
     * @param pattern フォーマット
     * @return 文字列
     */
    public static String formatWithPattern(float value, String pattern) {
        // A new DecimalFormat is built on each call. With "##0.0#", 3.14159f gives "3.14" and 3f
        // gives "3.0".
        return (new DecimalFormat(pattern, formatSymbols)).format(value);
    }

    /**
     * フォーマットを取得。
     * @param precision 小数点以下の桁数
     * @return フォーマット
     */
    public static String getDecimalPattern(int precision) {
        // For precisions 1 to 4 the first decimal is always printed and the rest only when
        // non-zero. Any precision outside 0 to 4 falls back to "##0.#", which prints at most one
        // decimal.
        switch (precision) {
            case 0:
                return "##0";
            case 1:
                return "##0.0";
            case 2:
                return "##0.0#";
            case 3:
                return "##0.0##";
            case 4:
                return "##0.0###";
            default:
                break;
        }
        return "##0.#";
    }

    /**
     * ファイルパスから拡張子を取得。
     * @param filePath ファイルパス
     * @return 拡張子
     */
    public static String getExtension(String filePath) {
        String extension;
        // The result keeps the dot and is taken from the last dot anywhere in the path: "run.loga"
        // gives ".loga", but "a.b/c" gives ".b/c". It is null when the path has no dot at all.
        if (filePath.lastIndexOf(".") != -1) {
            int dotIndex = filePath.lastIndexOf(".");
            extension = filePath.substring(dotIndex, filePath.length());
        } else {
            extension = null;
        }
        return extension;
    }

    /**
     * ビューを拡大する
     * @param view ビュー
     * @param scaleFactor 拡大倍率
     */
    public static void scaleView(View view, float scaleFactor) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative sentinel values, so only explicit pixel sizes
        // are scaled. The int *= truncates, for example 15 * 0.5 becomes 7.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width *= scaleFactor;
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height *= scaleFactor;
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin *= scaleFactor;
            marginLayoutParams.rightMargin *= scaleFactor;
            marginLayoutParams.topMargin *= scaleFactor;
            marginLayoutParams.bottomMargin *= scaleFactor;
        }
        view.setLayoutParams(layoutParams);
        view.setPadding(
                (int) (view.getPaddingLeft() * scaleFactor),
                (int) (view.getPaddingTop() * scaleFactor),
                (int) (view.getPaddingRight() * scaleFactor),
                (int) (view.getPaddingBottom() * scaleFactor));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX keeps density
            // from being applied a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // The whole subtree is scaled, so calling this twice on the same view compounds the
            // factor (1.5 twice gives 2.25).
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                scaleView(viewGroup.getChildAt(i), scaleFactor);
            }
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        // When the destination is missing, its parent directories and an empty file are created
        // first.
        if (!dest.exists()) {
            dest.getParentFile().mkdirs();
            dest.createNewFile();
        }
        FileInputStream fileInputStream=null;
        FileOutputStream fileOutputStream=null;
        try {

            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(dest);
            byte[] temp = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((length = fileInputStream.read(temp)) > 0) {
                fileOutputStream.write(temp, 0, length);
            }
        } finally {
            // Both streams are closed in finally even when the copy throws; the input stream is
            // closed first.
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * 外部ストレジが読み取り可能かどうかを取得。
     * @return 読み取り可能ならtrue
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * RotationIndex が画面向きと一致するか取得
     */
    public static boolean isRotationMatching(Activity activity, int rotationIndex) {
        // Indices 0 and 2 match a display at 0 or 180 degrees, and 1 and 3 match 90 or 270
        // degrees. Any other rotation value is treated like 90 or 270.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return (rotationIndex == 0 || rotationIndex == 2);
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
            default:
                return (rotationIndex == 1 || rotationIndex == 3);
        }
    }

    /**
     * 二つの値を線形補間する。
     * @param a 開始値
     * @param b 終了値
     * @param f 補間係数
     * @return 補間した値
     */
    public static float lerp(float a,float b,float f) {
        // f is not clamped: f = 0 gives a, f = 1 gives b, and lerp(10, 20, 0.25) gives 12.5.
        return a+f*(b-a);
    }
    private static BitmapFactory.Options createSampleOptions(int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = size;
        return opts;
    }

    /**
     * 外部ストレージの dradeTo ディレクトリを取得。作成できない場合は null。
     * @return ディレクトリ
     */
    public static File getAppDirectory() {
        // Returns null when storage is not mounted or the folder cannot be created. mkdir creates
        // only one level, directly under the storage root.
        File appDir = null;
        String dirName = "dradeTo";
        boolean isCardMounted = isExternalStorageMounted();
        if (isCardMounted) {
            File storage = Environment.getExternalStorageDirectory();
            appDir = new File(storage, dirName);
            if (!appDir.exists()) {
                if (!appDir.mkdir()) {
                    appDir = null;
                }
            }
        }
        return appDir;
    }

    /**
     * Unlike getAppDirectory, the mkdirs result is not checked, so the returned File may not
     * exist; the result is null only when storage is not mounted.
     */
    public static File getOrCreateDirectory(String dirName) {
        File file = null;
        boolean isCardMounted = isExternalStorageMounted();
        if (isCardMounted) {
            File storage = Environment.getExternalStorageDirectory();
            file = new File(storage, dirName);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Looks for "<projectName>.loga" in dradeTo/LogData. As a side effect, it creates that directory
     * when it is absent.
     */
    public static boolean hasLogFile(String projectName) {
        String state = Environment.getExternalStorageState();
        String fileName="";
        boolean isMounted = state.equals(Environment.MEDIA_MOUNTED);
        // The match is exact and case-sensitive, so project "Track1" matches only "Track1.loga".
        fileName=projectName.concat(".loga");
        if (isMounted) {
            File storageDirectory = Environment.getExternalStorageDirectory();
            File logFileDirectory = new File(storageDirectory, "dradeTo/LogData");
            List<String> fileNames = new ArrayList<>();
            if (logFileDirectory.exists()) {
                File[] fileList = logFileDirectory.listFiles();
                // An empty LogData directory answers false at once.
                if (fileList.length == 0) {
                    return false;
                }
                for (int i = 0; i < fileList.length; i++) {

                    if( fileName.equals(fileList[i].getName()))
                        return true;
                }
            } else {
                // A freshly created directory cannot hold the file, so the method falls through to
                // false.
                logFileDirectory.mkdir();

            }

        }
        return false;
    }
}
