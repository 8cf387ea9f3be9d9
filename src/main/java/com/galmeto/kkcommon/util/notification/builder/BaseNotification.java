/*
 * Builds an Android Notification from settings held in fields. The constructors and the chained
 * setters fill those fields. build() picks the platform builder on API 26+ and the compat builder
 * otherwise. Both paths copy the same fields, fold the sound, vibration and light choices into the
 * defaults bitmask, add any actions, and then call the subclass's customizeBuilder hook for that
 * builder type. After the build, the noClear switch can still change the notification's flags.
 */
package com.galmeto.kkcommon.util.notification.builder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 对Notification简单封装，略过一些不常用的属性
 */
@NBSInstrumented
public abstract class BaseNotification {

	/**
	 * Lock-screen visibility choice, turned into the framework constant by visibility() or
	 * compatVisibility().
	 */
	public enum Visibility {
		PUBLIC, PRIVATE, SECRET
	}

	protected String channelId;
	protected int smallIcon;
	protected int color;// 仅android 5.0以上有效
	protected CharSequence title;
	protected CharSequence text;
	protected PendingIntent contentIntent;
	/**
	 * Read from the app's string resources once, when the object is created.
	 */
	protected CharSequence ticker = AppUtils.getString(R.string.kk_notification_default_ticker);
	protected boolean autoCancel = true;
	/**
	 * Starts with the lights bit. Each builder path then ORs in the sound, vibrate and lights bits
	 * that are switched on, and passes the result to setDefaults.
	 */
	protected int defaults = Notification.DEFAULT_LIGHTS;
	protected int priority = Notification.PRIORITY_DEFAULT;
	protected Uri sound;
	protected int ledColor;
	protected int ledOnMs;
	protected int ledOffMs;
	/**
	 * While a default* switch is true, its custom counterpart (sound, vibratePattern, the led*
	 * values) is ignored.
	 */
	protected boolean defaultSound = true;
	protected boolean defaultVibrate = true;
	protected boolean defaultLights = true;
	protected long[] vibratePattern;
	protected int largeIconRes;
	/**
	 * Zero or negative means the notification uses the moment it is built.
	 */
	protected long when;
	protected boolean showBadge = true;
	protected Visibility visibility = Visibility.PUBLIC;
	protected boolean noClear = false;
	protected boolean ongoing = false;
	/**
	 * Null or empty means the notification gets no action buttons.
	 */
	protected List<Action> actions;

	public static class Action {
		public int icon;
		public CharSequence title;
		public PendingIntent intent;
	}

	/**
	 * Uses channel id "1".
	 */
	public BaseNotification(int smallIcon, CharSequence title, CharSequence text) {
		this("1", smallIcon, title, text);
	}

	public BaseNotification(String channelId, int smallIcon, CharSequence title, CharSequence text) {
		this.channelId = channelId;
		this.smallIcon = smallIcon;
		this.title = title;
		this.text = text;
	}

	public boolean isShowBadge() {
		return showBadge;
	}

	/**
	 * The result is an unchecked cast to the caller's T, so chained calls keep the subclass type.
	 * A T that does not match the runtime class fails with ClassCastException at the assignment. A
	 * null activity sets contentIntent to null.
	 */
	public <T extends BaseNotification> T setContentActivity(Class activity) {
		this.contentIntent = createContentIntent(activity);
		return (T) this;
	}

	public <T extends BaseNotification> T setTicker(CharSequence text) {
		this.ticker = text;
		return (T) this;
	}

	public <T extends BaseNotification> T setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
		return (T) this;
	}

	public <T extends BaseNotification> T setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
		return (T) this;
	}

	@TargetApi(26)
	protected Notification.Builder createBuilder() {
		// Needs API 26 for the channel-aware constructor; only build() on O or later reaches it. A
		// non-positive smallIcon becomes 0, and the large icon is decoded from resources on every
		// call.
		Notification.Builder builder = new Notification.Builder(AppUtils.getAppContext(), channelId)
				.setSmallIcon(smallIcon > 0 ? smallIcon : 0)
				.setColor(color)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setPriority(priority)
				.setWhen(when > 0 ? when : System.currentTimeMillis())
				.setLargeIcon(largeIconRes > 0 ? NBSBitmapFactoryInstrumentation.decodeResource(AppUtils.getAppContext().getResources(), largeIconRes) : null)
				.setTicker(ticker)
				.setAutoCancel(autoCancel)
				.setOngoing(ongoing)
				.setVisibility(visibility(visibility));
		// A custom sound is set only when defaultSound is false and sound is non-null; otherwise
		// the DEFAULT_SOUND bit is used.
		if (defaultSound) {
			defaults |= Notification.DEFAULT_SOUND;
		} else if (sound != null){
			builder.setSound(sound);
		}
		if (defaultVibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		} else if (vibratePattern != null) {
		    builder.setVibrate(vibratePattern);
        }
        if (defaultLights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		} else if (ledColor > 0 || ledOnMs > 0 || ledOffMs > 0) {
			builder.setLights(ledColor, ledOnMs, ledOffMs);
		}
		builder.setDefaults(defaults);
		if (actions != null && actions.size() > 0) {
			for (Action action : actions) {
				builder.addAction(action.icon, action.title, action.intent);
			}
		}
		// The hook runs last, so a subclass can override anything set above.
		customizeBuilder(builder);
		return builder;
	}

	/**
	 * Takes the same steps as createBuilder, using the androidx builder for versions below O.
	 */
	protected NotificationCompat.Builder createCompatBuilder() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtils.getAppContext(), channelId)
				.setSmallIcon(smallIcon > 0 ? smallIcon : 0)
				.setColor(color)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setPriority(priority)
				.setWhen(when > 0 ? when : System.currentTimeMillis())
				.setLargeIcon(largeIconRes > 0 ? NBSBitmapFactoryInstrumentation.decodeResource(AppUtils.getAppContext().getResources(), largeIconRes) : null)
				.setTicker(ticker)
				.setAutoCancel(autoCancel)
				.setOngoing(ongoing)
				.setVisibility(compatVisibility(visibility));
		if (defaultSound) {
			defaults |= Notification.DEFAULT_SOUND;
		} else if (sound != null){
			builder.setSound(sound);
		}
        if (defaultVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        } else if (vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        }
        if (defaultLights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		} else if (ledColor > 0 || ledOnMs > 0 || ledOffMs > 0) {
			builder.setLights(ledColor, ledOnMs, ledOffMs);
		}
		builder.setDefaults(defaults);
		if (actions != null && actions.size() > 0) {
			for (Action action : actions) {
				builder.addAction(action.icon, action.title, action.intent);
			}
		}
		customizeBuilder(builder);
		return builder;
	}

	public Notification build() {
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = createBuilder().build();
		} else {
			notification = createCompatBuilder().build();
		}
		// The flags field is assigned outright, so after this it holds FLAG_FOREGROUND_SERVICE
		// alone.
		if (noClear) {
			notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		}
		return notification;
	}

	/**
	 * Exactly one of the two hooks runs per build(): the one that matches the builder chosen by
	 * SDK level.
	 */
	protected abstract void customizeBuilder(Notification.Builder builder);

	protected abstract void customizeBuilder(NotificationCompat.Builder builder);

	/**
	 * Returns null for a null activity. With request code 0 and FLAG_UPDATE_CURRENT, repeat calls
	 * for the same activity reuse one PendingIntent and refresh its extras.
	 */
	public static PendingIntent createContentIntent(Class activity) {
		if (activity == null) {
			return null;
		}
		Intent intent = new Intent(AppUtils.getAppContext(), activity);
		// NEW_TASK is needed because the intent is started from the application context.
		// SINGLE_TOP with CLEAR_TOP brings an existing instance to the top instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils.getAppContext(), 0, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
						: PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * PUBLIC and any unlisted value fall through to the public constant. A null argument throws
	 * NullPointerException at the switch.
	 */
	private int compatVisibility(Visibility visibility) {
		switch (visibility) {
			case PRIVATE:
				return Notification.VISIBILITY_PRIVATE;
			case SECRET:
				return Notification.VISIBILITY_SECRET;
			case PUBLIC:
			default:
				return Notification.VISIBILITY_PUBLIC;
		}
	}

	private int visibility(Visibility visibility) {
		switch (visibility) {
			case PRIVATE:
				return NotificationCompat.VISIBILITY_PRIVATE;
			case SECRET:
				return NotificationCompat.VISIBILITY_SECRET;
			case PUBLIC:
			default:
				return NotificationCompat.VISIBILITY_PUBLIC;
		}
	}
}
