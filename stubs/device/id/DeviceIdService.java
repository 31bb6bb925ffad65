package device.id;

import android.os.IInterface;

/**
 * Stand-in for the Samsung device-id AIDL interface (IDeviceIdService) that DeviceIdProxy
 * implements (as the device-id SDK bundles it).
 */
public interface DeviceIdService extends IInterface {
}
