/*
 * Shows a six-digit keypad for the ECU communication key, either to check a key after a key error
 * or to set a new one. launch passes the mode as the "type" extra; onCreate reads it, builds the
 * keypad and registers as frame listener on the current EcuLink. Digits collect in keyBuilder, and
 * showKey copies them into enteredKey once six are present. sendKey then hands the key to the link
 * for checking or sends a change packet, and onFrame handles the reply by saving the key and
 * closing, or by shaking the field. releaseConnection detaches the listener when the screen
 * closes.
 */
package com.dradeto.smartlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.aracerlibrary.ecu.FrameListener;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.common.CommonUtils;

public class KeyPad_Activity extends Activity implements FrameListener {
    /**
     * Holds the last complete six-digit key shown; showKey overwrites it only when the text has
     * exactly six characters.
     */
    private int enteredKey;
    /**
     * The key loaded from preferences or last saved; a change packet sends it as the old key.
     */
    private int savedKey;
    /**
     * The checks below distinguish "KeyError" from "KeyChange"; onCreate replaces this value with
     * the intent's "type" extra.
     */
    private String mode = "KeyError";
    private EcuLink connection;
    private TextView keyText;
    private StringBuilder keyBuilder;
    private TextView enterButton;

    private void initKeypad() {
        GridLayout table = (GridLayout) findViewById(R.id.gridview);
        // Only children tagged "Btn" get the digit click and colour-flash handlers; untagged
        // children are skipped.
        for (int i = 0; i < table.getChildCount(); i++) {
            final View tVi = table.getChildAt(i);
            Object tag = tVi.getTag();
            if (tag == null)
                continue;
            if (tag.equals("Btn")) {
                tVi.setOnClickListener(this.keyClickListener);
                tVi.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Returning false leaves the touch unconsumed, so the click listener still
                        // receives the tap after the colour flash.
                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                            ((TextView) tVi).setTextColor(ContextCompat.getColor(KeyPad_Activity.this, R.color.material_red_700));
                        else if (event.getAction() == MotionEvent.ACTION_UP) {
                            ((TextView) tVi).setTextColor(ContextCompat.getColor(KeyPad_Activity.this, R.color.material_white_00));
                            return false;
                        }
                        return false;
                    }
                });
            }
        }
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyBuilder.delete(0, keyBuilder.length());
                showKey("");
            }
        });
        findViewById(R.id.btn_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyBuilder.delete(0, keyBuilder.length());
                // Default restores 888888, the same value loadKey returns when no key is stored;
                // it has six characters, so enter becomes available.
                keyBuilder.append("888888");
                showKey(keyBuilder.toString());
                keyText.setTextColor(ContextCompat.getColor(KeyPad_Activity.this, R.color.material_teal_400));
            }
        });
        enterButton = (TextView) findViewById(R.id.btn_enter);
        setTouchColors(enterButton, R.color.material_green_A700, R.color.material_white_00);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendKey();
            }
        });
        // keyBuilder starts empty even though the saved key is shown, so the first digit tap
        // begins a new key rather than extending it.
        keyBuilder = new StringBuilder();
        keyText = (TextView) findViewById(R.id.key_txv);
        // The stored key prefills the display; a stored value with fewer than six digits, e.g.
        // 12345, leaves enter disabled until six digits are typed.
        savedKey = loadKey();
        showKey(String.valueOf(savedKey));
        ((TextView) findViewById(R.id.ketset_title)).setText(mode.equals("KeyChange") ? R.string.EntNewKey : R.string.EntKey);
        View btn = findViewById(R.id.btn_cancel);
        setTouchColors(btn, R.color.material_green_A700, R.color.material_red_900);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling in key-error mode marks the ECU ready and moves the link to its exit
                // state before the screen closes.
                if (mode.equals("KeyError")) {
                    EcuStatus.ecuReady = true;
                    if (connection != null)
                        connection.setCommandState(EcuConstants.STATE_EXIT);
                }
                releaseConnection();
                finish();
            }
        });
    }

    private void setTouchColors(final View btn, final int ContactColor, final int LeaveColor) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    ((TextView) btn).setTextColor(ContextCompat.getColor(KeyPad_Activity.this, ContactColor));
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((TextView) btn).setTextColor(ContextCompat.getColor(KeyPad_Activity.this, LeaveColor));
                    return false;
                }
                return false;
            }
        });
    }

    private void showKey(String key) {
        keyText.setText(key);
        // Enter is enabled and labelled, and the text is parsed, only at exactly six characters;
        // e.g. "12345" leaves enteredKey at its previous value.
        boolean valid = key.length() == 6 ? true : false;
        enterButton.setEnabled(valid);
        enterButton.setText(valid ? R.string.Symbol_Login : R.string.empty);
        enteredKey = valid ? Integer.parseInt(key) : enteredKey;
    }

    private byte[] buildPacket(int original, int dest) {
        // Layout: two header bytes, the check command, the values 7 and 1, then the old and new
        // keys as three big-endian bytes each, then a checksum computed while the last byte is
        // still 0. For 888888 = 0x0D9038 the key bytes are 0x0D, 0x90, 0x38; any six-digit key (at
        // most 999999 = 0x0F423F) fits in 24 bits.
        byte[] pack = new byte[12];
        pack[0] = (byte) EcuConstants.headerByte1;
        pack[1] = (byte) EcuConstants.headerByte2;
        pack[2] = EcuConstants.CMD_CHECK;
        pack[3] = 7;
        pack[4] = 1;
        pack[5] = (byte) ((original >> 16) & 0xFF);
        pack[6] = (byte) ((original >> 8) & 0xFF);
        pack[7] = (byte) (original & 0xFF);
        pack[8] = (byte) ((dest >> 16) & 0xFF);
        pack[9] = (byte) ((dest >> 8) & 0xFF);
        pack[10] = (byte) (dest & 0xFF);
        pack[11] = EcuConstants.checksum(pack);
        return pack;
    }

    private void sendKey() {
        // Enter is locked for 3 s after each send so repeated taps do not resend at once; the
        // timer re-enables it whether or not a reply came.
        enterButton.setEnabled(false);
        enterButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterButton.setEnabled(true);
            }
        }, 3 * 1000);
        // In key-error mode the key is published in EcuConstants.deviceCode and the link is
        // switched to its check state; the reply arrives through onFrame.
        if (mode.equals("KeyError")) {
            EcuConstants.deviceCode = enteredKey;
            if (connection != null)
                connection.setCommandState(EcuConstants.STATE_CHECK);
        } else {
            // In change mode the packet goes to whichever link is current at send time; nothing is
            // sent when there is none.
            EcuLink CommLink = EcuLink.getCurrent();
            byte[] cmd = buildPacket(savedKey, enteredKey);
            if (CommLink != null)
                CommLink.sendCommand(cmd);
        }
    }

    private void showChangeMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enterButton.setEnabled(false);
                // The key field becomes a two-line message area, and its text is reduced to a
                // quarter of the current size.
                keyText.setMaxLines(2);
                keyText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                keyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyText.getTextSize() * 0.25f);
                keyText.setTextColor(Color.WHITE);
                String msg = getString(R.string.CommKeyChangeTo) + "\n" + enteredKey;
                Spannable spantxt = new SpannableString(msg);
                // The larger red styling starts just after the first ':' in the string resource,
                // so only the new key stands out; with no ':' indexOf gives -1 and the spans cover
                // the whole message.
                spantxt.setSpan(new RelativeSizeSpan(1.8f), msg.indexOf(":") + 1, msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spantxt.setSpan(new ForegroundColorSpan(Color.RED), msg.indexOf(":") + 1, msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                keyText.setText(spantxt);
                // The new key becomes the active device code, and the screen closes 2000 ms later
                // so the message can be read.
                EcuConstants.deviceCode = enteredKey;
                keyText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releaseConnection();
                        finish();
                    }
                }, 2000);
            }
        });
    }

    private void saveKey() {
        SharedPreferences.Editor save=AppPreferences.editSystemBaseSet(this);
        // Saved under COMMKEY with apply, which writes asynchronously; savedKey updates at once,
        // so a later change packet sends it as the old key.
        save.putInt("COMMKEY", enteredKey);
        save.apply();
        savedKey=enteredKey;
    }
    private int loadKey(){
        int lkey=AppPreferences.getSystemBaseSet(this).getInt("COMMKEY", 888888);
        return lkey;
    }
    View.OnClickListener keyClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps after the sixth digit are ignored; each tap appends the button's own label
            // text.
            if (keyBuilder.length() < 6) {
                TextView num = (TextView) view;
                String wid = num.getText().toString();
                keyBuilder.append(wid);
                showKey(keyBuilder.toString());
                keyText.setTextColor(ContextCompat.getColor(KeyPad_Activity.this, R.color.material_teal_400));
            }
        }
    };

    /**
     * The Type string becomes mode, so callers pass "KeyError" or "KeyChange" to select the
     * handling above.
     */
    public static void launch(Context mContext, String Type) {
        Intent it = new Intent();
        it.setClass(mContext, KeyPad_Activity.class);
        it.putExtra("type", Type);
        mContext.startActivity(it);
    }

    /**
     * Same 1080 x 1920 reference scaling as the import screen: the smaller of short side / 1080
     * and long side / 1920 is applied.
     */
    private void applyScale(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenW = Math.min(dm.widthPixels, dm.heightPixels);
        float screenH = Math.max(dm.widthPixels, dm.heightPixels);
        float oldDensity = getResources().getDisplayMetrics().density;
        screenW /= 1080;
        screenH /= 1920;
        float scaleFactor = Math.min(screenW, screenH);
        CommonUtils.scaleView(view, scaleFactor);
    }

    @Override
    public void onFrame(char[] pack) {
        // Only frames whose third element minus one equals '8' are handled; other frames are
        // ignored. A zero in pack[4] leads to saving the key, and any other value leads to the red
        // shake.
        if (((char) ((pack[2] & 0xFF) - 1)) == '8') {
            if (pack[4] == 0) {
                saveKey();
                if (mode.equals("KeyError")) {
                    // After a key error, an accepted key sets ecuReady false and moves the link to
                    // its exit state before closing; change mode shows the confirmation message
                    // instead.
                    EcuStatus.ecuReady = false;
                    connection.setCommandState(EcuConstants.STATE_EXIT);
                    releaseConnection();
                    finish();
                } else
                    showChangeMessage();
            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyText.setTextColor(ContextCompat.getColor(KeyPad_Activity.this, R.color.material_red_600));
                        Animation amshake = AnimationUtils.loadAnimation(KeyPad_Activity.this, R.anim.anim_scale);
                        keyText.startAnimation(amshake);
                    }
                });
        }
    }

    private void releaseConnection() {
        if (connection != null) {
            // Detaching the listener stops onFrame calls from reaching this screen; the null check
            // makes repeated calls harmless, e.g. onDestroy after cancel has already released.
            connection.setFrameListener(null);
            connection = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so the screen closes only through cancel or
        // a handled reply.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.keypad_layout);
        applyScale(findViewById(R.id.keyrootcontent));
        mode = getIntent().getStringExtra("type");
        initKeypad();
        // The listener is attached after initKeypad, so keyText and enterButton exist before any
        // frame can arrive.
        connection = EcuLink.getCurrent();
        if (connection != null)
            connection.setFrameListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseConnection();
    }
}
