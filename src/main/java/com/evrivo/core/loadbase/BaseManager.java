package com.evrivo.core.loadbase;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.torvibex.exfiles.ExFileManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The base catalogue shipped with the app (assets/bases.json). A base with no url is embedded in
 * the expansion file; the others are downloaded from the base server, whose address is the one
 * setting KEY_BASE_SERVER, and stored on the storage chosen for their type.
 */
public class BaseManager {
    /** Preference holding the address of the base server; the catalogue's urls are relative to it. */
    public static final String KEY_BASE_SERVER = "key_base_server";
    /** Preferences holding the storage ids of words and sound bases (ClientState reads them at start). */
    public static final String KEY_BASE_STORAGE = "key_base_storage";
    public static final String KEY_SOUND_STORAGE = "key_sound_storage";

    private static BaseManager instance;

    private final List<Base> bases = new ArrayList<Base>();

    public enum BaseType {
        WORDS,
        SOUND
    }

    /** One base of the catalogue. */
    public static class Base {
        public String id;
        public String name;
        public String fileName;
        public String url;
        public long size;
        public int version;
        public String description;
        public BaseType type;
        public String language;
        public long crc;

        public Base() {
        }

        /** Held inside the expansion file rather than downloaded. */
        public final boolean isEmbedded() {
            return TextUtils.isEmpty(url);
        }

        public final boolean isInstalled(Context context) {
            return new File(getBasePath(context, this)).exists();
        }

        /** Kind 1 is the description shown when the base is missing; any other kind the name. */
        public final String getDescription(Context context, int kind) {
            return kind == 1 && !TextUtils.isEmpty(description) ? description : name;
        }

        /** The path the engine opens (the expansion file for an embedded base). */
        public final String getEnginePath(Context context) {
            return getBasePath(context, this);
        }

        public final String getPath(Context context, int storageId) {
            return getDirPath(context, storageId) + File.separator + fileName;
        }

        /** The folder of this base (its file and the part of it being downloaded). */
        public final String getDirPath(Context context, int storageId) {
            return StartThread.getBaseDir(context, storageId) + File.separator + id;
        }

        /** Bases of this type are kept on the storage from now on. */
        public final void assignStorage(Context context, int storageId) {
            String key;
            if (type == BaseType.SOUND) {
                ClientState.setSoundStorage(storageId);
                key = KEY_SOUND_STORAGE;
            } else {
                ClientState.setBaseStorage(storageId);
                key = KEY_BASE_STORAGE;
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, storageId).commit();
        }
    }

    private BaseManager(Context context) {
        try {
            InputStream in = context.getAssets().open("bases.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Base base = new Base();
                base.id = item.getString("id");
                base.name = item.getString("name");
                base.fileName = item.getString("fileName");
                base.url = item.optString("url");
                base.size = item.getLong("size");
                base.version = item.getInt("version");
                base.description = item.optString("description");
                base.type = BaseType.valueOf(item.getString("type"));
                base.language = item.getString("language");
                base.crc = item.getLong("crc");
                bases.add(base);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad base catalogue", e);
        }
    }

    public static synchronized BaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public final List getBases() {
        return bases;
    }

    public final List getBases(BaseType type) {
        List<Base> result = new ArrayList<Base>();
        for (Base base : bases) {
            if (base.type == type) {
                result.add(base);
            }
        }
        return result;
    }

    /** The base with this id or name, or null. */
    public final Base findBase(String idOrName) {
        for (Base base : bases) {
            if (base.id.equals(idOrName) || base.name.equals(idOrName)) {
                return base;
            }
        }
        return null;
    }

    /** Bytes to download for the bases of the type (embedded ones come with the expansion file). */
    public final long getTotalSize(BaseType type) {
        long total = 0;
        for (Base base : bases) {
            if (base.type == type && !base.isEmbedded()) {
                total += base.size;
            }
        }
        return total;
    }

    /** Where the base's file is, on the storage it was assigned. */
    public static String getBasePath(Context context, Base base) {
        if (base.isEmbedded()) {
            return ExFileManager.getExpansionFilePath(context);
        }
        return base.getPath(context, base.type == BaseType.SOUND ? ClientState.getSoundStorage() : ClientState.getBaseStorage());
    }
}
