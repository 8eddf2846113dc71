// Stand-in for the BBPOS CSwiper card-reader SDK (audio-jack reader); not the real SDK.
package com.bbpos.cswiper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader on the headset jack. A test or the start plugs one in with plugIn(context, csn)
 * (the sticky headset-plug broadcast the phone would send goes out), swipes a card with
 * swipe(track2) while the app waits for a swipe, and pulls it out with unplug(context).
 *
 * What the reader computes (the server recomputes it from the request):
 * - key: deviceKey, 16 bytes 3DES (K1K2). Per use a variant: every byte XOR 0x11 (PIN),
 *   0x22 (data), 0x33 (MAC). Session key of a use = 3DES-ECB(variant, D || ~D), where
 *   D = BCD of the 14-digit timestamp followed by 0x80 (the random number, or submitTime + "80").
 * - swipe: encTrack2 = 3DES-CFB8(data session key, IV D) of track 2 packed as BCD ('=' as D,
 *   F-padded to 20 bytes, so 40 hex); maskedPAN = first 6, '*', last 4; ksn = CSN head + counter.
 * - tag 13 (80FA0000 Lc data): data (a multiple of 8 bytes) 3DES-ECB with the data session key.
 * - tag 14 (80FA0000 08 PIN field): ISO 9564 format 0, the PIN field XOR (0000 + 12 rightmost
 *   PAN digits without the check digit, of the last swipe), 3DES-ECB with the PIN session key.
 * - tag 15 (80FA P1 00 Lc data): 3DES CBC-MAC with the MAC session key, zero IV; P1 05 one
 *   block of data, P1 07 first part (answers 9000), then exchangeAPDU 80FA0100 for the rest.
 * - 00B08200 Le: the first Le bytes of the CSN. Replies are hex + status word.
 */
public class CSwiperController {

	public enum CSwiperControllerState { STATE_IDLE, STATE_RECORDING }

	public enum DecodeResult { DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR }

	public interface CSwiperStateChangedListener {
		void onApduResponseReceived(String response);
		void onBatchApduResponseReceived(HashMap<Integer, String> responses);
		void onCardSwipeDetected();
		void onDecodeCompleted(HashMap<String, String> decodeData);
		void onDecodeError(DecodeResult decodeResult);
		void onDevicePlugged();
		void onDeviceUnplugged();
		void onError(int errorCode, String message);
		void onGetKsnCompleted(String ksn);
		void onInterrupted();
		void onNoDeviceDetected();
		void onReturnEPBFromViPOS(String epb);
		void onReturnPinPadMappingFromViPOS(String mapping);
		void onTimeout();
		void onWaitingForCardSwipe();
		void onWaitingForDevice();
	}

	// 刷卡等待超时（毫秒）
	public static long swipeTimeout = 30000;

	// 音频口上一次命令往返的时间（毫秒）
	public static long apduTime = 200;

	// 读卡器密钥（3DES，十六进制）
	public static String deviceKey = "0123456789ABCDEFFEDCBA9876543210";

	// 插入的读卡器：CSN（未插入为null）、上次刷卡的卡号、MAC链
	private static volatile String csn = null;
	private static String pan = null;
	private static int swipes = 0;
	private static byte[] macKey = null, macChain = null;
	private static CSwiperController current = null;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final CSwiperStateChangedListener listener;
	private volatile CSwiperControllerState state = CSwiperControllerState.STATE_IDLE;
	private boolean detectDeviceChange = false;
	private String random = null;
	private final Runnable timeout;

	private CSwiperController(CSwiperStateChangedListener listener) {
		this.listener = listener;
		this.timeout = () -> {
			this.state = CSwiperControllerState.STATE_IDLE;
			listener.onTimeout();
		};
	}

	public static CSwiperController createInstance(Context context, CSwiperStateChangedListener listener) {
		current = new CSwiperController(listener);
		return current;
	}

	public void setDetectDeviceChange(boolean detect) {
		this.detectDeviceChange = detect;
	}

	public CSwiperControllerState getCSwiperState() {
		return this.state;
	}

	public void startCSwiperWithRandomNumber(String randomNumber) {
		if (csn == null) {
			handler.post(() -> listener.onNoDeviceDetected());
			return;
		}
		this.random = randomNumber;
		this.state = CSwiperControllerState.STATE_RECORDING;
		handler.post(() -> listener.onWaitingForCardSwipe());
		handler.postDelayed(this.timeout, swipeTimeout);
	}

	public void stopCSwiper() {
		handler.removeCallbacks(this.timeout);
		this.state = CSwiperControllerState.STATE_IDLE;
	}

	public void deleteCSwiper() {
		stopCSwiper();
		if (current == this) {
			current = null;
		}
	}

	public void exchangeAPDU(String apdu) {
		if (!checkDevice()) {
			return;
		}
		String reply = answer(null, null, apdu);
		handler.postDelayed(() -> listener.onApduResponseReceived(reply), apduTime);
	}

	public void batchExchangeAPDU(HashMap<Integer, String[]> apdus) {
		if (!checkDevice()) {
			return;
		}
		HashMap<Integer, String> replies = new HashMap<Integer, String>();
		for (Map.Entry<Integer, String[]> e : apdus.entrySet()) {
			replies.put(e.getKey(), answer(e.getValue()[0], e.getValue()[1], e.getValue()[2]));
		}
		handler.postDelayed(() -> listener.onBatchApduResponseReceived(replies), apduTime);
	}

	// 录音（等待刷卡）时不能交换命令；没有读卡器时报告未检测到设备
	private boolean checkDevice() {
		if (this.state != CSwiperControllerState.STATE_IDLE) {
			throw new IllegalStateException("reader is recording");
		}
		if (csn == null) {
			handler.post(() -> listener.onNoDeviceDetected());
			return false;
		}
		return true;
	}

	// ---- the device, as a test or the start works it ----

	/** Plugs a reader with this CSN (hex, 10 bytes) into the headset jack. */
	public static void plugIn(Context context, String cardSerialNumber) {
		csn = cardSerialNumber.toUpperCase();
		pan = null;
		if (current != null && current.detectDeviceChange) {
			CSwiperStateChangedListener l = current.listener;
			handler.post(() -> l.onDevicePlugged());
		}
		context.sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1).putExtra("microphone", 1));
	}

	/** Pulls the reader out of the jack. */
	public static void unplug(Context context) {
		csn = null;
		pan = null;
		if (current != null) {
			current.stopCSwiper();
			if (current.detectDeviceChange) {
				CSwiperStateChangedListener l = current.listener;
				handler.post(() -> l.onDeviceUnplugged());
			}
		}
		context.sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0).putExtra("microphone", 0));
	}

	/**
	 * Swipes a card whose track 2 is e.g. "6222021234567890123=49121010000000000". Read only while
	 * the app waits for a swipe (returns false otherwise). A character a track cannot hold is a
	 * CRC error; a track without PAN '=' data, or longer than 40, a failed swipe.
	 */
	public static boolean swipe(String track2) {
		CSwiperController c = current;
		if (c == null || csn == null || c.state != CSwiperControllerState.STATE_RECORDING) {
			return false;
		}
		c.stopCSwiper();
		handler.post(() -> c.listener.onCardSwipeDetected());
		DecodeResult error = null;
		HashMap<String, String> data = new HashMap<String, String>();
		if (track2 == null || !track2.matches("[0-9:;<=>?]*")) {
			error = DecodeResult.DECODE_CRC_ERROR;
		} else if (!track2.matches("\\d{12,19}=\\d*") || track2.length() > 40) {
			error = DecodeResult.DECODE_SWIPE_FAIL;
		} else {
			try {
				StringBuilder packed = new StringBuilder(track2.replace('=', 'D'));
				while (packed.length() < 40) {
					packed.append('F');
				}
				byte[] d = block(c.random);
				data.put("encTrack2", hex(des("DESede/CFB8/NoPadding", sessionKey(0x22, c.random), d, bytes(packed.toString()))));
				pan = track2.substring(0, track2.indexOf('='));
				data.put("maskedPAN", pan.substring(0, 6) + "*********".substring(0, pan.length() - 10) + pan.substring(pan.length() - 4));
				data.put("ksn", String.format("%s%04X", csn.substring(0, Math.min(16, csn.length())), ++swipes));
				data.put("randomNumber", c.random);
			} catch (Exception e) {
				error = DecodeResult.DECODE_COMM_ERROR;
			}
		}
		DecodeResult result = error;
		handler.post(() -> {
			if (result != null) {
				c.listener.onDecodeError(result);
			} else {
				c.listener.onDecodeCompleted(data);
			}
		});
		return true;
	}

	// 回答一条APDU：tag为批量命令的类别（13数据加密、14 PIN、15 MAC），单条命令时为null
	private static String answer(String tag, String ts, String apdu) {
		try {
			byte[] a = bytes(apdu);
			if ((a[0] & 0xFF) == 0x00 && (a[1] & 0xFF) == 0xB0 && (a[2] & 0xFF) == 0x82) {
				byte[] c = bytes(csn);
				int le = a.length > 4 ? a[4] & 0xFF : c.length;
				return hex(Arrays.copyOf(c, Math.min(le, c.length))) + "9000";
			}
			if ((a[0] & 0xFF) != 0x80 || (a[1] & 0xFF) != 0xFA) {
				return "6D00";
			}
			byte[] data = Arrays.copyOfRange(a, 5, a.length);
			if ((a[4] & 0xFF) != data.length || data.length % 8 != 0) {
				return "6700";
			}
			int p1 = a[2] & 0xFF;
			if ("14".equals(tag) && p1 == 0) {
				byte[] panBlock = bytes(pan == null ? "0000000000000000"
						: "0000" + ("000000000000" + pan.substring(0, pan.length() - 1)).substring(pan.length() - 1));
				for (int i = 0; i < 8; i++) {
					data[i] ^= panBlock[i];
				}
				return hex(des("DESede/ECB/NoPadding", sessionKey(0x11, ts), null, data)) + "9000";
			} else if ("13".equals(tag) && p1 == 0) {
				return hex(des("DESede/ECB/NoPadding", sessionKey(0x22, ts), null, data)) + "9000";
			} else if (p1 == 0x05 || p1 == 0x07 || p1 == 0x01) {
				if (p1 != 0x01) {
					macKey = sessionKey(0x33, ts);
					macChain = new byte[8];
				} else if (macKey == null) {
					return "6985";
				}
				byte[] out = des("DESede/CBC/NoPadding", macKey, macChain, data);
				macChain = Arrays.copyOfRange(out, out.length - 8, out.length);
				return p1 == 0x07 ? "9000" : hex(macChain) + "9000";
			}
			return "6A86";
		} catch (Exception e) {
			return "6F00";
		}
	}

	// D：14位时间的BCD加0x80
	private static byte[] block(String ts) {
		return bytes(ts.substring(0, 14) + "80");
	}

	private static byte[] sessionKey(int use, String ts) throws GeneralSecurityException {
		byte[] k = bytes(deviceKey), d = block(ts), dd = new byte[16];
		for (int i = 0; i < 16; i++) {
			k[i] ^= use;
		}
		for (int i = 0; i < 8; i++) {
			dd[i] = d[i];
			dd[i + 8] = (byte) ~d[i];
		}
		return des("DESede/ECB/NoPadding", k, null, dd);
	}

	private static byte[] des(String transformation, byte[] key16, byte[] iv, byte[] data) throws GeneralSecurityException {
		byte[] k = new byte[24];
		System.arraycopy(key16, 0, k, 0, 16);
		System.arraycopy(key16, 0, k, 16, 8);
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec spec = new SecretKeySpec(k, "DESede");
		if (iv == null) {
			cipher.init(Cipher.ENCRYPT_MODE, spec);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
