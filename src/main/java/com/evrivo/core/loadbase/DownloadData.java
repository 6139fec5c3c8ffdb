package com.evrivo.core.loadbase;

import android.os.Parcel;
import android.os.Parcelable;

/** One file to download: where from, where to, its size, what is already loaded and its CRC32. */
public class DownloadData implements Parcelable {
    /** Suffix of the file a download is written to before it is renamed to its path. */
    static final String TEMP_SUFFIX = ".tmp";

    public String id;
    public String url;
    public String path;
    public long size;
    public long loaded;
    public long crc;

    public DownloadData() {
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(loaded);
        dest.writeLong(crc);
    }

    public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel source) {
            DownloadData data = new DownloadData();
            data.id = source.readString();
            data.url = source.readString();
            data.path = source.readString();
            data.size = source.readLong();
            data.loaded = source.readLong();
            data.crc = source.readLong();
            return data;
        }

        @Override public DownloadData[] newArray(int size) { return new DownloadData[size]; }
    };
}
