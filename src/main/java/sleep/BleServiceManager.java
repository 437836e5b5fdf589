/*
 * Holds one process-wide handle to BluetoothLeService and turns short hex-string arguments into
 * 16-byte packets written to the fff6 characteristic. bind starts the binding, and the
 * ServiceConnection callback stores the service in a static field that every other method reads.
 * Until that callback runs, or after it clears the field, sends and lookups do nothing. Each send
 * method first finds the write characteristic and then builds its packet. Byte 15 of every packet
 * is the low eight bits of the sum of bytes 0 to 14. release closes through the service and then
 * unbinds.
 */
package sleep;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.app.utils.LogUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleServiceManager {
    public static final String WRITE_CHARACTERISTIC_UUID = "0000fff6-0000-1000-8000-00805f9b34fb";
    
    /**
     * Created eagerly. The constructor takes its context from App.getAppContext, and setContext
     * can replace it with the application context of any Context.
     */
    private static final BleServiceManager instance = new BleServiceManager();
    /**
     * Static, so all callers share it. It is private, so only the connection callbacks below write
     * it, and every send, disconnect and release path reads it.
     */
    private static BluetoothLeService service;
    private Context context;
    /**
     * Records whether bindService accepted the request.
     */
    private boolean bound;
    /**
     * Outcome of the most recent sendRaw that reached a bound service. It keeps its previous value
     * when no service is bound.
     */
    private boolean lastWriteOk;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to BluetoothLeService.LocalBinder, so any other binder type fails
            // here with ClassCastException.
            BleServiceManager.service = ((BluetoothLeService.LocalBinder) binder).getService();
            if (!service.initialize()) {
            }
            LogUtil.logError("mBluetoothLeService1 ====", BleServiceManager.service.toString());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field sends every method down its null-service branch until
            // onServiceConnected runs again.
            BleServiceManager.service = null;
        }
    };

    private BleServiceManager() {
        context = App.getAppContext();
    }

    public static BleServiceManager getInstance() {
        return instance;
    }

    public void setContext(Context ctx) {
        // The application context is kept instead of the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        context = ctx.getApplicationContext();
    }

    public void disconnect() {
        if (service != null) {
            service.disconnect("disconnect");
        }
    }

    /**
     * Passes the string to the service's connect method and returns its result, which is also
     * stored for isLastWriteOk. With no service bound it returns false and leaves lastWriteOk
     * untouched.
     */
    public boolean sendRaw(String hex) {
        boolean success = false;
        if (service != null) {
            lastWriteOk = service.connect(hex);
            success = lastWriteOk;
        }
        return success;
    }

    public boolean isLastWriteOk() {
        return lastWriteOk;
    }

    public boolean bind() {
        Intent intent = new Intent(context, BluetoothLeService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE. The service reference arrives later through
        // onServiceConnected, not from this call.
        bound = context.bindService(intent, connection, 1);
        return bound;
    }

    public void release() {
        // Closes through the service first, while the static reference is still set, then unbinds
        // with the same ServiceConnection that bind passed to bindService.
        if (service != null) {
            service.close("release");
        }
        if (connection != null && context != null) {
            context.unbindService(connection);
        }
    }

    public BluetoothLeService getService() {
        return service != null ? service : null;
    }

    // Find the write characteristic (fff6) in the first service whose UUID contains "fff0"
    private BluetoothGattCharacteristic findWriteCharacteristic() {
        // Stays null in four cases: no service is bound, the service list is null, no service UUID
        // contains fff0, or the matched service has no fff6 characteristic. Callers skip the write
        // in every one of them.
        BluetoothGattCharacteristic writeChar = null;
        
        if (service == null) {
            return null;
        }
        
        List<BluetoothGattService> services = service.getSupportedGattServices();
        if (services != null) {
            for (BluetoothGattService gattService : services) {
                // Matches on a substring of the full UUID text, and only the first matching
                // service is examined.
                if (gattService.getUuid().toString().contains("fff0")) {
                    writeChar = gattService.getCharacteristic(UUID.fromString(WRITE_CHARACTERISTIC_UUID));
                    break;
                }
            }
        }
        
        return writeChar;
    }

    // Simple 2-byte header command
    public void sendHeaderCommand(String commandType, String mode) {
        BluetoothGattCharacteristic writeChar = findWriteCharacteristic();
        if (writeChar != null && service != null) {
            // Example: sendHeaderCommand("43", "0") writes 0x43, 0x00, thirteen zero bytes and the
            // checksum 0x43.
            service.writeCharacteristic(writeChar, buildHeaderPacket(commandType, mode));
        }
    }

    // 2-byte header followed by a fixed payload
    public void sendStatusCommand(String commandType, String mode) {
        BluetoothGattCharacteristic writeChar = findWriteCharacteristic();
        if (writeChar != null && service != null) {
            service.writeCharacteristic(writeChar, buildStatusPacket(commandType, mode));
        }
    }

    // Time sync command
    public void sendTimeCommand(String secFreq) {
        BluetoothGattCharacteristic writeChar = findWriteCharacteristic();
        if (writeChar != null && service != null) {
            service.writeCharacteristic(writeChar, buildTimePacket(secFreq));
        }
    }

    // Generic command with customizable parameters
    public void sendCommand(String... params) {
        BluetoothGattCharacteristic writeChar = findWriteCharacteristic();
        if (writeChar != null && service != null) {
            service.writeCharacteristic(writeChar, buildPacket(params));
        }
    }

    // Build a simple 2-byte header packet (remaining bytes are zero padding)
    private byte[] buildHeaderPacket(String commandType, String mode) {
        // Both arguments are parsed as hex into a signed byte, so they must lie between 0 and 7f.
        // A value such as f0 throws NumberFormatException before anything is written.
        byte cmdByte = Byte.parseByte(commandType, 16);
        byte modeByte = Byte.parseByte(mode, 16);
        byte checksum = 0;
        byte[] data = new byte[16];
        
        // The loop fills bytes 0 to 14 and sums them as it goes, leaving byte 15 for the checksum.
        for (int i = 0; i < 15; i++) {
            if (i == 0) {
                data[0] = cmdByte;
            } else if (i == 1) {
                data[1] = modeByte;
            } else {
                data[i] = 0;
            }
            checksum += data[i];
        }
        
        // Byte addition already wraps modulo 256, so the mask and cast keep just that low byte.
        data[15] = (byte) (checksum & 0xff);
        return data;
    }

    // Build a packet with the 2-byte header and a fixed 13-byte payload
    private byte[] buildStatusPacket(String commandType, String mode) {
        byte cmdByte = Byte.parseByte(commandType, 16);
        byte modeByte = Byte.parseByte(mode, 16);
        byte checksum = 0;
        byte[] data = new byte[16];
        
        // Bytes 3 to 14 are a fixed table that does not depend on the arguments, so only bytes 0
        // and 1 change the checksum.
        data[0] = cmdByte;
        data[1] = modeByte;
        data[2] = 0;
        data[3] = 0x1F; // 31
        data[4] = 0x26; // 38
        data[5] = 0x25; // 37
        data[6] = 0x1F; // 31
        data[7] = 0x22; // 34
        data[8] = 0x1F; // 31
        data[9] = 0x20; // 32
        data[10] = 0x27; // 39
        data[11] = 0x27; // 39
        data[12] = 0x1E; // 30
        data[13] = 0x1F; // 31
        data[14] = 0x1E; // 30
        
        for (int i = 0; i < 15; i++) {
            checksum += data[i];
        }
        
        data[15] = (byte) (checksum & 0xff);
        return data;
    }

    // Build time sync packet with current date/time components
    private byte[] buildTimePacket(String secFreq) {
        Calendar cal = Calendar.getInstance();
        // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH (zero-based, hence the +1),
        // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND. Only the last two digits of the year are
        // kept.
        String year = (cal.get(1) + "").substring(2, 4);
        String month = cal.get(2) + 1 + "";
        String day = cal.get(5) + "";
        String hour = cal.get(11) + "";
        String minute = cal.get(12) + "";
        String second = cal.get(13) + "";
        
        // Each decimal string is parsed as hex, so its decimal digits land in the two nibbles.
        // Minute 45 becomes 0x45 and month 9 becomes 0x09.
        byte freq = Byte.parseByte(secFreq, 16);
        byte yearByte = Byte.parseByte(year, 16);
        byte monthByte = Byte.parseByte(month, 16);
        byte dayByte = Byte.parseByte(day, 16);
        byte hourByte = Byte.parseByte(hour, 16);
        byte minuteByte = Byte.parseByte(minute, 16);
        byte secondByte = Byte.parseByte(second, 16);
        
        byte checksum = 0;
        byte[] data = new byte[16];
        
        // Byte 0 is the secFreq argument, bytes 1 to 6 hold year through second, and bytes 7 to 14
        // are zero.
        data[0] = freq;
        data[1] = yearByte;
        data[2] = monthByte;
        data[3] = dayByte;
        data[4] = hourByte;
        data[5] = minuteByte;
        data[6] = secondByte;
        data[7] = 0;
        data[8] = 0;
        data[9] = 0;
        data[10] = 0;
        data[11] = 0;
        data[12] = 0;
        data[13] = 0;
        data[14] = 0;
        
        for (int i = 0; i < 15; i++) {
            checksum += data[i];
        }
        
        data[15] = (byte) (checksum & 0xff);
        return data;
    }

    // Build a generic packet with custom parameters
    private byte[] buildPacket(String... params) {
        byte checksum = 0;
        byte[] data = new byte[16];
        
        // Parameters 0 to 11 fill bytes 0 to 11 in order, and missing ones become zero. Any
        // parameter after the twelfth is ignored, because bytes 12 to 14 are always zero.
        for (int i = 0; i <= 4; i++) {
            data[i] = i < params.length ? Byte.parseByte(params[i], 16) : 0;
        }
        
        for (int i = 5; i <= 11; i++) {
            if (i >= params.length) {
                data[i] = 0;
            } else {
                data[i] = Byte.parseByte(params[i], 16);
            }
        }
        
        data[12] = 0;
        data[13] = 0;
        data[14] = 0;
        
        // Example: for the call 23,1,1,07,50,0,1,1,1,1,1,0 the bytes sum to 129. That wraps the
        // byte to -127, which is stored as 0x81.
        for (int i = 0; i < 15; i++) {
            checksum += data[i];
        }
        
        data[15] = (byte) (checksum & 0xff);
        return data;
    }
}
