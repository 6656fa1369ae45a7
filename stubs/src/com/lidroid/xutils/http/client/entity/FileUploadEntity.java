// Stands for xUtils 2's FileUploadEntity (com.lidroid.xutils): a file and its content type, the body of an upload.
package com.lidroid.xutils.http.client.entity;

import java.io.File;

public class FileUploadEntity {

    private final File file;
    private final String contentType;

    public FileUploadEntity(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}
