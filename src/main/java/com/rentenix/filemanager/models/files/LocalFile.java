package com.rentenix.filemanager.models.files;

public class LocalFile extends File {
}
