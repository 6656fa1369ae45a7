// Stands for xUtils 2's RequestParams (com.lidroid.xutils): the request headers and the body entity of a send.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private FileUploadEntity bodyEntity;

    public void addHeader(String name, String value) {
        // A repeated name replaces the earlier value, while xUtils 2 sends every added header.
        headers.put(name, value);
    }

    public void setBodyEntity(FileUploadEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public FileUploadEntity getBodyEntity() {
        return bodyEntity;
    }
}
