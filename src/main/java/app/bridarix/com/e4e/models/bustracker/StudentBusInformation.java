/*
 * Mirrors the bus response for one student; each field stays null when its key is absent.
 */
package app.bridarix.com.e4e.models.bustracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A student's buses: the default ones, today's pickup and drop-off buses, the account's time
 * windows and the location services the buses report to.
 */
public class StudentBusInformation implements Serializable {
    /**
     * Serialization covers this object only as far as its field types are Serializable too. A
     * non-serializable Bus, configuration or listener makes writing it fail.
     */
    @Expose
    @SerializedName("accountBusConfiguration")
    private AccountBusConfiguration accountBusConfiguration;
    @Expose
    @SerializedName("defaultPickup")
    private Bus defaultPickup;
    @Expose
    @SerializedName("defaultDropoff")
    private Bus defaultDropoff;
    /**
     * Today's buses come from separate keys, so either pair can be null while the other is set.
     */
    @Expose
    @SerializedName("pickupBus")
    private Bus pickupBus;
    @Expose
    @SerializedName("dropOffBus")
    private Bus dropOffBus;
    /**
     * The field keeps the underscore spelling of the JSON key, and its getter follows it.
     */
    @Expose
    @SerializedName("location_listenerList")
    private List<LocationListener> location_listenerList;

    public AccountBusConfiguration getAccountBusConfiguration() {
        return accountBusConfiguration;
    }

    public Bus getDefaultPickup() {
        return defaultPickup;
    }

    public Bus getDefaultDropoff() {
        return defaultDropoff;
    }

    public Bus getPickupBus() {
        return pickupBus;
    }

    public Bus getDropOffBus() {
        return dropOffBus;
    }

    public List<LocationListener> getLocation_listenerList() {
        return location_listenerList;
    }
}
