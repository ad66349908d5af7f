/*
 * Stores seven separate lists of strings in one private preferences file, each under its own key
 * and serialized by Gson as a JSON array. Every list has the same four operations: get decodes the
 * array, save encodes and commits it, and add and remove read, change and save it back. An absent
 * key reads as null, while a list emptied by remove is stored as "[]" and reads back as an empty
 * list. The adapters store package names here and use them to decide each toggle's state.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreference {
    /**
     * All seven keys live in this single file, so the lists only need distinct key names to
     * coexist.
     */
    public static final String PREFS_NAME = "MyPreferences";
    public static final String LOCKED_APP = "locked_app";
    public static final String LOCKED_APP_FLASHLIGHT = "locked_app_flashlight";
    public static final String LOCKED_APP_MOBILENETWORK = "locked_app_mobilenetwork";
    public static final String LOCKED_APP_LOCATION = "locked_app_location";
    public static final String LOCKED_APP_MEDIA_VOLUME = "locked_app_media_volume";
    public static final String LOCKED_APP_BLUETOOTH = "locked_app_Bluetooth";
    public static final String LOCKED_APP_BRIGHTNESS = "locked_app_Brightness";


    /**
     * Overwrites the whole stored array for LOCKED_APP with the given list. commit writes
     * synchronously and its boolean result is ignored here.
     */
    public void saveLocked(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP, jsonLockedApps);
        editor.commit();
    }

    /**
     * Same encoding as saveLocked, but under LOCKED_APP_BLUETOOTH. An empty list is stored as
     * "[]", so the key stays present.
     */
    public void saveLockedBluetooth(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_BLUETOOTH, jsonLockedApps);
        editor.commit();
    }

    /**
     * Writes the full flashlight list. Any earlier value under LOCKED_APP_FLASHLIGHT is replaced,
     * not merged.
     */
    public void saveLockedFlashlight(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_FLASHLIGHT, jsonLockedApps);
        editor.commit();
    }

    /**
     * Replaces the mobile-network array. MobileNetworkAppListAdapter reaches this through
     * addLockedMobilenetwork and removeLockedMobilenetwork.
     */
    public void saveLockedMobilenetwork(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_MOBILENETWORK, jsonLockedApps);
        editor.commit();
    }

    /**
     * Replaces the location array under LOCKED_APP_LOCATION with the JSON form of lockedapps.
     */
    public void saveLockedLocation(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_LOCATION, jsonLockedApps);
        editor.commit();
    }

    /**
     * Replaces the media-volume array. MediaVolumeAppListAdapter reaches this through
     * addLockedMediaVolume and removeLockedMediaVolume.
     */
    public void saveLockedMediaVolume(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_MEDIA_VOLUME, jsonLockedApps);
        editor.commit();
    }

    /**
     * Replaces the brightness array under LOCKED_APP_BRIGHTNESS; commit blocks until the write
     * finishes.
     */
    public void saveLockedBrightness(Context context, List<String> lockedapps) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonLockedApps = gson.toJson(lockedapps);
        editor.putString(LOCKED_APP_BRIGHTNESS, jsonLockedApps);
        editor.commit();
    }

    /**
     * Read-modify-write with a null list treated as empty. A stored ["a"] plus "b" is saved as
     * ["a","b"]. The value is appended without checking whether it is already present, so adding
     * "a" again saves ["a","a"].
     */
    public void addLocked(Context context, String lockedapp) {
        List<String> lockedApps = getLocked(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLocked(context, lockedApps);
    }

    /**
     * Appends to the flashlight list, creating the list when the key is absent. The first add
     * writes ["x"].
     */
    public void addLockedFlashlight(Context context, String lockedapp) {
        List<String> lockedApps = getLockedFlashlight(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedFlashlight(context, lockedApps);
    }

    /**
     * Appends one entry to the mobile-network list and commits the whole list back.
     */
    public void addLockedMobilenetwork(Context context, String lockedapp) {
        List<String> lockedApps = getLockedMobilenetwork(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedMobilenetwork(context, lockedApps);
    }

    /**
     * Appends one entry to the location list, starting a new list if none is stored.
     */
    public void addLockedLocation(Context context, String lockedapp) {
        List<String> lockedApps = getLockedLocation(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedLocation(context, lockedApps);
    }

    /**
     * Appends one entry to the media-volume list and rewrites the whole array.
     */
    public void addLockedMediaVolume(Context context, String lockedapp) {
        List<String> lockedApps = getLockedMediaVolume(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedMediaVolume(context, lockedApps);
    }

    /**
     * Appends to the Bluetooth list. The read and the save are separate calls, so the saved list
     * is whatever was stored at the time of the read plus this entry.
     */
    public void addLockedBluetooth(Context context, String lockedapp) {
        List<String> lockedApps = getLockedBluetooth(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedBluetooth(context, lockedApps);
    }

    /**
     * Appends one entry to the brightness list, creating it when LOCKED_APP_BRIGHTNESS has never
     * been written.
     */
    public void addLockedBrightness(Context context, String lockedapp) {
        List<String> lockedApps = getLockedBrightness(context);
        if (lockedApps == null)
            lockedApps = new ArrayList<String>();
        lockedApps.add(lockedapp);
        saveLockedBrightness(context, lockedApps);
    }

    /**
     * Does nothing when the key has never been written. Otherwise remove(Object) drops only the
     * first equal entry, so ["a","a"] becomes ["a"], and the list is saved even when nothing
     * matched.
     */
    public void removeLocked(Context context, String app) {
        ArrayList<String> lockedApps = getLocked(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLocked(context, lockedApps);
        }
    }

    /**
     * Removes the first matching entry from the Bluetooth list. Removing the last one leaves "[]"
     * stored, not an absent key.
     */
    public void removeLockedBluetooth(Context context, String app) {
        ArrayList<String> lockedApps = getLockedBluetooth(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedBluetooth(context, lockedApps);
        }
    }

    /**
     * Removes the first equal entry from the flashlight list. A missing key means no write at all.
     */
    public void removeLockedFlashlight(Context context, String app) {
        ArrayList<String> lockedApps = getLockedFlashlight(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedFlashlight(context, lockedApps);
        }
    }

    /**
     * Called when a mobile-network toggle is unchecked. It removes one occurrence of the package
     * and saves the rest.
     */
    public void removeLockedMobilenetwork(Context context, String app) {
        ArrayList<String> lockedApps = getLockedMobilenetwork(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedMobilenetwork(context, lockedApps);
        }
    }

    /**
     * Removes the first equal entry from the location list and commits the result.
     */
    public void removeLockedLocation(Context context, String app) {
        ArrayList<String> lockedApps = getLockedLocation(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedLocation(context, lockedApps);
        }
    }

    /**
     * Called when a media-volume toggle is unchecked. It drops the first matching package, then
     * saves the remaining list.
     */
    public void removeLockedMediaVolume(Context context, String app) {
        ArrayList<String> lockedApps = getLockedMediaVolume(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedMediaVolume(context, lockedApps);
        }
    }

    /**
     * Removes the first equal entry from the brightness list; nothing is written when the key is
     * absent.
     */
    public void removeLockedBrightness(Context context, String app) {
        ArrayList<String> lockedApps = getLockedBrightness(context);
        if (lockedApps != null) {
            lockedApps.remove(app);
            saveLockedBrightness(context, lockedApps);
        }
    }

    /**
     * Returns null when the key is absent; otherwise it returns the decoded array as a new list.
     */
    public ArrayList<String> getLocked(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP)) {
            String jsonLockedApps = settings.getString(LOCKED_APP, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList. That copy is what
            // lets add and remove change the returned list, and it makes the cast below hold.
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Decodes the flashlight array. A stored "[]" gives an empty list, and only an absent key
     * gives null.
     */
    public ArrayList<String> getLockedFlashlight(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_FLASHLIGHT)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_FLASHLIGHT, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Decodes the mobile-network array into a fresh, modifiable ArrayList, or returns null when
     * the key is absent.
     */
    public ArrayList<String> getLockedMobilenetwork(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_MOBILENETWORK)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_MOBILENETWORK, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Reads and decodes LOCKED_APP_LOCATION in the same way as getLocked, returning null only when
     * the key is absent.
     */
    public ArrayList<String> getLockedLocation(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_LOCATION)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_LOCATION, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Decodes the media-volume array; the adapter's checkLockedItem treats the null returned for
     * an absent key as "not in the list".
     */
    public ArrayList<String> getLockedMediaVolume(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_MEDIA_VOLUME)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_MEDIA_VOLUME, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Decodes the Bluetooth array into a new ArrayList on every call, so changing the result does
     * not change what is stored until it is saved.
     */
    public ArrayList<String> getLockedBluetooth(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_BLUETOOTH)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_BLUETOOTH, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

    /**
     * Decodes the brightness array, returning null when LOCKED_APP_BRIGHTNESS has never been
     * written.
     */
    public ArrayList<String> getLockedBrightness(Context context) {
        List<String> lockedApps;
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(LOCKED_APP_BRIGHTNESS)) {
            String jsonLockedApps = settings.getString(LOCKED_APP_BRIGHTNESS, null);
            Gson gson = new Gson();
            String[] lockedAppItems = gson.fromJson(jsonLockedApps,
                    String[].class);
            lockedApps = Arrays.asList(lockedAppItems);
            lockedApps = new ArrayList<String>(lockedApps);
        } else
            return null;

        return (ArrayList<String>) lockedApps;
    }

}
