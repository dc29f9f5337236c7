/*
 * Holds one notification event, such as shown or clicked, together with the notification's id,
 * uuid and timestamp taken from the stored item. NotificationService fills it in and passes it to
 * SendNotificationEventTask to report.
 */
package com.tellalin.sdk.notification;

public class NotificationEventData {

	private TellalinNotificationEvents event;
	private String notificationId;
	private String timestamp;
	private String uuid;
	
	public TellalinNotificationEvents getEvent() {
		return event;
	}

	public void setEvent(TellalinNotificationEvents event) {
		this.event = event;
	}
	
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationId() {
		return notificationId;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
