/*
 * Stand-in for Pendo's analytics SDK, which no registry serves: keeps the visitor it is given; it
 * sends nothing anywhere.
 */
package sdk.pendo.io

import android.app.Application

object Pendo {
    class PendoInitParams {
        var accountId: String? = null
        var visitorId: String? = null
    }

    var visitorId: String? = null
        private set

    @JvmStatic
    fun initSDK(application: Application, appKey: String, params: PendoInitParams?) {
        visitorId = params?.visitorId
    }

    @JvmStatic
    fun switchVisitor(visitorId: String?, accountId: String?, visitorData: Map<String, Any>?, accountData: Map<String, Any>?) {
        // Ignores the account and both data maps, which Pendo records.
        this.visitorId = visitorId
    }
}
