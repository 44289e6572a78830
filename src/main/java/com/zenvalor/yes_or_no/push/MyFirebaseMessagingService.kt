/*
 * Receives Firebase Cloud Messaging callbacks and only logs them, after the base class has handled
 * each one. Every incoming message and every refreshed registration token is written to the debug
 * log under the FCMToken tag.
 */
package com.zenvalor.yes_or_no.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.KoinComponent

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d("FCMToken", message.toString())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FCMToken", token)
    }

    companion object

}
