/*
 * Client-side binder proxy that reads a device identifier string from a remote service through one
 * synchronous transaction. The caller supplies the IBinder; getDeviceId writes the interface
 * token, sends the call, rethrows any remote failure and returns the reply string.
 */
package device.id;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdProxy implements DeviceIdService {

    public IBinder binder;

    public DeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * 获取设备的标识。
     * 通过 Samsung 设备 ID 服务的事务 1 读取。
     *
     * @return 设备的标识
     * @throws RemoteException 远程调用失败时抛出
     */
    public final String getDeviceId() throws RemoteException {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try {
            dataParcel.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            binder.transact(1, dataParcel, replyParcel, 0);
            // Rethrows an exception that the remote side wrote into the reply, before the string
            // is read.
            replyParcel.readException();
            return replyParcel.readString();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            replyParcel.recycle();
            dataParcel.recycle();
        }
    }
}
