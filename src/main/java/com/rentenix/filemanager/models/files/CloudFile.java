package com.rentenix.filemanager.models.files;

import java.io.Serializable;
import java.net.URI;

/**
 * A file on a remote server, handed to activities as an intent extra.
 */
public class CloudFile extends File implements Serializable {
    private URI remote;

    public URI getRemote() {
        return remote;
    }
}
