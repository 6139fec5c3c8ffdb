package com.evrivo.core;

import java.io.InputStream;

/**
 * Source of the data that ResourceServer answers with.
 */
public interface IResourceProvider {
    InputStream openResource(String address);

    String getMimeType();
}
