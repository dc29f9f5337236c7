package com.tellalin.sdk.notification;

/**
 * Notification events reported to the tracker; the value is the "event" number sent.
 */
public enum TellalinNotificationEvents {
    NOTIFICATION_SHOWN(1),
    NOTIFICATION_CLICKED(2);

    private final int value;

    TellalinNotificationEvents(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
