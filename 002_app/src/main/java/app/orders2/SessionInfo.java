/*
 * Plain holder for login session values: other code fills the public fields directly, then renders
 * them either as a login query string or as a multi-line text dump.
 */
package app.orders2;

public final class SessionInfo {

    public boolean enabled = true;

    public String userId;
    public String token;
    public String timestamp;
    public String cdDomainId;
    public String userGroup;
    public String accessLevel;
    public String acl;

    public String errorMsg;
    public String error;
    public String authorized;

    public String appId;
    public String url;
    public String company;
    public String segment;
    public String status;

    // Builds the login query string from the session fields
    public String toQueryString() {
        // Values are joined without any encoding, and a null field prints as the text null; userId
        // and token each appear twice, so userId u1 and token t give a string starting
        // !U=u1&W=t&A=userid=u1&token=t.
        return "!U=" + userId + "&W=" + token + "&A=userid=" + userId + "&token=" + token + "&company=" + company + "&segment=" + segment + "&cddomain=" + cdDomainId + "&usergroup=" + userGroup + "&accesslevel=" + accessLevel + "&authorized=" + authorized + "&acl=" + acl + "&timestamp=" + timestamp + "&appid=" + appId;
    }

    public String toString() {
        return "url: " + url + "\r\ntoken: " + token + "\r\ntimestamp: " + timestamp + "\r\ncd_domain_id: " + cdDomainId + "\r\nusergroup: " + userGroup + "\r\naccess_level: " + accessLevel + "\r\nacl: " + acl + "\r\n:authorized: " + authorized + " error_msg: " + errorMsg + " error: " + error;
    }

}
