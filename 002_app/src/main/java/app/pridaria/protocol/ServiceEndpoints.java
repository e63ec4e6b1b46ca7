/*
 * Named service entry holding a code and primary and secondary endpoints. The host, path and URL
 * getters read from the matching endpoint and return null when it is unset. The one exception is
 * getSecondaryHost, which falls back to a separately stored host.
 */
package app.pridaria.protocol;

public final class ServiceEndpoints {

    private String code;
    private String name;
    private String secondaryHost;
    private Endpoint primaryEndpoint;
    private Endpoint secondaryEndpoint;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPrimaryHost() { return primaryEndpoint == null ? null : primaryEndpoint.host; }
    public String getPrimaryPath() { return primaryEndpoint == null ? null : primaryEndpoint.path; }
    /**
     * The URL is the scheme followed by the endpoint's path alone, so the host appears in it only
     * if the path already contains it.
     */
    public String getPrimaryUrl() {
        if(primaryEndpoint == null) return null;
        String prefix = primaryEndpoint.secure ? "https://" : "http://";
        return prefix + primaryEndpoint.path;
    }
    public void setPrimaryEndpoint(Endpoint endpoint) { this.primaryEndpoint = endpoint; }

    /**
     * A set secondary endpoint takes priority over the host given to setSecondaryHost.
     */
    public String getSecondaryHost() {
        return secondaryEndpoint == null ? secondaryHost : secondaryEndpoint.host;
    }
    public String getSecondaryPath() { return secondaryEndpoint == null ? null : secondaryEndpoint.path; }
    public String getSecondaryUrl() {
        if(secondaryEndpoint == null) return null;
        String prefix = secondaryEndpoint.secure ? "https://" : "http://";
        return prefix + secondaryEndpoint.path;
    }
    public void setSecondaryEndpoint(Endpoint endpoint) { this.secondaryEndpoint = endpoint; }

    public void setSecondaryHost(String secondaryHost) { this.secondaryHost = secondaryHost; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

}
