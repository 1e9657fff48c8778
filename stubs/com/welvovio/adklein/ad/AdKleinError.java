// Stand-in for the AdKlein ad SDK's AdKleinError (com.welvovio.adklein.ad): why an ad failed.
package com.welvovio.adklein.ad;

public class AdKleinError {
    private final int code;
    private final String msg;

    public AdKleinError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AdKleinError[" + code + "] " + msg;
    }
}
