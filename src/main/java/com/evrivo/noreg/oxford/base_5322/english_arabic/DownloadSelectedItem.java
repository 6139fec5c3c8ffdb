/*
 * Copies a BaseManager.Base's fields into a subclass instance that also carries a selection flag
 * and size figures for the download selection screen.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.loadbase.BaseManager;

final class DownloadSelectedItem extends BaseManager.Base  {
    
	final DownloadSelectedActivity activity;
	
	public DownloadSelectedItem(DownloadSelectedActivity activity, BaseManager.Base base) {
		this.activity = activity;
        this.id = base.id; 
        this.name = base.name;
        this.fileName = base.fileName;
        this.url = base.url;
        this.size = base.size;
        this.version = base.version;
        this.description = base.description;
        this.type = base.type;
        this.language = base.language;
        this.crc = base.crc;
    }
    
    /**
     * Starts unchecked; the check listener sets it as the user toggles the row.
     */
    public boolean selected = false;
    public long internalSize, internalSdSize;
    public long externalSize;
}
