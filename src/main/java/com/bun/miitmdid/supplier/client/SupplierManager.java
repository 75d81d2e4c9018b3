/*
 * Holds shared static state for a device-identifier supplier: a context, a device service, three
 * connectors, a lock object, a worker thread and handler, a loaded flag and four cached strings.
 * Every method is native, so the behaviour, and any call order it needs, lives outside the Java
 * code.
 */
package com.bun.miitmdid.supplier.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class SupplierManager {
    private static Context appContext;
    private static SupplierManager instance = null;
    private static DeviceService service = null;
    private static Connector primaryConnector = null;
    private static Connector secondaryConnector = null;
    private static Connector tertiaryConnector = null;
    /**
     * The only field created non-null here, an object shared by the whole class.
     */
    private static Object lock = new Object();
    /**
     * Starts false, and no Java method here writes it.
     */
    private static boolean loaded = false;
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;
    /**
     * The four cached strings all start null, and no Java method here sets them.
     */
    private static String cachedId = null;
    private static String cachedToken = null;
    private static String cachedSerial = null;
    private static String cachedPackage = null;

    /**
     * Private and empty, so instances can only be created from inside the class; the static
     * a(Context) returns this type.
     */
    private SupplierManager() {

    }

    public static native SupplierManager a(Context context);

    public static native String a(String key, String defaultValue);

    private static native void a(Context context, int code, String message);

    private native void b(int code, String message);

    static native String access$1700(String value);

    public static native void c();

    static native DeviceService access$2100();

    static native Object access$2200();

    private static native void f();

    public native String a(String serviceName);

    public native void a(int code, String message);

    public native boolean a();

    public native String b();

    public native String b(String serviceName);
}
