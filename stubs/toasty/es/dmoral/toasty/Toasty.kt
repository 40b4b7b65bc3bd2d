package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

/**
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry serves: only the calls the
 * app makes. Each kind is a plain Toast with the message as given.
 */
object Toasty {
    fun normal(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)

    fun info(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)

    /**
     * Toasty shows this red with an icon; this stub shows neither.
     */
    fun error(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)
}
