package com.evrivo.core.loadbase;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Turns catalogue ids into DownloadData: the url on the base server and the path on storage. */
public class DownloadDataManager {
    private final Context context;

    public DownloadDataManager(Context context) {
        this.context = context;
    }

    /** DownloadData of the bases with these ids; loaded is what is already on storage. */
    public final List getDownloads(List<String> ids) {
        BaseManager manager = BaseManager.getInstance(context);
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(BaseManager.KEY_BASE_SERVER, "");
        List<DownloadData> result = new ArrayList<DownloadData>(ids.size());
        for (String id : ids) {
            BaseManager.Base base = manager.findBase(id);
            if (base == null) {
                continue;
            }
            DownloadData data = new DownloadData();
            data.id = base.id;
            data.url = URI.create(server).resolve(base.url).toString();
            data.path = BaseManager.getBasePath(context, base);
            data.size = base.size;
            data.crc = base.crc;
            File file = new File(data.path);
            data.loaded = file.exists() ? base.size : new File(data.path + DownloadData.TEMP_SUFFIX).length();
            result.add(data);
        }
        return result;
    }
}
