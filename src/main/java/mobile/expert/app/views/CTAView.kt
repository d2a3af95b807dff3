/*
 * A compound view that renders one CtaState. setCtaValue maps the state to the top text, an
 * optional bottom text, a button label and an icon, and stores it in state for getCtaValue and the
 * click listener. The button's clicks go to a CtaClickListener built with this view, while
 * setOnCTAButtonClick only stores the host. The button label is changed under DotAnimationButton's
 * lock, so the change can't interleave with the dot animation's own text updates.
 */
package mobile.expert.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.cta.CtaClickListener
import mobile.expert.app.R

/**
 * The start screen's call-to-action card: a top text, a bottom text and a button that opens the
 * screen the current state points at (CtaClickListener).
 */
class CTAView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The screen that hosts the card; the button does nothing until it is set. */
    interface CtaHost

    /** What the card offers. Only the clean state brings its own bottom text, button text and icon. */
    sealed class CtaState(val topText: String) {
        class CleanState(
            topText: String,
            @StringRes val bottomText: Int,
            @StringRes val buttonText: Int,
            @DrawableRes val icon: Int
        ) : CtaState(topText)

        class BoostCta(topText: String) : CtaState(topText)
        class CoolCta(topText: String) : CtaState(topText)
        class BatteryCta(topText: String) : CtaState(topText)
        class DefaultCta(topText: String) : CtaState(topText)
        class NotificationCta(topText: String) : CtaState(topText)
    }

    /**
     * Null until setCtaValue is first called.
     */
    @JvmField var state: CtaState? = null
    @JvmField var host: CtaHost? = null
    @JvmField val textView: TextView
    private val bottomTextView: TextView
    private val button: DotAnimationButton

    init {
        orientation = VERTICAL
        // Inflating with this view as parent makes the layout's views its children, which is why
        // the findViewById calls below can find them.
        View.inflate(context, R.layout.view_cta, this)
        textView = findViewById(R.id.ctaTopText)
        bottomTextView = findViewById(R.id.ctaBottomText)
        button = findViewById(R.id.ctaButton)
        button.setOnClickListener(CtaClickListener(this))
    }

    fun getCtaValue(): CtaState? = state

    fun setCtaValue(value: CtaState) {
        state = value
        textView.text = value.topText
        // For example, a BoostCta hides the bottom text and labels the button with cta_btn_boost,
        // while a CleanState shows its own bottomText.
        bottomTextView.visibility = if (value is CtaState.CleanState) View.VISIBLE else View.GONE
        if (value is CtaState.CleanState) bottomTextView.setText(value.bottomText)
        // This when is an expression over a sealed class, so it must cover every subclass; a new
        // state won't compile until it gets a label here.
        val buttonText = when (value) {
            is CtaState.CleanState -> value.buttonText
            is CtaState.BoostCta -> R.string.cta_btn_boost
            is CtaState.CoolCta -> R.string.cta_btn_cool
            is CtaState.BatteryCta -> R.string.cta_btn_battery
            is CtaState.NotificationCta -> R.string.cta_btn_notification
            is CtaState.DefaultCta -> R.string.cta_btn_default
        }
        // Every state other than clean uses the scan icon.
        val icon = if (value is CtaState.CleanState) value.icon else R.drawable.ic_start_screen_btn_scan
        // The icon goes on the left; 0 leaves the other three sides empty.
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // The dot animation captures the text again on its next tick.
        synchronized(button.lock) {
            button.setText(buttonText)
            // Without this reset the next tick would rebuild the text from the old label and
            // overwrite the new one.
            button.originalText = null
        }
    }

    fun setOnCTAButtonClick(host: CtaHost) {
        this.host = host
    }
}
