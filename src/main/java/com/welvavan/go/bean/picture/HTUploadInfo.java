/*
 * Reads the fid and url values from a JSON reply to an image upload and keeps them as
 * Java-serializable fields. Each key is copied only when it is present and not JSON null, so a
 * missing key leaves that field null instead of throwing.
 */
package com.welvavan.go.bean.picture;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 上传图片返回信息
 */
public class HTUploadInfo implements Serializable {
    private static final long serialVersionUID = 642497099987742948L;
    private String fid;
    private String url;

    public HTUploadInfo(JSONObject obj) throws JSONException {
        // isNull is true both for an absent key and for an explicit null, so getString is reached
        // only when a value exists.
        if (!obj.isNull("fid")) {
            fid = obj.getString("fid");
        }
        if (!obj.isNull("url")) {
            url = obj.getString("url");
        }

    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Builds a readable form for logs, printing null for any field the JSON did not supply.
        return "HTUploadInfo{" +
                "fid='" + fid + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
