package com.rentenix.filemanager.models.files;

public abstract class File {
}
