/*
 * Posts a notification that opens MainActivity, after first sending a local filter_notification
 * broadcast to receivers in the same process. showNotification builds the tap intent and creates
 * the channel on API 26 and later through setupNotificationChannels. It then posts through
 * NotificationManager. The singleton keeps one notification id for as long as the process lives,
 * so later calls replace the shown notification instead of adding new ones.
 */
package kz.galraro.islam.utils.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Random
import kz.galraro.islam.MainActivity
import kz.galraro.islam.R

object NotificationHelper {
    private var notificationId: Int? = null

    fun showNotification(applicationContext: Context, title: String) {
        val local = LocalBroadcastManager.getInstance(applicationContext)
        local.sendBroadcast(Intent("filter_notification"))

        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.putExtra("notification", true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A random action makes each intent distinct for PendingIntent matching, which ignores
        // extras. This keeps an earlier one-shot pending intent from being matched again.
        notificationIntent.action = Random().nextInt(60000).toString()

        val intent =
            PendingIntent.getActivity(
                applicationContext, Random().nextInt(60000), notificationIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
        val channelId =
            applicationContext.getString(R.string.default_notification_channel_id)
        val channelName =
            applicationContext.getString(R.string.default_notification_channel_id)
        val notificationManager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannels(channelId, channelName, notificationManager)
        }
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(applicationContext, channelId)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText(title)
            .setAutoCancel(true)
            .setSound(uri)
        builder.setContentIntent(intent)
        // The id is drawn once from the range 0 to 59999 and then kept, so every notification from
        // this process shares it. The 222 fallback is not reached once this assignment has run.
        if (notificationId == null) {
            notificationId = Random().nextInt(60000)
        }
        notificationManager.notify(notificationId ?: 222, builder.build())
    }

    /**
     * Runs on every notification. Creating a channel with an existing id does not change that
     * channel's importance or other user-adjustable settings.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setupNotificationChannels(
        channelId: String,
        channelName: String,
        notificationManager: NotificationManager
    ) {
        val adminChannel = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        )
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.GREEN
        adminChannel.enableVibration(true)
        notificationManager.createNotificationChannel(adminChannel)
    }
}
