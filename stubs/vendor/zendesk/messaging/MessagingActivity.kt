/*
 * Stand-in for Zendesk's messaging SDK, which no registry serves: a screen that shows the bot's
 * name; no conversation reaches any agent.
 */
package zendesk.messaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/**
 * The builder keeps only the bot label and passes it to the screen as an intent extra; unlike the
 * SDK, it ignores the engines, the multiline option and the configurations.
 */
interface Engine

interface Configuration

class MessagingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra(BOT_LABEL) })
    }

    class Builder {
        private var botLabel = ""

        fun withEngines(vararg engines: Engine) = this
        fun withMultilineResponseOptionsEnabled(enabled: Boolean) = this
        fun withBotLabelString(label: String) = apply { botLabel = label }

        fun show(context: Context, vararg configurations: Configuration) {
            context.startActivity(Intent(context, MessagingActivity::class.java).putExtra(BOT_LABEL, botLabel))
        }
    }

    companion object {
        private const val BOT_LABEL = "bot_label"

        @JvmStatic
        fun builder() = Builder()
    }
}
