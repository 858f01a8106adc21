/*
 * Derives two numeric device identifiers from build fields, the telephony device id, the serial
 * and the Android id. The constructor hashes all of these into one name-based UUID and turns it
 * into two longs. This happens once per process, through the lazily created singleton.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vallenix.android.gaozhong.UniApplication;

import java.util.UUID;

public class DeviceIdentity {
  private static DeviceIdentity instance;

  public static DeviceIdentity getInstance() {
    if (instance == null) {
      synchronized (DeviceIdentity.class) {
        if (instance == null) {
          instance = new DeviceIdentity();
        }
      }
    }
    return instance;
  }

  private final long primaryId;
  private final long secondaryId;

  private DeviceIdentity() {
    final String cpu = Build.CPU_ABI + "_" + Build.CPU_ABI2;
    final String hardware = Build.HARDWARE + "_" + Build.BOARD + "_" + Build.DEVICE + "_" + Build.PRODUCT;
    final String model = Build.BRAND + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
    final TelephonyManager tm =
      (TelephonyManager) UniApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

    // With no telephony service the imei is null, and string concatenation then writes the literal
    // text null, so the id still forms.
    final String imei = tm != null ? tm.getDeviceId() : null;
    final String serial = imei + "_" + Build.SERIAL + "_" + Settings.Secure.getString(UniApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    String msg = "cpu: " + cpu;
    LogUtils.logTag(this);
    msg = "hardware: " + hardware;
    LogUtils.logTag(this);
    msg = "model: " + model;
    LogUtils.logTag(this);
    msg = "serial: " + serial;
    LogUtils.logTag(this);

    final String candid = cpu + "|" + hardware + "|" + model + "|" + serial;
    // nameUUIDFromBytes is deterministic, so identical inputs give the same UUID across launches.
    // getBytes uses the platform default charset.
    final String uuid = UUID.nameUUIDFromBytes(candid.getBytes()).toString();
    // The primary id is derived from the UUID behind a fixed text prefix, and the secondary id
    // from the bare UUID.
    primaryId = IdResolverUtils.parseLongSafe("examplecorp-android-" + uuid);
    secondaryId = IdResolverUtils.parseLongSafe(uuid);
  }

  public final long getPrimaryId() {
    return primaryId;
  }

  public final long getSecondaryId() {
    return secondaryId;
  }
}
