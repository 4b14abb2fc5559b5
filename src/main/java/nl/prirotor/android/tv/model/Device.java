package nl.prirotor.android.tv.model;

import java.util.Date;

/**
 * A device registered to the customer's account, as listed by Traxis. Not stored.
 */
public class Device {

    /**
     * Traxis device id, used to deprovision the device.
     */
    private String id;

    /**
     * The device's friendly name.
     */
    private String name;

    /**
     * True for the device the app runs on.
     */
    private boolean currentDevice;

    private Date lastSeenDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setLastSeenDate(Date lastSeenDate) {
        this.lastSeenDate = lastSeenDate;
    }
}
