/*
 * Holds an access token as Gson reads it from JSON, with its type, value, expiry data and scopes.
 * The refresh token is nested as another Token, so a single parse fills both levels. No field has
 * a default, so any key missing from the response leaves its field null.
 */
package app.bridarix.com.e4e.models.auth2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Token {
    /**
     * As an Object, this receives Gson's generic form of whatever JSON is present, such as a map
     * for an object, a list for an array, or a Double for a number.
     */
    @SerializedName("additionalInformation")
    private Object mAdditionalInformation;
    @SerializedName("expiration")
    private Long mExpiration;
    @SerializedName("expired")
    private Boolean mExpired;
    @SerializedName("expiresIn")
    private Long mExpiresIn;
    /**
     * This is null when the key is absent and an empty list when the JSON holds an empty array.
     */
    @SerializedName("scope")
    private List<String> mScope;
    @SerializedName("tokenType")
    private String mTokenType;
    @SerializedName("value")
    private String mValue;
    /**
     * Parsed with the same key mapping as the outer token, so its own refreshToken may be nested
     * again or left null.
     */
    @SerializedName("refreshToken")
    private Token refreshToken;

    public Object getAdditionalInformation() {
        return mAdditionalInformation;
    }

    public Long getExpiration() {
        return mExpiration;
    }

    public Boolean getExpired() {
        return mExpired;
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public Token getRefreshToken() {
        return refreshToken;
    }

    public List<String> getScope() {
        return mScope;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public String getValue() {
        return mValue;
    }

    public void setAdditionalInformation(Object additionalInformation) {
        this.mAdditionalInformation = additionalInformation;
    }

    public void setExpiration(Long expiration) {
        this.mExpiration = expiration;
    }

    public void setExpired(Boolean expired) {
        this.mExpired = expired;
    }

    public void setExpiresIn(Long expiresIn) {
        this.mExpiresIn = expiresIn;
    }

    public void setRefreshToken(Token refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(List<String> scope) {
        this.mScope = scope;
    }

    public void setTokenType(String tokenType) {
        this.mTokenType = tokenType;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

}
