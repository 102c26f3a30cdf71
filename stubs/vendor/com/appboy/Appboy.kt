/*
 * Stand-in for Braze's (Appboy) marketing SDK, which no registry serves: keeps the configuration it
 * is given and the current user id; it sends nothing anywhere.
 */
package com.appboy

import android.content.Context
import com.appboy.configuration.AppboyConfig

class Appboy private constructor(val config: AppboyConfig?) {

    class AppboyUser(val userId: String)

    var currentUser: AppboyUser? = null
        private set

    fun changeUser(userId: String?) {
        // A null id clears the user here; Braze keeps the current user instead.
        currentUser = userId?.let { AppboyUser(it) }
    }

    companion object {
        private var config: AppboyConfig? = null
        private var instance: Appboy? = null

        @JvmStatic
        fun configure(context: Context, config: AppboyConfig?): Boolean {
            this.config = config
            instance = null
            return true
        }

        @JvmStatic
        fun getInstance(context: Context): Appboy = instance ?: Appboy(config).also { instance = it }
    }
}
