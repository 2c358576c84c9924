package com.rentenix.filemanager.models.files;

import java.io.Serializable;

/**
 * A file on a remote server, handed to activities as an intent extra.
 */
public class CloudFile extends File implements Serializable {
}
