/*
 * Declares the greenDAO column mapping for the WiFi lock table: an id primary key stored as _id,
 * the SSID name, the lock name and an on flag.
 */
package com.torbelia.proxy.fast.applock.data.data.WIFILockManagerDao;

import de.greenrobot.dao.Property;

public class WIFILockManagerDao$Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property SsidName = new Property(1, String.class, "ssidName", false, "SSID_NAME");
    public static final Property LockName = new Property(2, String.class, "lockName", false, "LOCK_NAME");
    public static final Property IsOn = new Property(3, Boolean.class, "isOn", false, "IS_ON");
}
