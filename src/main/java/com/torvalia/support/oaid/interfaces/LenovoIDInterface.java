/*
 * Defines a Binder interface for reading OAID and VAID identifiers from a service registered under
 * the descriptor com.zui.deviceidservice.IDeviceidInterface. Stub.getInstance turns an IBinder
 * into an implementation: the local object if the binder offers a matching one, and otherwise a
 * Proxy. Proxy marshals each call into a Parcel headed by the interface token, sends it with
 * transaction codes 1 to 5, and reads the reply. Stub.onTransact unpacks the same codes on the
 * serving side. Both sides must agree on the code numbers, the descriptor, and the order of
 * arguments and results.
 */
package com.torvalia.support.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LenovoIDInterface extends IInterface {

    /**
     * 获取OAID
     * @return OAID
     */
    String getOaid();

    /**
     * 获取VAID
     * @return VAID
     */
    String getVaid();

    /**
     * 判断OAID/VAID服务是否可用
     * @return true表示OAID/VAID服务可用
     */
    boolean isSupported();

    /**
     * 获取指定包名的OAID
     * @param  appPackage 包名
     * @return appPackage 对应的OAID
     */
    String getOaidForPackage(String appPackage);

    /**
     * 获取指定包名的VAID
     * @param  appPackage 包名
     * @return appPackage 对应的VAID
     */
    String getVaidForPackage(String appPackage);

    /**
     * Serving-side base: subclasses implement the five getters, and onTransact dispatches incoming
     * transactions to them.
     */
    abstract class Stub extends Binder implements LenovoIDInterface {

        /**
         * IBinder不存在，返回null
         * 不存在接口对应的实现,就用接口的代理
         */
        public static LenovoIDInterface getInstance(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under this descriptor; a null result falls through to a Proxy.
            IInterface iInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            // A local object of another type is also wrapped in a Proxy rather than cast, so the
            // cast below cannot fail.
            if (iInterface == null || !(iInterface instanceof LenovoIDInterface)) {
                return new Proxy(binder);
            }
            return (LenovoIDInterface) iInterface;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries with the same string that Proxy writes as its token.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
                    return true;
                }
                case 1:
                    // enforceInterface checks the caller's token against the descriptor and throws
                    // SecurityException on a mismatch. The reply carries a no-exception header
                    // before the value, which Proxy consumes with readException.
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case 2:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case 3:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    boolean issupported = isSupported();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which Proxy.isSupported reads back
                    // with readInt.
                    reply.writeInt((issupported ? 1 : 0));
                    return true;
                case 4:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    // Codes 4 and 5 carry one string argument, the package name, which is read
                    // after the token.
                    String packageOaid = getOaidForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(packageOaid);
                    return true;
                case 5:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    String packageVaid = getVaidForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(packageVaid);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which covers the framework's
                    // reserved codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Client side. Each method obtains a pair of Parcels, writes the token and any argument, and
     * calls transact with flags 0, so the call blocks until the reply arrives. Both Parcels are
     * recycled in finally whatever the outcome.
     */
    class Proxy implements LenovoIDInterface {
        private IBinder iBinder;

        public Proxy(IBinder binder) {
            this.iBinder = binder;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                // Code 1 must match the getOaid case in Stub.onTransact; the same pairing holds
                // for codes 2 to 5 below.
                iBinder.transact(1, data, reply, 0);
                // Rethrows any exception that the service wrote into the reply. Because it is
                // caught below, a remote failure, a dead binder or a malformed reply yields null
                // instead of propagating.
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }

        @Override
        public String getVaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                iBinder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }


        @Override
        public boolean isSupported() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean supported = false;
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                iBinder.transact(3, data, reply, 0);
                reply.readException();
                // Any nonzero value counts as supported. supported stays false on failure.
                if (reply.readInt() != 0) {
                    supported = true;
                }

            } catch (Throwable e) {
                // 调用失败时视为不支持
            } finally {
                reply.recycle();
                data.recycle();
            }
            return supported;
        }


        @Override
        public String getOaidForPackage(String packageName) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                // The package name is written after the token, the order in which Stub.onTransact
                // reads them.
                data.writeString(packageName);
                iBinder.transact(4, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }


        @Override
        public String getVaidForPackage(String packageName) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                data.writeString(packageName);
                iBinder.transact(5, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }


    }
}
