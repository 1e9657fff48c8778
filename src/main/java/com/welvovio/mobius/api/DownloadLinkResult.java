/*
 * Result shape for the download-link call, read only through getters. code is a boxed Integer and
 * is null when the field is absent, so a check against 0 has to allow for null. data nests the
 * download URL and a click id.
 */
package com.welvovio.mobius.api;

/**
 * 下载链接接口的结果 (Gson)，code 为 0 时成功
 */
public class DownloadLinkResult {
    private Integer code;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String downloadUrl;
        private String clickId;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getClickId() {
            return clickId;
        }
    }
}
