/*
 * Builds a QR code bitmap on a background thread and shows it in an ImageView once it is ready.
 * The encoded text is the current user id, optionally followed by a WiFi name and password joined
 * with Util.SEPARATOR. The image is 200 dp square and can carry the app icon as a centre logo.
 */
package com.lannezo.bandubao.bookrack.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.qrcode.zxing.scanview.DisplayUtils;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.Util;

public class QRCodeManager {

    private static final String TAG = QRCodeManager.class.getSimpleName();

    public static void setQrcode(ImageView qrCode) {
        // Always shows the logo and passes no WiFi details, so the code carries only the user id.
        setQrcodeWithWIFI(qrCode, true, null, null);
    }

    public static void setQrcodeWithWIFI(final ImageView qrCode,
                                         final boolean showLogo, final String wifiName, final String wifiPWD) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    Bitmap logo = null;
                    if (showLogo) {
                        // The icon is decoded only when a logo is wanted; otherwise a null logo
                        // goes to the encoder.
                        logo = BitmapFactory.decodeResource(Task.engine().getContext().getResources(), R.drawable.icon);
                    }

                    return EncodingHandler.createLogoQRCode(getQRURL(Task.engine().getCurUserId(), wifiName, wifiPWD),
                            (int) DisplayUtils.dp2px(Task.engine().getContext(), 200), logo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception; onPostExecute ignores null, so the ImageView
                // keeps whatever it showed before.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    qrCode.setImageBitmap(result);
                }
            }
        };
        task.execute();
    }

    public static String getQRURL(int userId, String wifiName, String wifiPWD) {
        String url = "" + userId;
        // WiFi details are added only when both name and password are non-null; for example, user
        // 42 with a name but a null password encodes just "42".
        if (wifiName != null && wifiPWD != null)
            url += Util.SEPARATOR + wifiName + Util.SEPARATOR + wifiPWD;
        return url;
    }

}
