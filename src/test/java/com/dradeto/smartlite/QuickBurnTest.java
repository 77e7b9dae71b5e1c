package com.dradeto.smartlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.smartlite.fragmentpage.QuickBurn_Fragment;
import com.dradeto.smartlite.j_gauge.PaintMask_Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** The settings' flash entry flashes the project's firmware (SOF) and calibration (AMS) into the ECU. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickBurnTest {

   /**
    * Both files live under dradeTo/ on external storage; start() and write create the folder.
    */
   public static final File AMS = new File(Environment.getExternalStorageDirectory(), "dradeTo/demo.ams");
   public static final File SOF = new File(Environment.getExternalStorageDirectory(), "dradeTo/demo.sof");
   /** The calibration of the AMS of spec 3.3/3.4 as the flash sends it: its tables' cells in order, 2ByteTb ones hi, lo. */
   static final byte[] CALIBRATION = {101, 7, 3, 0, 120, (byte) 130, 0x03, (byte) 0xE8, 0x04, 0x4C, 0x04, (byte) 0xB0, 0x05, 0x14,
         0x03, (byte) 0xF2, 0x04, 0x56, 0x04, (byte) 0xBA, 0x05, 0x1E, 0x03, (byte) 0xFC, 0x04, 0x60, 0x04, (byte) 0xC4, 0x05, 0x28};

   /** Encrypts as the app decrypts (spec 3.1): PBKDF2 of key slot 5 of native-lib.c, AES/CBC/PKCS5, Base64. */
   private static void write(File file, String text) throws Exception {
      // The 256-bit PBKDF2 output gives 32 bytes: the first 16 are the AES-128 key and the last 16
      // the IV.
      byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(new PBEKeySpec("dradeTo.smartlite.secondary".toCharArray(), "smartlite-salt-5".getBytes(), 1000, 256)).getEncoded();
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
      file.getParentFile().mkdirs();
      // The MIME encoder breaks the Base64 into lines of 76 characters.
      Files.write(file.toPath(), Base64.getMimeEncoder().encode(c.doFinal(text.getBytes(StandardCharsets.UTF_8))));
   }

   /** Record i of the example firmware of spec 3.5: 383 records from 7F4000, then 7FEFE0; key 12 34 56 78. */
   private static byte[] record(int i) {
      byte[] data = new byte[32];
      // Bytes wrap modulo 256; e.g. i=1, j=1 gives 7 + 13 + 1 = 21.
      for (int j = 0; j < 32; j++) data[j] = (byte) (i * 7 + j * 13 + 1);
      if (i == 0) { data[0] = 0x12; data[1] = 0x34; }
      if (i == 383) { data[30] = 0x56; data[31] = 0x78; }
      return data;
   }

   private static String srec(int address, byte[] data) {
      // S2 records carry a 3-byte address. The count covers address, data and checksum, so 32 data
      // bytes give 3 + 32 + 1 = 36, written "24".
      StringBuilder line = new StringBuilder(String.format("S2%02X%06X", data.length + 4, address));
      // The checksum sums the count, the three address bytes and every data byte; only the low
      // byte of its ones' complement is written.
      int sum = data.length + 4 + (address >> 16) + (address >> 8 & 0xFF) + (address & 0xFF);
      for (byte b : data) {
         line.append(String.format("%02X", b));
         sum += b & 0xFF;
      }
      return line.append(String.format("%02X", ~sum & 0xFF)).append('\n').toString();
   }

   /** The project's SOF: the example of spec 3.5 with the given header version, plus data-flash records at 100000. */
   public static void writeSof(String version, int dataRecords) throws Exception {
      StringBuilder text = new StringBuilder("SOF-RCMINI5-" + version + "\n");
      // 383 records at 0x20 steps end at 7F6FC0. Record 383 goes alone at 7FEFE0, after any
      // data-flash records.
      for (int i = 0; i < 383; i++) text.append(srec(0x7F4000 + 0x20 * i, record(i)));
      for (int i = 0; i < dataRecords; i++) text.append(srec(0x100000 + 0x20 * i, record(i)));
      // S9030000FC ends the file: count 03, address 0000, checksum ~03 = FC.
      write(SOF, text.append(srec(0x7FEFE0, record(383))).append("S9030000FC\n").toString());
   }

   /** The firmware as the ECU's program flash should hold it from 7F4000: every record in order. */
   private static byte[] firmware() {
      ByteArrayOutputStream image = new ByteArrayOutputStream();
      // 384 × 32 = 12288 bytes; record 383 follows record 382 directly although its address lies
      // further on.
      for (int i = 0; i < 384; i++) image.writeBytes(record(i));
      return image.toByteArray();
   }

   /** The project's files (its AMS: the example of spec 3.3, already encrypted as the app's default AMS), then a start that links up. */
   public static Main_Activity start() throws Exception {
      AMS.getParentFile().mkdirs();
      // Files.copy without REPLACE_EXISTING fails if the AMS already exists.
      try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Variable/Default_AMS.ams")) {
         Files.copy(in, AMS.toPath());
      }
      // "P-1-2-3" is the header version the flash accepts; QuickBurnRefusalTest shows another one
      // refused.
      writeSof("P-1-2-3", 0);
      StartApp.saveProject(AMS, SOF);
      Main_Activity main = StartApp.start();
      // The project record saved above makes the app link up at start.
      StartApp.waitFor("the link to the ECU", () -> EcuLink.linkState == 232, 10000);
      return main;
   }

   /** Opens the flash page from the settings; it starts flashing by itself. */
   public static View openFlash(Main_Activity main) {
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      // Row 4 of the side menu opens the settings, and its flash button opens the flash page.
      menu.performItemClick(null, 4, menu.getItemIdAtPosition(4));
      StartApp.idle(500);
      main.getFragmentManager().findFragmentById(R.id.framelayout_main).getView().findViewById(R.id.flash_but).performClick();
      StartApp.idle(100);
      Fragment page = main.getFragmentManager().findFragmentById(R.id.framelayout_main);
      assertEquals(QuickBurn_Fragment.class, page.getClass());
      return page.getView();
   }

   public static String log(View page) {
      return ((TextView) page.findViewById(R.id.qbwarning_txv)).getText().toString();
   }

   private static String idleRpm() {
      return String.join(",", AmsFileReader.getInstance().getTableValues().get(17).rows[0]);
   }

   @Test
   public void anAmsCutShortBeforeItsEndMarkerIsReadWithoutACrash() {
      // The text lacks the end marker; the reader must return an empty variable list rather than
      // throw.
      AmsFileReader ams = new AmsFileReader(RuntimeEnvironment.getApplication(), null, "AMS_Name\tDEMO\nData Ver\t2\n");
      assertEquals(0, ams.getVariableList().size());
   }

   @Test
   public void flashesTheProjectsFirmwareAndCalibration() throws Exception {
      Main_Activity main = start();
      assertEquals("the ECU's own idle table read back", "115,125", idleRpm());
      // A running engine makes the flash refuse, so it is stopped first.
      StartApp.ecu.engine(false);

      View page = openFlash(main);
      // Up to 30 s, because the whole firmware and calibration go over the link.
      StartApp.waitFor("the flash done", () -> log(page).contains("ECU Update Completed"), 30000);
      StartApp.screenshot(main, "quickburn");
      assertEquals("Start Data Processing...\nSOF File Analyze...\nAMS File Analyze...\nOn ECU Flashing...\nSOF Checked...\n"
            + "EE Checked...\nAMS Checked...\nECU Update Completed\nReset ECU and Reconnection bLink...\n", log(page));
      assertEquals("100.00 %", ((TextView) page.findViewById(R.id.qbprocess_txv)).getText().toString());
      assertEquals("the gauge's full ring", 360f, ((PaintMask_Image) page.findViewById(R.id.g_maskimage)).getmSweepAngle(), 0f);
      assertEquals("00000512", ((TextView) page.findViewById(R.id.soflength_txv)).getText().toString());
      assertEquals("00000064", ((TextView) page.findViewById(R.id.amslength_txv)).getText().toString());
      assertArrayEquals(firmware(), StartApp.ecu.firmware());
      assertArrayEquals(CALIBRATION, StartApp.ecu.calibration());

      // The page goes back and the app links up again, reading back the calibration it flashed.
      StartApp.waitFor("the link again", () -> EcuLink.linkState == 232 && idleRpm().equals("120,130"), 15000);
      assertEquals("1000,1100,1200,1300", String.join(",", AmsFileReader.getInstance().getTableValues().get(32).rows[0]));
   }
}
