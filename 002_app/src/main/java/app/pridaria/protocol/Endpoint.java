/*
 * Connection target made of host, path, HTTPS flag and optional label; package code reads the
 * fields directly, and toString adds the label only when one is set.
 */
package app.pridaria.protocol;

import com.melsanex.common.CommonUtils;

public final class Endpoint {

    private String label;
    String host;
    String path;
    boolean secure;

    Endpoint(String host, String path, boolean secure, String label) {
        this.host = host;
        this.path = path;
        this.label = label;
        this.secure = secure;
    }

    @Override
    public String toString() {
        if(CommonUtils.isEmpty(label)) return host;
        return host + " - " + label;
    }
}
