/*
 * Gathers static helpers for checking and formatting text, hashing, the clipboard, QR images, the
 * soft keyboard and screen width, with no state kept between calls. createQRCodeBitmap and
 * splitPriceDecimal turn input they cannot handle into null or the input itself rather than
 * throwing, while encrypt32 rethrows its one checked failure unchecked.
 */
package com.app.youjindi.mdyx.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norridor.huibase.util.ScreenUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3-9.
     */
    private static final Pattern TEL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isTelPhoneNumber(String phone) {
        // A null phone gives false instead of a NullPointerException; matches needs the whole
        // string to fit, so a 12-digit number or one with a leading space fails.
        return phone != null && TEL_PHONE.matcher(phone).matches();
    }

    /**
     * The 32 lower-case hex digits of the MD5 digest of the text's UTF-8 bytes.
     */
    public static String encrypt32(String text) {
        try {
            // A null text throws NullPointerException at getBytes; only NoSuchAlgorithmException
            // is caught below.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0-255 so a negative byte prints as two
                // digits, e.g. -1 gives "ff" rather than a sign, and %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtils.showAnimSuccessToast("已复制到剪贴板");
    }

    /**
     * A 400 x 400 black-on-white QR code of the url, or null when it cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String url) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major order: pixel (x, y) goes to index y * width + x, the layout
                    // createBitmap reads.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A number rounded to two decimals without trailing zeros: "59.00" gives "59", "55.50" gives
     * "55.5", "12.345" gives "12.35"; text that is not a number comes back as it is.
     */
    public static String splitPriceDecimal(String price) {
        try {
            // trim first so " 5.5 " parses; setScale rounds half up, and stripTrailingZeros turns
            // "100" into 1E+2, which toPlainString writes back as "100".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return price;
        }
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
