/*
 * Carries a single setting value, read from JSON as a string.
 */
package app.bridarix.com.e4e.models.account;

public class AccountSetting {

    private String settingValue;

    public String getSettingValue() {
        return settingValue;
    }
}
