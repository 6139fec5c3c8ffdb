/*
 * Serves dictionary resources as byte streams, looked up by the numeric id at the start of the
 * address. Image data is resized when the address also carries a width and height. A null stream
 * comes back when the id is not a number or no data is found.
 */
package com.evrivo.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class DictionaryResourceProvider implements IResourceProvider {
    final Dictionary dictionary;

    public DictionaryResourceProvider(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    // The address is "<resourceId>" or "<resourceId>_<width>_<height>"
    @Override
    public final InputStream openResource(String address) {
        InputStream inputStream = null;
        try {
            String[] params = address.split("_");
            byte[] data = this.dictionary.getResourceData(Integer.parseInt(params[0]));
            // Resizing needs both sizes: "42_100_80" splits into three parts and is scaled to 100
            // by 80, while "42_100" has only two parts and is returned unscaled.
            if (Utils.isImageData(data) && params.length > 2) {
                data = Dictionary.resizeImage(this.dictionary, data, Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            }
            if (data == null) {
                return inputStream;
            }
            inputStream = new ByteArrayInputStream(data);
            return inputStream;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return inputStream;
        }
    }

    @Override
    public final String getMimeType() {
        return "image/jpg";
    }
}
