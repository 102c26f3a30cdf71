/*
 * Stand-in for New Relic's Android agent, which no registry serves: the instrumentation marker
 * and wrappers the code calls, doing the plain work without measuring anything.
 */
package com.newrelic.agent.android.instrumentation

import android.graphics.Bitmap
import android.graphics.BitmapFactory

annotation class Instrumented

object BitmapFactoryInstrumentation {
    @JvmStatic
    fun decodeFile(path: String?, options: BitmapFactory.Options?): Bitmap? = BitmapFactory.decodeFile(path, options)

    @JvmStatic
    fun decodeFile(path: String?): Bitmap = BitmapFactory.decodeFile(path)
}
