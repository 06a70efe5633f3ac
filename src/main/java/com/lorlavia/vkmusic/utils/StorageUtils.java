/*
 * Collects the device's mounted storage volumes as StorageInfo entries, each with a path, a
 * read-only flag, a removable number and a total size. The primary external storage reported by
 * Environment goes first if it is mounted, then vold-backed block devices parsed from
 * /proc/mounts. A shared HashSet of paths keeps any mount point from being listed twice.
 * bytesToHuman formats a byte count in 1024-based units, and getDefaultStorage returns the first
 * entry.
 */
package com.lorlavia.vkmusic.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {

    private static final String TAG = "StorageUtils";


    public static class StorageInfo {

        public final String path;
        public final boolean readonly;
        public final boolean removable;
        /**
         * 1-based position among removable volumes in the order they were added, or -1 for a
         * non-removable default storage.
         */
        public final int number;
        /**
         * Total bytes from totalMemory, or 0 when StatFs rejects the path.
         */
        public final long memory;

        StorageInfo(String path, boolean readonly, boolean removable, int number, long memory) {
            this.path = path;
            this.readonly = readonly;
            this.removable = removable;
            this.number = number;
            this.memory = memory;
        }

        /**
         * For example, a removable read-only volume numbered 2 gives "SD card 2 (Read only)", and
         * a non-removable one gives "Internal SD card" whatever its number.
         */
        public String getDisplayName() {
            StringBuilder res = new StringBuilder();
            if (!removable) {
                res.append("Internal SD card");
            } else if (number > 1) {
                res.append("SD card ").append(number);
            } else {
                res.append("SD card");
            }
            if (readonly) {
                res.append(" (Read only)");
            }
            return res.toString();
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        String defaultPath = Environment.getExternalStorageDirectory().getPath();
        boolean defaultPathRemovable = Environment.isExternalStorageRemovable();
        String defaultPathState = Environment.getExternalStorageState();
        // Both read-write and read-only mounts count as available; in any other state the default
        // storage is left out of the list.
        boolean defaultPathAvailable = defaultPathState.equals(Environment.MEDIA_MOUNTED)
                || defaultPathState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean defaultPathReadonly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

        HashSet<String> paths = new HashSet<String>();
        // Post-incremented at each use, so the first removable volume gets 1 and the next gets 2.
        int cur_removable_number = 1;

        if (defaultPathAvailable) {
            paths.add(defaultPath);
            list.add(0, new StorageInfo(defaultPath, defaultPathReadonly, defaultPathRemovable, defaultPathRemovable ? cur_removable_number++ : -1, StorageUtils.totalMemory(defaultPath)));
        }

        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            Log.d(TAG, "/proc/mounts");
            String line;
            while ((line = bufReader.readLine()) != null) {
                Log.d(TAG, line);
                // Each /proc/mounts line reads "device mountpoint fstype options ...", but only
                // lines mentioning vfat or /mnt are split into tokens.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    String unused = tokens.nextToken();        // device
                    String mountPoint = tokens.nextToken();    // mount point
                    // Skips a mount point that is already listed, such as the default storage path
                    // added above.
                    if (paths.contains(mountPoint)) {
                        continue;
                    }
                    unused = tokens.nextToken();               // file system
                    // The options field is split on commas, so only an exact "ro" token marks the
                    // mount as read-only.
                    List<String> flags = Arrays.asList(tokens.nextToken().split(","));    // flags
                    boolean readonly = flags.contains("ro");

                    // Only vold block devices are kept, minus secure, asec, obb, device-mapper and
                    // tmpfs mounts, and each kept one is recorded as removable.
                    if (line.contains("/dev/block/vold")) {
                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")) {
                            paths.add(mountPoint);
                            list.add(new StorageInfo(mountPoint, readonly, true, cur_removable_number++, StorageUtils.totalMemory(mountPoint)));
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null)
                    bufReader.close();
            } catch (IOException e) {
                //ignored
            }
        }

        return list;
    }

    public static long totalMemory(String path) {
        long total = 0;
        try {
            StatFs stat = new StatFs(path);
            // The cast widens the block count before multiplying, so the two int values are
            // multiplied as longs; for example, 1,000,000 blocks of 4096 bytes gives
            // 4,096,000,000. An IllegalArgumentException from StatFs leaves the result at 0.
            total = (long) stat.getBlockCount() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
        }
        return total;
    }

    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        // Each unit is 1024 times the one before; for example, 500 gives "500 byte" and 1536 gives
        // "1.5 Kb".
        return (size < Kb) ? floatForm(size) + " byte"
                : (size >= Kb && size < Mb) ? floatForm((double) size / Kb) + " Kb"
                : (size >= Mb && size < Gb) ? floatForm((double) size / Mb) + " Mb"
                : (size >= Gb && size < Tb) ? floatForm((double) size / Gb) + " Gb"
                : (size >= Tb && size < Pb) ? floatForm((double) size / Tb) + " Tb"
                : (size >= Pb && size < Eb) ? floatForm((double) size / Pb) + " Pb"
                : (size >= Eb) ? floatForm((double) size / Eb) + " Eb" : "???";
    }

    private static String floatForm(double d) {
        // Prints at most two decimals with no trailing zeros, so 2.0 becomes "2" and 1.256 becomes
        // "1.26".
        return new DecimalFormat("#.##").format(d);
    }

    public static StorageInfo getDefaultStorage() {
        // Returns the default storage when it is mounted, otherwise the first vold mount found;
        // throws IndexOutOfBoundsException when the list is empty.
        return getStorageList().get(0);
    }

}
