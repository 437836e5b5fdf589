// Stand-in for the sport band (a BLE wristband that can't be had here): answers the 16-byte commands the app writes.
package band;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A band in range, found by its address. What it reports is made from what it is told: the
 * clock from the app's time command, the wearer's steps and sleep from {@link #walk} and
 * {@link #sleep} (15-minute slots, as the band counts them), the reminders from the app's 4D
 * command.
 * <p>
 * Every packet is 16 bytes, byte 15 the sum of bytes 0-14; numbers the app writes as text are
 * read as BCD (the app parses "29" as hex). Commands and answers:
 * <ul>
 * <li>01 yy MM dd HH mm ss: sets the clock; answers the same packet.</li>
 * <li>09: today's totals: 09, steps (3 bytes), 3 zero bytes, calories x100 (3 bytes), distance
 * in 10 m (3 bytes).</li>
 * <li>43 d: day d back (0 today): 96 packets 43 f0 yy MM dd slot type ..., type 00 with calories
 * x100, steps and distance in 10 m as 2-byte little-endian numbers, type ff with 8 sleep quality
 * bytes; a day with nothing told answers one packet 43 ff.</li>
 * <li>4D k: a reminder (0 call, 1 SMS, 2 QQ, 3 WeChat): the band buzzes, no answer.</li>
 * <li>23 ...: settings, kept, no answer.</li>
 * </ul>
 * A packet with a wrong checksum is not answered.
 */
public class SportBand {

    /** The phone side of a connection. */
    public interface Link {
        /** A packet the band sends back. */
        void onNotify(byte[] packet);
    }

    private static final Map<String, SportBand> inRange = new LinkedHashMap<>();

    public final String address;
    public final String name;
    private final Map<String, int[]> steps = new LinkedHashMap<>();
    private final Map<String, int[]> sleep = new LinkedHashMap<>();
    private final List<Integer> reminders = new ArrayList<>();
    private byte[] settings;
    private long clockOffset;
    private Link link;

    private SportBand(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Puts a band in range (or gives the one already there). */
    public static synchronized SportBand place(String address, String name) {
        SportBand band = inRange.get(address);
        if (band == null) {
            band = new SportBand(address, name);
            inRange.put(address, band);
        }
        return band;
    }

    /** The band in range with this address, or null. */
    public static synchronized SportBand find(String address) {
        return address == null ? null : inRange.get(address);
    }

    /** All bands in range. */
    public static synchronized Collection<SportBand> all() {
        return new ArrayList<>(inRange.values());
    }

    /** Takes every band out of range. */
    public static synchronized void clear() {
        inRange.clear();
    }

    /** The wearer walked: steps, calories (kcal) and distance (m) in the 15 minutes at the time. */
    public synchronized void walk(Calendar at, int stepCount, double calories, int meters) {
        int[] day = day(steps, at, 3);
        int s = slot(at) * 3;
        day[s] += stepCount;
        day[s + 1] += (int) Math.round(calories * 100);
        day[s + 2] += meters / 10;
    }

    /** The wearer slept in the 15 minutes at the time: 8 quality values (1-64 deep sleep). */
    public synchronized void sleep(Calendar at, int... quality) {
        int[] day = day(sleep, at, 8);
        int s = slot(at) * 8;
        for (int i = 0; i < 8 && i < quality.length; i++) {
            day[s + i] = quality[i] & 0xff;
        }
    }

    /** The reminders the band buzzed for, in order (0 call, 1 SMS, 2 QQ, 3 WeChat). */
    public synchronized List<Integer> reminders() {
        return new ArrayList<>(reminders);
    }

    /** The last settings packet, or null. */
    public synchronized byte[] settings() {
        return settings;
    }

    /** The band's clock. */
    public synchronized Calendar now() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return now;
    }

    /** Opens the connection; false when the band is already connected to another phone. */
    public synchronized boolean connect(Link phone) {
        if (link != null && link != phone) {
            return false;
        }
        link = phone;
        return true;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    public synchronized void disconnect() {
        link = null;
    }

    /** A packet written to the band's write characteristic. */
    public void write(byte[] packet) {
        List<byte[]> answers = new ArrayList<>();
        Link to;
        synchronized (this) {
            if (link == null || packet == null || packet.length != 16 || sum(packet) != packet[15]) {
                return;
            }
            to = link;
            int command = packet[0] & 0xff;
            if (command == 0x01) {
                setClock(packet);
                answers.add(packet.clone());
            } else if (command == 0x09) {
                answers.add(totals());
            } else if (command == 0x43) {
                answers.addAll(history(bcd(packet[1])));
            } else if (command == 0x4d) {
                reminders.add(bcd(packet[1]));
            } else if (command == 0x23) {
                settings = packet.clone();
            }
        }
        for (byte[] answer : answers) {
            to.onNotify(answer);
        }
    }

    private void setClock(byte[] packet) {
        Calendar told = Calendar.getInstance();
        told.set(2000 + bcd(packet[1]), bcd(packet[2]) - 1, bcd(packet[3]), bcd(packet[4]), bcd(packet[5]), bcd(packet[6]));
        told.set(Calendar.MILLISECOND, 0);
        clockOffset = told.getTimeInMillis() - System.currentTimeMillis();
    }

    private byte[] totals() {
        int[] sum = new int[3];
        int[] day = steps.get(dayKey(0));
        if (day != null) {
            for (int s = 0; s < 96; s++) {
                for (int k = 0; k < 3; k++) {
                    sum[k] += day[s * 3 + k];
                }
            }
        }
        byte[] out = new byte[16];
        out[0] = 0x09;
        put3(out, 1, sum[0]);
        put3(out, 7, sum[1]);
        put3(out, 10, sum[2]);
        return sealed(out);
    }

    private List<byte[]> history(int daysBack) {
        List<byte[]> out = new ArrayList<>();
        String key = dayKey(daysBack);
        int[] walked = steps.get(key);
        int[] slept = sleep.get(key);
        if (walked == null && slept == null) {
            byte[] none = new byte[16];
            none[0] = 0x43;
            none[1] = (byte) 0xff;
            out.add(sealed(none));
            return out;
        }
        Calendar day = now();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        for (int s = 0; s < 96; s++) {
            byte[] p = new byte[16];
            p[0] = 0x43;
            p[1] = (byte) 0xf0;
            p[2] = toBcd(day.get(Calendar.YEAR) % 100);
            p[3] = toBcd(day.get(Calendar.MONTH) + 1);
            p[4] = toBcd(day.get(Calendar.DAY_OF_MONTH));
            p[5] = (byte) s;
            boolean asleep = false;
            if (slept != null) {
                for (int i = 0; i < 8; i++) {
                    asleep |= slept[s * 8 + i] != 0;
                }
            }
            if (asleep) {
                p[6] = (byte) 0xff;
                for (int i = 0; i < 8; i++) {
                    p[7 + i] = (byte) slept[s * 8 + i];
                }
            } else {
                p[6] = 0x00;
                if (walked != null) {
                    putLe(p, 7, walked[s * 3 + 1]);
                    putLe(p, 9, walked[s * 3]);
                    putLe(p, 11, walked[s * 3 + 2]);
                }
            }
            out.add(sealed(p));
        }
        return out;
    }

    private static int[] day(Map<String, int[]> table, Calendar at, int width) {
        String key = key(at);
        int[] day = table.get(key);
        if (day == null) {
            day = new int[96 * width];
            table.put(key, day);
        }
        return day;
    }

    private static int slot(Calendar at) {
        return (at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)) / 15;
    }

    private String dayKey(int daysBack) {
        Calendar day = now();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        return key(day);
    }

    private static String key(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0f) * 10 + (b & 0x0f);
    }

    private static byte toBcd(int value) {
        return (byte) ((value / 10) << 4 | value % 10);
    }

    private static void put3(byte[] out, int at, int value) {
        out[at] = (byte) (value >> 16);
        out[at + 1] = (byte) (value >> 8);
        out[at + 2] = (byte) value;
    }

    private static void putLe(byte[] out, int at, int value) {
        out[at] = (byte) value;
        out[at + 1] = (byte) (value >> 8);
    }

    private static byte sum(byte[] packet) {
        byte sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += packet[i];
        }
        return sum;
    }

    private static byte[] sealed(byte[] packet) {
        packet[15] = sum(packet);
        return packet;
    }
}
