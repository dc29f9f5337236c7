/*
 * Runs as an IntentService, so the system handles each intent in turn on one worker thread, and it
 * acts on three actions. A pull fetches the notification list from the server, reconciles it with
 * the rows in tbl_notification, schedules new or changed items and fetches their images. A
 * scheduled intent reads one row back, checks hourly and daily caps kept in TellalinStorage, posts
 * the system notification and reports it as shown. Clicking that notification routes the item back
 * here as an extra, which brings the app forward and reports the click.
 */
package com.tellalin.sdk.notification;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.tellalin.app.pokktsdk.enums.ErrorCode;
import com.tellalin.app.pokktsdk.exceptions.TellalinException;
import com.tellalin.app.pokktsdk.util.AdEventTracker;
import com.tellalin.app.pokktsdk.util.FileUtils;
import com.tellalin.app.pokktsdk.util.HashUtils;
import com.tellalin.app.pokktsdk.util.TellalinDatabase;
import com.tellalin.app.pokktsdk.util.TellalinStorage;
import com.tellalin.app.pokktsdk.util.StringUtils;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.parser.NotificationParser;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.NetworkUtils;
import com.tellalin.sdk.utils.SdkParams;
import com.tellalin.sdk.net.FileDownloadTask;
import com.tellalin.sdk.net.SendNotificationEventTask;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class NotificationService extends IntentService {

	/**
	 * The system creates the service through this no-argument constructor, and the string passed
	 * to super names its worker thread.
	 */
	public NotificationService() {
		super("TellalinNotificationService");
	}

	/**
	 * Builds and posts the notification for one stored id. The cap check runs only after the row
	 * is found, so an id with no row never counts toward the limits.
	 */
	private void showScheduledNotification(String notifId) {
		Logger.i("Show notification");
		TellalinDatabase db = new TellalinDatabase(this);
		Cursor cursor = null;
		try {
			db.open();
			cursor = db.query("tbl_notification", 2,
					"notification_id=?",
					new String[] { notifId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (isRateLimited()) {
					return;
				}
				cursor.moveToFirst();
				NotificationItem item = new NotificationItem();
				item.setHeader(cursor.getString(cursor
						.getColumnIndex("header")));
				item.setBody(cursor.getString(cursor
						.getColumnIndex("body")));
				item.setImageLocalPath(cursor.getString(cursor
						.getColumnIndex("image_local_path")));
				item.setNotificationId(cursor.getString(cursor
						.getColumnIndex("notification_id")));
				item.setFrequency(cursor.getString(cursor
						.getColumnIndex("frequency")));
				item.setUuid(cursor.getString(cursor
						.getColumnIndex("uuid")));
				item.setTimestamp(cursor.getString(cursor
						.getColumnIndex("timestamp")));
				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				ApplicationInfo applicationInfo = this
						.getApplicationInfo();

				NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this).setContentTitle(item.getHeader())
				        .setContentText(item.getBody()).setSmallIcon(applicationInfo.icon).setAutoCancel(true);

				Bitmap image =null;
				// The big-picture style is used only when a local path is stored and it decodes to
				// a bitmap; otherwise the notification shows plain title and text.
				if(StringUtils.isNotEmpty(item.getImageLocalPath()))
					image = BitmapFactory.decodeFile(item.getImageLocalPath());
				if(image!=null)
						mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
				        .bigPicture(image)
				        .setBigContentTitle(item.getHeader())
				        .setSummaryText(item.getBody()));

				// Clicks come back to this service with the CLICKED_NOTIFICATION action and carry
				// the whole item, so onHandleIntent can report the click without another query.
				Intent intent = new Intent(this,NotificationService.class);
				intent.setAction("com.app.pokktsdk.CLICKED_NOTIFICATION");
				intent.putExtra("NOTIFICATION", item);
				// The numeric notification id serves as both the PendingIntent request code and
				// the notify id, so each notification gets its own intent and posting the same id
				// again replaces it. A non-numeric id throws here and is caught below, and nothing
				// is posted.
				int id = Integer.parseInt(item.getNotificationId());
				PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
				if (pendingIntent != null) {
					mBuilder.setContentIntent(pendingIntent);
				} else {
					Logger.e("Service intent not found");
				}
				mNotificationManager.notify(id, mBuilder.build());
				// Monthly items are rescheduled at once using today's day of month, e.g. "17" when
				// the notification is shown on the 17th.
				if ("monthly".equalsIgnoreCase(item.getFrequency())) {
					NotificationHelper helper = new NotificationHelper(this);
					String date = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					helper.scheduleMonthly(item, date);
				}
				// The shown event carries the uuid and timestamp that were stored with the row.
				NotificationEventData eventData = new NotificationEventData();
				eventData.setEvent(TellalinNotificationEvents.NOTIFICATION_SHOWN);
				eventData.setNotificationId(item.getNotificationId());
				eventData.setUuid(item.getUuid());
				eventData.setTimestamp(item.getTimestamp());

				SendNotificationEventTask sendNotificationEventTask = new SendNotificationEventTask(this, eventData); 
				sendNotificationEventTask.send();

			} else {
				Logger.e("Notification not found");
			}
		} catch (SQLException e) {
			Logger.e(ErrorCode.ERROR_DATABASE_OPEN.getErrorDescription());
		} catch (Throwable e) {
			Logger.printStackTrace(e);
		} finally {
			// Closing in finally also runs on the early return taken when the cap is reached, as
			// well as on every exception.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Reconciles the server list with stored rows and changes the list in place. Afterward it
	 * holds only items that are new or whose update_time is newer, and the caller relies on that
	 * when it fetches images. An empty list skips everything, so stored rows stay untouched.
	 * Example: stored ids 3 (update_time 100) and 7, server sends 3 (200) and 9. Id 3 is cancelled
	 * and kept, 7 is deleted and cancelled, and 3 and 9 are scheduled.
	 */
	private void syncNotifications(List<NotificationItem> notificationList) {
		if (!notificationList.isEmpty()) {
			TellalinDatabase db = new TellalinDatabase(this);
			Cursor cursor = null;
			try {
				db.open();
				NotificationHelper helper = new NotificationHelper(this);
				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				cursor = db.query("tbl_notification", 2,
						null, null, null, null, null);

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						boolean exist = false;
						String id = cursor
								.getString(cursor
										.getColumnIndex("notification_id"));
						String updateTime = cursor.getString(cursor
								.getColumnIndex("update_time"));
						// Ids and update times are parsed as numbers. A non-numeric value throws
						// and ends the whole sync through the catch below, so later rows go
						// unchecked and nothing is scheduled.
						int idInt = Integer.parseInt(id);
						for (Iterator<NotificationItem> iterator = notificationList
								.iterator(); iterator.hasNext();) {
							NotificationItem item = iterator.next();
							// The list is changed during iteration. The break right after keeps
							// the iterator from advancing again, which would otherwise throw
							// ConcurrentModificationException.
							if (item.getNotificationId().equalsIgnoreCase(id)) {
								exist = true;
								// A strictly newer server time cancels the old posted and
								// scheduled copy but keeps the item so it is rescheduled. An equal
								// or older time keeps the existing schedule and drops the item
								// from the list.
								if (Long.parseLong(item.getUpdateTime()) > Long
										.parseLong(updateTime)) {
									mNotificationManager.cancel(idInt);
									helper.removeNotification(id);
								} else {
									notificationList.remove(item);
								}
								break;
							}
						}
						// Rows that are absent from the server list are deleted, unscheduled and
						// cancelled.
						if (!exist) {
							db.delete("tbl_notification",
									"notification_id=?",
									new String[] { id });
							helper.removeNotification(id);
							mNotificationManager.cancel(idInt);
						}
					} while (cursor.moveToNext());
				}
				// Whatever survived reconciliation is scheduled here. Items with images are
				// scheduled again with the local image path once onHandleIntent has that path.
				for (NotificationItem item : notificationList) {
					AdEventTracker.scheduleNotification(this, item);
				}

			} catch (Exception e) {
				Logger.e(e.getMessage());
				Logger.printStackTrace(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}

		}
	}

	// Counts shown notifications per hour and per day; true when a cap is exceeded.
	private boolean isRateLimited() {
		// Starts as limited and is cleared only when both the hourly and the daily check pass.
		boolean limitReached = true;
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int storedDay = TellalinStorage.getStore(this).getStoredDay();
		int dailyCount = TellalinStorage.getStore(this).getDailyCount();
		int storedHour = TellalinStorage.getStore(this).getStoredHour();
		int hourlyCount = TellalinStorage.getStore(this).getHourlyCount();
		// The hourly counter resets to 0 on the first call in a new hour and otherwise grows by
		// one, even when the call is then rejected. After a reset, six calls in that hour pass
		// (counts 0 to 5), and the seventh, at 6, is rejected.
		if (hour == storedHour && day == storedDay) {
			TellalinStorage.getStore(this).setHourlyCount(hourlyCount + 1);
		} else {
			TellalinStorage.getStore(this).setStoredHour(hour);
			TellalinStorage.getStore(this).setHourlyCount(0);
		}
		if (TellalinStorage.getStore(this).getHourlyCount() > 5) {
			Logger.e("Trying to schedule more than 5 notification in one hour");
		} else {
			// The daily counter moves only when the hourly check passes and resets to 0 on a new
			// day, so 61 shows per day pass (counts 0 to 60). Days are compared by day of month
			// alone, so the same date in the next month counts as the same day.
			if (day == storedDay) {
				TellalinStorage.getStore(this).setDailyCount(dailyCount + 1);
			} else {
				TellalinStorage.getStore(this).setStoredDay(day);
				TellalinStorage.getStore(this).setDailyCount(0);
			}
			if (TellalinStorage.getStore(this).getDailyCount() > 60) {
				Logger.e("Trying to schedule more than 64 notification in one day");
			} else {
				limitReached = false;
			}
		}
		return limitReached;
	}

	/**
	 * The query is the token, then os_id, then the SDK parameters. If hashing fails, the token is
	 * sent empty. Any other failure becomes a TellalinException.
	 */
	public String buildRequestQuery(Context context) throws TellalinException {
		StringBuilder builder = null;
		try {
			builder = new StringBuilder();
			String token = "";
			String timeStamp = "" + DeviceInfo.getTimestamp();
			String id = DeviceInfo.getOsId(context);
			try {
				// The token input is the OS id, the current timestamp and the security key joined
				// with no separators, so the token changes with the timestamp.
				String sb = id + timeStamp
						+ AdManager.getInstance().getSecurityKey();
				Logger.e("hashKey id " + id);
				token = HashUtils.hash(sb);
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
			NetworkUtils.appendParam(builder, "token=", token);
			NetworkUtils.appendParam(builder, "&os_id=", id);
			builder.append(SdkParams.buildParams(context, AdManager.getInstance().getApplicationId()));
		} catch (Exception e) {
			Logger.printStackTrace(e);
			throw new TellalinException("Invalid data in Pull Notification Request !");
		}
		return builder.toString();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.i("Service  Created");
		try {
			if (intent != null
					&& intent.getAction() != null
					&& intent.getAction().equalsIgnoreCase(
							"com.app.pokktsdk.CLICKED_NOTIFICATION")) {
				Logger.i("Notification Clicked !");

				ApplicationInfo applicationInfo = this.getApplicationInfo();
				String appName = applicationInfo.packageName;
				boolean appRunningForeground = false;
				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage(appName);
				ActivityManager am = (ActivityManager) this
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
						.getRunningAppProcesses();
				// Looks for a running process that hosts this package. At foreground importance
				// nothing is launched; otherwise the launch intent is started. The flag is set in
				// every matched case, even when no launch intent exists, so the outer loop stops
				// and the fallback below does not launch a second time.
				for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
					for (String string : appProcess.pkgList) {
						if (string
								.equalsIgnoreCase(applicationInfo.packageName)) {
							Logger.i("appProcess.importance "
									+ appProcess.importance);
							// 100 is the foreground importance level
							if (appProcess.importance == 100) {
								appRunningForeground = true;
								Logger.i("Application is running the foreground UI");
							} else {
								if (launchIntent != null) {
									startActivity(launchIntent);
									appRunningForeground = true;
								} else {
									Logger.e("Main Application Intent not found !");
									appRunningForeground = true;
								}
							}
							break;
						}
					}
					if(appRunningForeground)
						break;
				}
				// No running process hosts the package, so the app is launched here.
				if(!appRunningForeground){
					if (launchIntent != null) {
						startActivity(launchIntent);
					} else {
						Logger.e("Main Application Intent not found !");
					}
				}
				// showScheduledNotification put the item in as this extra. The click is reported
				// even when the app could not be launched.
				NotificationItem notificationParsed = (NotificationItem) intent.getSerializableExtra("NOTIFICATION");
				if(notificationParsed!=null){
					NotificationEventData eventData = new NotificationEventData();
					eventData.setEvent(TellalinNotificationEvents.NOTIFICATION_CLICKED);
					eventData.setNotificationId(notificationParsed.getNotificationId());
					eventData.setUuid(notificationParsed.getUuid());
					eventData.setTimestamp(notificationParsed.getTimestamp());
					SendNotificationEventTask sendNotificationEventTask = new SendNotificationEventTask(this, eventData);
					sendNotificationEventTask.send();
				 }else {
					Logger.e("Could not find the tellalin notification !");
				}
			} else if (intent != null
					&& intent.getAction() != null
					&& intent.getAction().equalsIgnoreCase(
							"com.app.pokktsdk.PULL_NOTIFICATION")) {	
				try {
					// Without an application id no request is built. The TellalinException thrown
					// below is caught and only logged.
					String applicationId = AdManager.getInstance().getApplicationId();
					if (StringUtils.isNotEmpty(applicationId)) {
						NotificationHelper helper = new NotificationHelper(this);
						StringBuilder sb = new StringBuilder(
								"https://notifications.example/api/notification/getNotifications?");
						sb.append(buildRequestQuery(this));
						String url = sb.toString();
						Logger.e("Notification get request url " + url);
						String response = NetworkUtils.fetchUrl(url, this.getApplicationContext());
						// An empty response means nothing is parsed or synced, so stored rows stay
						// as they were.
						if (StringUtils.isNotEmpty(response)) {
							List<NotificationItem> notificationList = NotificationParser
									.parse(response, this);
							// syncNotifications removes unchanged items from this list, so the
							// loop below handles only new or updated items.
							syncNotifications(notificationList);
							for (final NotificationItem item : notificationList) {
								// Each item gets its own listener that captures that item and the
								// helper. A successful download schedules the item with the
								// downloaded path; success and failure both clear the helper's
								// entry.
								FileDownloadTask.DownloadListener listener = new FileDownloadTask.DownloadListener() {
									@Override
									public void onProgress(double progressPercent) {
										// progressPercent is treated as a fraction; e.g. 0.427
										// logs 42% because the cast truncates.
										final int progressInt = (int) (progressPercent * 100);
										Logger.i(" file download progress: "	+ progressInt + "%");
									}

									@Override
									public void onSuccess(Object message) {
										onFileDownloaded((String) message);
									}

									@Override
									public void onFailure(Object message) {
										onFileFailed((String) message);
									}

									public void onFileDownloaded(String message) {
										Logger.i(" file downloaded at: " + message);
										AdEventTracker.scheduleNotification(NotificationService.this, item, message);
										helper.removeNotification(item);
									}

									public void onFileFailed(String message) {
										Logger.i(" file failed to download! error: "
												+ message);
										helper.removeNotification(item);
									}
								};
								// Each branch below calls removeNotification on the helper, either
								// directly or from a download callback.
								if (StringUtils.isNotEmpty(item.getImageUrl())) {
									String outputLocation = FileUtils.resolveLocalPath(this, item.getImageUrl().trim(), FileUtils.getFolderName(applicationId), false, "TELLALIN");
									List<String> existingFiles = FileUtils.listFileNames(this, FileUtils.getFolderName(applicationId));
									// This is the last path segment, e.g. ".../TELLALIN/abc.png"
									// gives "abc.png". If it already exists in the app folder,
									// that file is reused and no download starts.
									String outputName = outputLocation.substring(outputLocation.lastIndexOf("/")+1).trim();
									// Reuse an image that was already downloaded
									if(existingFiles.contains(outputName)){
										AdEventTracker.scheduleNotification(this, item,outputLocation);
										helper.removeNotification(item);
									}else{
										// No copy exists, so a download starts, and scheduling
										// with the image path waits for onSuccess.
										String imageUrl = item.getImageUrl();
										String folderName = FileUtils.getFolderName(applicationId);
										String relativeFilePath = FileUtils.buildRelativeFilePath(imageUrl, "TELLALIN");
										FileDownloadTask fileDownloadTask = new FileDownloadTask(
												this, imageUrl, relativeFilePath, folderName,
												listener);
										fileDownloadTask.execute();
									}
								} else {
									// Items without an image keep the schedule that
									// syncNotifications set.
									helper.removeNotification(item);
								}
							}
						}
					} else {
						throw new TellalinException("Invalid Application");
					}
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			} else if (intent != null
					&& intent.getAction() != null
					&& intent.getAction()
							.equalsIgnoreCase(
									"com.app.pokktsdk.SCHEDULE_NOTIFICATION")) {
				// The intent carries only the id; everything shown is read back from
				// tbl_notification.
				String id = intent
						.getStringExtra("NOTIFICATION_ID");
				if (StringUtils.isNotEmpty(id)) {
					showScheduledNotification(id);
				} else {
					Logger.e("Notification id not found in scheduled notification");
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

}
