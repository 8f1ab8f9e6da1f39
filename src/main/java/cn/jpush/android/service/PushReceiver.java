/*
 * Routes each broadcast the app receives to push, download, install or connectivity handling by
 * comparing the intent action against entries of the decoded strings table. Package actions look
 * up a stored download record, report numeric status codes through ServiceInterface and show a
 * notification. A download-finished action opens the saved file in an activity. Notification
 * actions either show a styled toast or forward the extras as a permission-restricted broadcast.
 * Connectivity changes set the shared DownloadTaskRunner.networkAvailable flag, and a connection
 * also shows the static pendingData when it is set.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.JpushResources;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.DownloadStore;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.PackageChecker;
import cn.jpush.android.data.PackageDownloadTask;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.BootInitializer;
import cn.jpush.android.util.BootRecovery;
import cn.jpush.android.util.DownloadUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Filled once by the static block; the indices used in onReceive pick action names, extra keys
     * and text fragments, so reordering entries changes which branch matches.
     */
    private static final String[] strings;
    /**
     * Static so it outlives the receiver instance Android creates per broadcast; read on every
     * connection event.
     */
    public static DownloadTask pendingData;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Decoding in index order keeps decoded[i] paired with encoded[i].
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        pendingData = null;
    }

    // Reverses the XOR applied to the encoded literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        // intern makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
            return;
        }
        String action = null;
        // A NullPointerException while reading or logging the action ends handling without
        // processing anything.
        try {
            action = intent.getAction();
            new StringBuilder(strings[10]).append(action).toString();
            Logger.debug();
        } catch (NullPointerException e) {
        	Logger.debug();
            return;
        }
        // Nothing below runs when JpushResources.isValid rejects the application context.
        if (!JpushResources.isValid(context.getApplicationContext())){
        	return;
        }
		if (action == null){
			return;
		}else if(action.equals(strings[35])){
			// Initialization and recovery run first; the push service start is scheduled 500 ms
			// later only when PushService reports it enabled, otherwise this is just logged.
			BootInitializer.init(context);
			BootRecovery.recover(context);
			if(PushService.isEnabled()) {
				ServiceInterface.startPushServiceDelayed(context, 500);
			} else {
				Logger.info();
			}
		}else if (action.equals(strings[23])) {
			// Stripping the strings[29] prefix from the data string yields the product id, which
			// keys the stored download record.
			final String productid = intent.getDataString().replace(strings[29], "");
			String apk = DownloadStore.getRecord(context, productid);
			// The message is sent whether or not a record exists.
			ServiceInterface.sendMessage(context, MessageFactory.create(productid));
			try {
				if (!TextUtils.isEmpty(apk)) {
					// The record parts are read by position: id first, then path, then task id,
					// and missing trailing parts stay empty; a one-part record gives path "" and
					// taskid "".
					String[] parts = apk.split("");
					if (parts.length > 0) {
						String id = parts[0];
						String path = "";
						String taskid = "";
						// Status 1002 is reported before any verification.
						ServiceInterface.reportStatus(id, 1002, context);
						if (parts.length >= 2) {
							path = parts[1];
						}
						if (parts.length >= 3) {
							taskid = parts[2];
						}
						Logger.error();
						// Verification is skipped when path equals strings[41]; a failed check
						// reports 1100, yet the notification below is still shown.
						if (!path.equals(strings[41])
								&& !DownloadUtil.verifyPackage(context, productid, path)) {
							Logger.debug();
							ServiceInterface.reportStatus(id, 1100, context);
						}
						// Keyed by the task id when present, otherwise by the record id.
						NotificationHelper.showNotification(
								context, StringUtils.isEmpty(taskid) ? id : taskid);
					}
				}
			} catch (Exception e) {
				e.getMessage();
				Logger.error();
			}
		} 
		else if(action.equals(strings[32])) {
			final String pid = intent.getDataString().replace(strings[29], "");
			ServiceInterface.sendMessage(context, MessageFactory.createAlternate(pid));
		}
		else if (action.equals(strings[5])) {
			// Both pushSwitch and isEnabled must hold to start the service.
			if(PushService.pushSwitch && PushService.isEnabled()) {
				ServiceInterface.startPushService(context);
			}
		}
		else if (action.equals(strings[18])) {
			// A null or invalid task returns before any status is reported.
			DownloadTask task = (DownloadTask)intent.getSerializableExtra(strings[30]);
			if (task == null || !task.isValid()) {
				return;
			}

			ServiceInterface.reportStatus(task.messageId, 1015, context);

			// This branch requires the extra to be a PackageDownloadTask; any other DownloadTask
			// subclass throws ClassCastException.
			PackageDownloadTask pt = (PackageDownloadTask)task;
			
			Intent openfileIntent = new Intent();
			// Android requires FLAG_ACTIVITY_NEW_TASK when a receiver's context starts an
			// activity.
			openfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openfileIntent.setAction(strings[12]);
			File f = new File(pt.filePath);
			// The saved file is passed as a file Uri with the strings[21] MIME type.
			openfileIntent.setDataAndType(Uri.fromFile(f), strings[21]);
			context.startActivity(openfileIntent);
		}
		else if(action.startsWith(strings[3])) {
			// The id defaults to 0, and only id 0 passes through the stopped and allowed checks;
			// any nonzero id skips both.
			int id = intent.getIntExtra(strings[6], 0);
			new StringBuilder(strings[43]).append(id).toString();
			Logger.debug();
			if(id == 0) {
				if(ServiceInterface.isStopped(context)) {
					Logger.info();
					return;
				}
				if (!DownloadUtil.isAllowed(context)) {
					Logger.info();
					return;
				}
			}
			
			String apk = intent.getStringExtra(strings[4]);
			if(!StringUtils.isEmpty(apk)) {
				String source = intent.getStringExtra(strings[15]);
				String title = intent.getStringExtra(strings[31]);
				String icon = intent.getStringExtra(strings[13]);
				PushEntity info = PackageChecker
					.load(context, apk, title, source, icon);
				// A null entity is only logged, so the broadcast keeps going to other receivers.
				if(info == null) {
					Logger.warn();
				}
				else {
					if(info.pending){
						info.handled = true;
						PackageChecker.save(context, info);
					}
					// abortBroadcast stops lower-priority receivers of an ordered broadcast once
					// the entity is handled.
					this.abortBroadcast();
				}
			}
			
		}
        else if (action.startsWith(strings[8])) {
            // This boolean extra chooses between showing a toast and forwarding the extras.
            if (intent.getBooleanExtra(strings[0], false)) {
                // Only show a toast
                String title = intent.getStringExtra(strings[39]);
                int type = intent.getIntExtra(strings[22], -1);
                // A missing type (-1) gives a plain long toast whose text is replaced by the
                // strings[1] extra when that is non-empty.
                if (type == -1) {
                    String s = intent.getStringExtra(strings[1]);

                    Toast mToast = Toast.makeText(context, title, 1);
                    View view = mToast.getView();
                    // Styling relies on the toast view being a LinearLayout whose first child is a
                    // TextView; any other layout, or a null view, shows the toast unstyled.
                    if (view instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) view;
                        View view2 = ll.getChildAt(0);
                        if (view2 instanceof TextView) {
                            TextView tv = (TextView) view2;
                            if(!StringUtils.isEmpty(s)) {
                                tv.setText(s);
                            }
                            tv.setTextSize(13);
                        }
                    }
                    mToast.show();

                } else {
                    // Types 1 and 2 swap in their own second and fourth fragments; other types
                    // keep strings[44] and strings[42], and the third fragment is always
                    // strings[7].
                    if(!StringUtils.isEmpty(title)) {
                        String firstString = strings[25];
                        String secondString = strings[44];
                        String thirdString = strings[7];
                        String fouthString = strings[42];
                        switch (type) {
                            case 1: {
                                secondString = strings[20];
                                thirdString = strings[7];
                                fouthString = strings[40];
                                break;
                            }
                            case 2: {
                                secondString = strings[27];
                                thirdString = strings[7];
                                fouthString = strings[19];
                                break;
                            }
                            default:
                                break;
                        }

                        StringBuilder sbuilder = new StringBuilder();
                        sbuilder.append(firstString).append(title).append(secondString).append(thirdString)
                                .append(fouthString).append(strings[17]);
                        SpannableStringBuilder sStringBuilder = new SpannableStringBuilder(sbuilder);
                        // Offsets follow the concatenation order: with a 2-char first fragment and
                        // a 2-char title, the title span covers [2,4); a 5-char second fragment
                        // then gives [6,9), skipping its first two chars; a 1-char third and
                        // 3-char fourth colour [10,13), leaving the third uncoloured.
                        int len1 = firstString.length();
                        int len2 = len1 + title.length();
                        sStringBuilder.setSpan(new ForegroundColorSpan(-13527041), len1,
                                len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int len3 = len2 + 2;
                        int len4 = len3 + secondString.length() - 2;
                        sStringBuilder.setSpan(new ForegroundColorSpan(-13527041), len3,
                                len4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int len5 = len4 + thirdString.length();
                        int len6 = len5 + fouthString.length();
                        sStringBuilder.setSpan(new ForegroundColorSpan(-13527041), len5,
                                len6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Toast mToast = Toast.makeText(context, title, 1);
                        View view = mToast.getView();
                        if (view instanceof LinearLayout) {
                            LinearLayout ll = (LinearLayout) view;
                            View view2 = ll.getChildAt(0);
                            if (view2 instanceof TextView) {
                                TextView tv = (TextView) view2;
                                if(sStringBuilder != null) {
                                    tv.setText(sStringBuilder);
                                }
                                tv.setTextSize(13);
                            }
                        }
                        mToast.show();
                    }
                }

            } else {
                // A non-empty package reports 1000 unless the type is exactly the empty string; a
                // null type also reports, because "".equals(null) is false.
                String pkg = intent.getStringExtra(strings[33]);
                if(!StringUtils.isEmpty(pkg)) {
                    String type = intent.getStringExtra(strings[34]);
                    new StringBuilder(strings[37]).append(type).toString();
                    Logger.debug();
                    if (!"".equals(type)) {
                        ServiceInterface.reportStatus(pkg, 1000, context);
                    }
                }

                // When no receiver for strings[11] is registered, nothing is forwarded and
                // onReceiverMissing runs instead.
                if(!DownloadUtil.hasReceiver(context, strings[11], true)) {
                    Logger.verbose(strings[46], strings[26]);
                    DownloadUtil.onReceiverMissing(context);
                } else {
                    Intent nIntent = new Intent(strings[11]);
                    nIntent.putExtras(intent.getExtras());
                    String categoryName = intent
                            .getStringExtra(strings[9]);
                    // The category defaults to this app's package name, and the permission is that
                    // category plus strings[24], so only holders of it receive the forwarded
                    // broadcast.
                    if (StringUtils.isEmpty(categoryName)) {
                        categoryName = context.getPackageName();
                    }
                    nIntent.addCategory(categoryName);
                    new StringBuilder(strings[38]).append(categoryName).toString();
                    Logger.info();
                    context.sendBroadcast(nIntent,
                            categoryName + strings[24]);
                }
            }
        }
        else if(action.equalsIgnoreCase(strings[2])) {
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(strings[36]);
			if (info != null) {
				new StringBuilder(strings[28]).append(info.toString()).toString();
				Logger.debug();
				// When this extra is true, the disconnected path runs whatever the NetworkInfo
				// state is.
				boolean noConnection =
                    intent.getBooleanExtra(strings[16], false);

				if (noConnection) {
					Logger.verbose();
					// DownloadTaskRunner reads this static flag to decide whether the network is
					// usable.
					DownloadTaskRunner.networkAvailable = false;
					ServiceInterface.onNetworkDisconnected(context);
				} else if (NetworkInfo.State.CONNECTED == info.getState()) {
					ServiceInterface.onNetworkConnected(context);
                    Logger.verbose();
					DownloadTaskRunner.networkAvailable = true;
					// Finished downloads are reported only when DownloadService has pending
					// entries.
					if(DownloadService.hasPending()) {
						DownloadService.reportFinishedDownloads(context);
					}
                    if (PushService.wakeupSwitch) {
                        // A push-service restart is scheduled 3000 ms after connecting, only when
                        // wakeupSwitch is set.
                        ServiceInterface.startPushServiceDelayed(context, 3000);
                    }
                    // pendingData is not cleared here, so it is shown again on every later
                    // connection while it stays set.
                    if (pendingData != null) {
                    	NotificationHelper.showPendingNotification(context, pendingData);
                    }
				} else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
					Logger.verbose();
					DownloadTaskRunner.networkAvailable = false;
					ServiceInterface.onNetworkDisconnected(context);
				} else {
					// Any other state, such as connecting, is only logged.
					new StringBuilder(strings[14]).append(info.getState()).append(strings[45]).toString();
                    Logger.verbose();
				}
			}
		}
	}
}
