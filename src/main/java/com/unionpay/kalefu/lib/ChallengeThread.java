/*
 * Builds a MAC request from the session timestamp and card serial number and sends it on a
 * background thread. The run sets the session state to 3 first, so the listener's state-3 branch
 * handles the reader's batch reply, reads the MAC and sends the transaction. The two values are
 * joined with spaces and written into the padded buffer kept on the session. That buffer is then
 * prefixed with a five-byte header ending in its length and hex-encoded.
 */
package com.unionpay.kalefu.lib;

import android.util.Log;

import com.midario.client.frame.util.HexEncoder;
import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

final class ChallengeThread extends Thread {
    final SwiperManager session;

    ChallengeThread(SwiperManager manager) {
        this.session = manager;
    }

    @Override
    public final void run() {
        // State 3 is set even when no card serial number is known, in which case nothing is sent.
        this.session.state = 3;
        Vector vector = new Vector();
        vector.add(String.valueOf(this.session.timestamp));
        if (SwiperController.csn != null) {
            vector.add(String.valueOf(SwiperController.csn).toUpperCase(Locale.US));
            this.session.mac = ThemeUtils.toCharArrayOrNull(SwiperManager.joinWithSpaces(vector));
            try {
                // Eight zero bytes, the data, then 0x80 padding up to a multiple of eight bytes
                this.session.responseBuffer = new ByteArrayOutputStream();
                this.session.responseBuffer.write(new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
                this.session.responseBuffer.write(String.valueOf(this.session.mac).getBytes());
                this.session.responseBuffer.write(128);
                while (this.session.responseBuffer.size() % 8 != 0) {
                    this.session.responseBuffer.write(0);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(128);
                byteArrayOutputStream.write(250);
                byteArrayOutputStream.write(5);
                byteArrayOutputStream.write(0);
                // Length byte for the padded data; for example a 20-byte text gives 8 + 20 + 1 =
                // 29, padded to 32.
                byteArrayOutputStream.write(this.session.responseBuffer.size());
                byteArrayOutputStream.write(this.session.responseBuffer.toByteArray());
                HashMap hashMap = new HashMap();
                String encode = HexEncoder.encode(byteArrayOutputStream.toByteArray());
                Log.e("TAG", "input" + encode);
                hashMap.put(Integer.valueOf(255), new String[]{"15", String.valueOf(this.session.timestamp), encode});
                SwiperManager.sendBatch(this.session, hashMap);
            } catch (Exception e) {
            }
        }
    }
}
