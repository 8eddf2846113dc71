/*
 * Runs as a sticky foreground service that listens for telephone call-state changes through a
 * PhoneCallListener, which sends the broadcast named by getIncomingCallAction. onCreate registers
 * the listener and enters the foreground, and onDestroy reverses both, using notification id 1377
 * in both places. The foreground calls are found by reflection. startForeground and stopForeground
 * are used when the platform has them; otherwise setForeground is used, and the notification is
 * posted and cancelled by hand.
 */
package com.unionpay.kalefu.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Service that broadcasts {@link #getIncomingCallAction()} when an incoming call arrives.
 */
public class CSwiperCallStateService extends Service {

    private static final char[] incomingCallAction = ThemeUtils
            .toCharArrayOrNull("com.bbpos.cswiper.INCOMING_CALL");

    private static final String TAG = CSwiperCallStateService.class.getName();
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneStateListener;
    private boolean debugEnabled = false;
    private NotificationManager notificationManager;

    /**
     * Filled in onCreate: either the start/stop pair or setForeground is set, never both.
     * onDestroy picks its branch by whether stopForegroundMethod is null.
     */
    private Method startForegroundMethod, stopForegroundMethod, setForegroundMethod;
    private static final Class<?>[] startForegroundSignature = new Class[]{int.class,
            Notification.class};
    private static final Class<?>[] stopForegroundSignature = new Class[]{boolean.class};
    private static final Class<?>[] setForegroundSignature = new Class[]{boolean.class};

    /**
     * Argument arrays are reused for every reflective call, and each call fills the slots it needs
     * first.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // telephonyManager doubles as the registered flag: it is set here together with the
        // listener and cleared in onDestroy after unregistering.
        if (telephonyManager == null) {
            log("Add Incoming Call Manager");
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneCallListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;

            try {
                setForegroundMethod = getClass().getMethod("setForeground", setForegroundSignature);
            } catch (NoSuchMethodException ex) {
                // With neither method present, onCreate fails with IllegalStateException.
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }

        Notification notification = new Notification();

        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(1377);
            startForegroundArgs[1] = notification;
            invokeMethod(startForegroundMethod, startForegroundArgs);
        } else {
            setForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(setForegroundMethod, setForegroundArgs);
            // The notification is posted separately only on this path, because startForeground
            // shows it itself.
            notificationManager.notify(1377, notification);
        }
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            log("Remove Call Manager");
            // LISTEN_NONE with the same listener object stops its call-state callbacks.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }

        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(stopForegroundMethod, stopForegroundArgs);
        } else {
            notificationManager.cancel(1377);
            setForegroundArgs[0] = Boolean.FALSE;
            invokeMethod(setForegroundMethod, setForegroundArgs);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the listener.
        return START_STICKY;
    }

    public static String getIncomingCallAction() {
        return String.valueOf(incomingCallAction);
    }

    final void log(String message) {
        // Logs only while debugEnabled is true; PhoneCallListener also writes through this method.
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * Reflection failures are logged and not rethrown, so the service keeps running even when
     * entering or leaving the foreground fails.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }
}
