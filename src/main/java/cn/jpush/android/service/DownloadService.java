/*
 * Runs downloads as an IntentService: each intent carries a serialized DownloadTask, which is
 * checked against external storage, added to the static pendingDownloads queue and passed to a
 * DownloadTaskRunner together with a DownloadCallback. While a download runs,
 * updateProgressNotification redraws one ongoing notification, using a custom RemoteViews layout
 * when onCreate found one and the platform's default layout otherwise. When a download ends,
 * onDownloadFinished opens rich content or records APKs and notifies or installs them, and
 * showResultNotification reports non-zero outcomes. reportFinishedDownloads, which needs only a
 * Context, later drains the queue and reports each finished task. All text constants come from the
 * strings table, which the static block builds when the class loads.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.JpushResources;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.DownloadStore;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.PackageChecker;
import cn.jpush.android.data.PackageDownloadTask;
import cn.jpush.android.util.DownloadUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
	/**
	 * Holds the 22 text constants (extra keys, actions, messages, resource names) used throughout
	 * the class; it is assigned only once the static block has filled every slot.
	 */
	final static String[] strings;
	DownloadTask currentTask;
	NotificationManager notificationManager;
	private static Bundle cacheBundle;
	/**
	 * Static, so it is shared by every service instance and by static callers such as
	 * reportFinishedDownloads and hasPending; tasks stay in it until a report pass finds them
	 * finished.
	 */
	public static ConcurrentLinkedQueue pendingDownloads = new ConcurrentLinkedQueue();
	private Notification notification;
	Handler uiHandler = new UiHandler(this);
	private DownloadStatusHandler statusHandler;
	private RemoteViews remoteViews;
	/**
	 * These ids stay 0 until onCreate looks them up; a layoutId of 0 or null makes
	 * updateProgressNotification use setLatestEventInfo instead of the custom views.
	 */
	private Integer titleViewId = 0;
	private Integer progressId = 0;
	private Integer iconViewId = 0;
	private Integer textViewId = 0;
	private Integer layoutId = 0;

	/**
	 * Empties the queue in one pass, reports each finished task and re-offers the rest afterwards,
	 * so unfinished tasks are neither lost nor polled twice in the same pass.
	 */
	public static void reportFinishedDownloads(Context context) {
		int size = pendingDownloads.size();
		new StringBuilder(strings[8]).append(size).toString();
		Logger.debug();
		ArrayList<DownloadTask> keptTasks = new ArrayList<>();

		while (true) {
			DownloadTask task;
			while ((task = (DownloadTask) pendingDownloads.poll()) != null) {
				if (task.finished) {
					new StringBuilder(strings[9]).append(task.messageId).toString();
					Logger.debug();
					ServiceInterface.reportDownloaded(context, task);
				} else {
					Logger.verbose();
					keptTasks.add(task);
				}
			}

			// Re-queued only after the drain loop, because offering them inside it would make poll
			// return them again and the loop would never end.
			for (DownloadTask downloadTask : keptTasks) {
				pendingDownloads.offer(downloadTask);
			}
			return;
		}
	}

	public DownloadService() {
		super(strings[10]);
	}

	/**
	 * Reuses one Notification object across calls, so only the first call sets the icon,
	 * timestamp, ongoing flag (2) and lights default (4); later calls change only the content.
	 */
	final void updateProgressNotification(DownloadTask task, int notificationId, long downloaded, long total) {
		if (this.notification == null) {
			this.notification = new Notification();
			this.notification.icon = 17301633;
			this.notification.when = System.currentTimeMillis();
			this.notification.flags = 2;
			this.notification.defaults = 4;
			Intent emptyIntent = new Intent();
			this.notification.contentIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, emptyIntent, 134217728);
		}

		String title = task.title;
		String progressText = strings[0];
		// Computed before total is checked: the first call passes 0 and 0, 0/0 gives NaN and the
		// int cast turns it into 0. With 512 of 2048 bytes, 100 * 0.25 gives 25.
		int percent = (int) (100.0F * ((float) downloaded / (float) total));
		if (total > 0L) {
			progressText = progressText + percent + "";
		}

		if (this.layoutId != null && this.layoutId > 0) {
			// The views are built once per service instance, so the title and icon are set only on
			// the first progress update; later updates change just the percent text and bar.
			if (this.remoteViews == null) {
				this.remoteViews = new RemoteViews(this.getPackageName(), this.layoutId);
				this.remoteViews.setTextViewText(this.titleViewId, title);
				this.remoteViews.setImageViewResource(this.iconViewId, JpushResources.notificationIcon);
			}

			this.remoteViews.setTextViewText(this.textViewId, percent + "");
			this.remoteViews.setProgressBar(this.progressId, 100, percent, false);
			this.notification.contentView = this.remoteViews;
		} else {
			Intent contentIntent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notificationId, contentIntent, 134217728);
			this.notification.setLatestEventInfo(this, title, progressText, pendingIntent);
		}

		this.notificationManager.notify(notificationId, this.notification);
	}

	/**
	 * Chooses between sending the tap to PushReceiver, for an APK that is not yet installed, and a
	 * direct open intent built by DownloadUtil for everything else; viaReceiver tells
	 * NotificationHelper which of the two it received.
	 */
	final void showCompletedNotification(DownloadTask task, boolean installed) {
		boolean sticky = task.isStickyNotification();
		boolean viaReceiver = true;
		Intent intent;
		if (task.isApk() && !installed) {
			intent = new Intent();
			intent.putExtra(strings[4], task);
			intent.setClass(this.getApplicationContext(), PushReceiver.class);
			intent.setAction(strings[1]);
			// The sticky setting picks which follow-up action the receiver will find in nextAction
			// when the notification is tapped.
			if (task.isStickyNotification()) {
				task.nextAction = strings[3];
			} else {
				task.nextAction = strings[2];
			}
		} else {
			intent = DownloadUtil.buildOpenIntent(this.getApplicationContext(), task, false);
			viaReceiver = false;
		}

		// Uses 0 as the second argument, whereas onHandleIntent passes 1 when it asks for the
		// progress notification's id.
		int notificationId = NotificationHelper.getNotificationId(task, 0);
		Notification completedNotification = NotificationHelper.buildNotification(this.getApplicationContext(), notificationId, intent, task, sticky, viaReceiver);
		if (completedNotification != null) {
			this.notificationManager.notify(notificationId, completedNotification);
		} else {
			Logger.error();
		}
	}

	// Shows the outcome of a download; retryable outcomes restart this service when tapped.
	static void showResultNotification(DownloadService service, int notificationId, DownloadTask task, int result) {
		// Flag 2 keeps the notification ongoing; results 2 and 3 switch to flag 4, which makes the
		// alert repeat until the user handles it.
		int flags = 2;
		// Result 0 and rich-content tasks get no notification, and any result other than 1, 2 or 3
		// returns before anything is built.
		if (result != 0 && !task.isRichContent()) {
			String message;
			if (2 == result) {
				message = strings[20];
				flags = 4;
			} else if (3 == result) {
				message = strings[21];
				flags = 4;
			} else {
				if (1 != result) {
					return;
				}
				message = strings[19];
			}

			String title = task.title;
			Intent intent = new Intent();
			if (DownloadTaskRunner.isRetryable(result)) {
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				// retryState is reset before the task is put in the extra, so the restarted
				// service receives the reset state.
				task.retryState = -1;
				intent.putExtra(strings[4], task);
			}

			Notification resultNotification = new Notification();
			resultNotification.icon = android.R.drawable.stat_sys_download_done;
			resultNotification.when = System.currentTimeMillis();
			resultNotification.flags = flags;
			// 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a new notification for the same
			// id replaces the extras of any earlier pending intent.
			PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, 134217728);
			resultNotification.setLatestEventInfo(service.getApplicationContext(), title, message, pendingIntent);
			service.notificationManager.notify(notificationId, resultNotification);
		}
	}

	/**
	 * Only an APK or file task with a non-empty file path gets further handling; any other case is
	 * only logged with its path.
	 */
	static void onDownloadFinished(DownloadService service, DownloadTask task) {
		if (task.isRichContent()) {
			DownloadUtil.openRichContent(service.getApplicationContext(), task);
		} else {
			String filePath = task.getFilePath();
			if (task.isApk() && !TextUtils.isEmpty(filePath)) {
				PackageDownloadTask packageTask = (PackageDownloadTask) task;
				String source = packageTask.hasSource ? packageTask.source : strings[7];
				PackageInfo archiveInfo = null;
				try {
					// 16384 is PackageManager.GET_CONFIGURATIONS; a parse failure is logged and
					// leaves archiveInfo null, so the package name falls back to the empty string.
					archiveInfo = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
				} catch (Exception e) {
					Logger.logException();
				}

				String packageName;
				if (archiveInfo != null) {
					packageName = archiveInfo.packageName;
				} else {
					packageName = "";
				}

				// The name read from the archive wins; the task's declared package name is used
				// only when the archive gave no name and the declared one is not empty.
				DownloadStore.recordDownload(service, task,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageTask.declaredPackageName)
								? packageTask.declaredPackageName : packageName, source);
				// If the target package and version are already present, the completion notice is
				// shown as installed and the notify and install flags are ignored.
				if (PackageChecker.isInstalled(packageTask.targetPackage, packageTask.targetVersion, service.getApplicationContext())) {
					service.showCompletedNotification(task, true);
				} else {
					if (packageTask.notifyOnFinish) {
						service.showCompletedNotification(task, false);
					}

					if (packageTask.installOnFinish) {
						DownloadUtil.installApk(service.getApplicationContext(), filePath);
					}

					if (!packageTask.notifyOnFinish && !packageTask.installOnFinish) {
						Logger.debug();
					}
				}
			} else if (task.isFile() && !TextUtils.isEmpty(filePath)) {
				service.showCompletedNotification(task, false);
			} else {
				new StringBuilder(strings[6]).append(filePath).toString();
				Logger.debug();
			}
		}
	}

	/**
	 * Reads the shared queue size, so it also counts tasks queued by other service instances.
	 */
	public static boolean hasPending() {
		return pendingDownloads.size() > 0;
	}

	public void onCreate() {
		Logger.debug();
		super.onCreate();
		this.statusHandler = new DownloadStatusHandler(this, this.getApplicationContext());
		this.notificationManager = (NotificationManager) this.getSystemService(strings[17]);
		// The bundle is static and created only once, so every DownloadTaskRunner gets the same
		// cache across service restarts.
		if (cacheBundle == null) {
			cacheBundle = new Bundle();
		}

		try {
			// The lookup runs once per instance; if the first lookup returns an empty map,
			// layoutId stays 0 and the default notification layout is used. A map that lacks the
			// key gives null, which updateProgressNotification also treats as no layout.
			if (this.layoutId == 0) {
				HashMap resourceIds = NotificationHelper.getResourceIds(strings[15]
						, new String[]{strings[18]});
				if (resourceIds.size() > 0) {
					this.layoutId = (Integer) resourceIds.get(strings[18]);
				}

				resourceIds = NotificationHelper.getResourceIds(strings[14]
						, new String[]{strings[13], strings[12], strings[16], strings[11]});
				if (resourceIds.size() > 0) {
					this.titleViewId = (Integer) resourceIds.get(strings[13]);
					this.progressId = (Integer) resourceIds.get(strings[12]);
					this.iconViewId = (Integer) resourceIds.get(strings[16]);
					this.textViewId = (Integer) resourceIds.get(strings[11]);
				}
			}
		} catch (Exception e) {
			Logger.logException();
		}

	}

	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	/**
	 * IntentService calls this on its worker thread, one intent at a time, so currentTask refers
	 * only to the task being handled now.
	 */
	protected void onHandleIntent(Intent intent) {
		Logger.debug();
		this.currentTask = (DownloadTask) intent.getSerializableExtra(strings[4]);
		if (this.currentTask == null) {
			Logger.warn();
		} else if (!Environment.getExternalStorageState().equals(strings[5])
				) {
			Logger.warn();
			this.statusHandler.sendEmptyMessage(0);
		} else if (this.currentTask.skipDownload) {
			Logger.debug();
		} else {
			if (this.currentTask.reportOnStart) {
				ServiceInterface.reportAction(this.currentTask.messageId, 1012, this);
			}

			// The contains check keeps a re-sent task, such as one restarted from a retry
			// notification, from being queued twice, as judged by DownloadTask equality.
			if (!pendingDownloads.contains(this.currentTask)) {
				pendingDownloads.offer(this.currentTask);
			}

			// Silent means no progress display: rich content, installed APKs and file tasks are
			// silent; only a not-installed APK, which has just had its progress notification
			// posted at 0 percent, and any other task kind are not.
			boolean silentByDefault = true;
			int notificationId = NotificationHelper.getNotificationId(this.currentTask, 1);
			DownloadTask task = this.currentTask;
			boolean silent;
			if (task.isRichContent()) {
				silent = silentByDefault;
			} else {
				boolean notInstalled = false;
				boolean installed;
				if (task.isApk()) {
					PackageDownloadTask packageTask = (PackageDownloadTask) task;
					if (!PackageChecker.isInstalled(packageTask.targetPackage, packageTask.targetVersion, this)) {
						this.updateProgressNotification(task, notificationId, 0L, 0L);
						installed = false;
					} else {
						installed = true;
					}
				} else {
					installed = notInstalled;
				}

				if (installed || task.isFile()) {
					silent = silentByDefault;
				} else {
					silent = false;
				}
			}

			Thread currentThread = Thread.currentThread();
			// Priority 1 is Thread.MIN_PRIORITY, so the download runs behind other work in the
			// process.
			currentThread.setPriority(1);
			new DownloadTaskRunner(this, this.currentTask, cacheBundle
					, new DownloadCallback(this, silent, notificationId), 3000);
		}
	}

	static {
		// Fills the table one slot per pass: the default branch stores slot 0, each numbered case
		// stores the next slot and sets up the following pass, and case 20 stores slot 21 and
		// publishes the finished array.
		String[] decoded = new String[22];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			boolean skipXor;
			if (length <= 1) {
				skipXor = false;
			} else {
				skipXor = true;
			}

			while (true) {
				if (!skipXor) {
					int keyIndex = position;
					char[] buffer = chars;
					while (true) {
						char original = buffer[position];
						int key;
						// Each char is XORed with a key picked from a five-value cycle by its
						// position modulo 5, so running it twice restores the input.
						switch (keyIndex % 5) {
							case 0:
								key = 78;
								break;
							case 1:
								key = 22;
								break;
							case 2:
								key = 124;
								break;
							case 3:
								key = 22;
								break;
							default:
								key = 96;
								break;
						}

						buffer[position] = (char) (key ^ original);
						position = keyIndex + 1;
						if (length != 0) {
							break;
						}

						buffer = chars;
						keyIndex = position;
						position = length;
					}
					skipXor = true;
					continue;
				}

				// Once the position reaches the end of the buffer, the transformed chars are
				// turned into an interned string and stored in the slot given by index.
				if (length <= position) {
					String value = (new String(chars)).intern();
					switch (state) {
						case 0:
							decoded[index] = value;
							index = 2;
							encoded = "";
							state = 1;
							continue decode;
						case 1:
							decoded[index] = value;
							index = 3;
							encoded = "";
							state = 2;
							continue decode;
						case 2:
							decoded[index] = value;
							index = 4;
							encoded = "";
							state = 3;
							continue decode;
						case 3:
							decoded[index] = value;
							index = 5;
							encoded = "";
							state = 4;
							continue decode;
						case 4:
							decoded[index] = value;
							index = 6;
							encoded = "";
							state = 5;
							continue decode;
						case 5:
							decoded[index] = value;
							index = 7;
							encoded = "";
							state = 6;
							continue decode;
						case 6:
							decoded[index] = value;
							index = 8;
							encoded = "";
							state = 7;
							continue decode;
						case 7:
							decoded[index] = value;
							index = 9;
							encoded = "";
							state = 8;
							continue decode;
						case 8:
							decoded[index] = value;
							index = 10;
							encoded = "";
							state = 9;
							continue decode;
						case 9:
							decoded[index] = value;
							index = 11;
							encoded = "";
							state = 10;
							continue decode;
						case 10:
							decoded[index] = value;
							index = 12;
							encoded = "";
							state = 11;
							continue decode;
						case 11:
							decoded[index] = value;
							index = 13;
							encoded = "";
							state = 12;
							continue decode;
						case 12:
							decoded[index] = value;
							index = 14;
							encoded = "";
							state = 13;
							continue decode;
						case 13:
							decoded[index] = value;
							index = 15;
							encoded = "";
							state = 14;
							continue decode;
						case 14:
							decoded[index] = value;
							index = 16;
							encoded = "";
							state = 15;
							continue decode;
						case 15:
							decoded[index] = value;
							index = 17;
							encoded = "";
							state = 16;
							continue decode;
						case 16:
							decoded[index] = value;
							index = 18;
							encoded = "";
							state = 17;
							continue decode;
						case 17:
							decoded[index] = value;
							index = 19;
							encoded = "";
							state = 18;
							continue decode;
						case 18:
							decoded[index] = value;
							index = 20;
							encoded = "";
							state = 19;
							continue decode;
						case 19:
							decoded[index] = value;
							index = 21;
							encoded = "";
							state = 20;
							continue decode;
						case 20:
							decoded[index] = value;
							strings = decoded;
							break decode;
						default:
							decoded[index] = value;
							index = 1;
							encoded = "";
							state = 0;
							continue decode;
					}
				}

				skipXor = false;
			}
		}
	}
}
