/*
 * Starts Koin once when the application is created, binding this application as the Android
 * context and loading the modules that getModules returns.
 */
package com.zenvalor.yes_or_no.app

import android.app.Application
import app.di.getModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MApplication)
            modules(
                getModules()
            )
        }
    }
}
