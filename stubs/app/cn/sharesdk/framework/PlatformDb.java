/* Stand-in for the share SDK (cn.sharesdk.framework): a platform's stored sign-in data, kept in memory. */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;
    private String tokenSecret;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    void put(String userId, String token, String tokenSecret) {
        this.userId = userId;
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    void clear() {
        put(null, null, null);
    }
}
