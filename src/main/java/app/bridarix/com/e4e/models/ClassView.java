/*
 * Carries one camera's stream settings as plain fields. Strings hold the name, credentials,
 * enabled flag, ip and URL template, and ints hold the camera type and channel.
 */
package app.bridarix.com.e4e.models;

/**
 * A class camera. cEnabled is "true" when it streams; cURLFormat is the camera type's URL
 * template, filled in with the camera's ip, credentials and channel.
 */
public class ClassView {
    private String cName;
    private String cUserName;
    private String cPassword;
    private String cEnabled;
    private String cIP;
    private String cURLFormat;
    private int cameraTypeId;
    /**
     * The constructor does not take this value, so it stays 0 until setChannel runs.
     */
    private int channel;

    public ClassView(String cName, String cUserName, String cPassword, String cEnabled, String cIP, String cURLFormat, int cameraTypeId) {
        this.cName = cName;
        this.cUserName = cUserName;
        this.cPassword = cPassword;
        this.cEnabled = cEnabled;
        this.cIP = cIP;
        this.cURLFormat = cURLFormat;
        this.cameraTypeId = cameraTypeId;
    }

    public String getcName() {
        return cName;
    }

    public String getcUserName() {
        return cUserName;
    }

    public String getcPassword() {
        return cPassword;
    }

    public String getcEnabled() {
        return cEnabled;
    }

    public String getcIP() {
        return cIP;
    }

    public String getcURLFormat() {
        return cURLFormat;
    }

    /**
     * Replaces the template, so later reads of getcURLFormat return the new value rather than the
     * one passed to the constructor.
     */
    public void setcURLFormat(String cURLFormat) {
        this.cURLFormat = cURLFormat;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
