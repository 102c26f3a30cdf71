package logging.util

import timber.log.Timber

/**
 * Logs this text at debug level.
 */
fun String.log() = Timber.d(this)
