package com.welnevan.androidsdk.session.unread

/**
 * What [com.welnevan.androidsdk.session.CirrusSession.getRedDotter] returns; nothing reads
 * its content.
 */
class RedDotter
