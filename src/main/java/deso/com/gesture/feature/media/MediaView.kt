/*
 * Control-center row that shows what is playing and sends media keys. Every constructor injects
 * controlUtil and mediaViewModel from the application's injector before anything else runs.
 * onFinishInflate wires the three buttons to listeners that share one AudioManager. Attach and
 * detach register and unregister mediaReceiver, whose filter may also include the current player's
 * own metachanged action.
 */
package deso.com.gesture.feature.media

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import dagger.android.HasAndroidInjector
import deso.com.gesture.R
import deso.com.gesture.util.ControlUtil
import javax.inject.Inject

/**
 * Media row of the control center: the playing song, its artist and cover, and the previous,
 * play/pause and next buttons, which send media keys through AudioManager. While attached it
 * listens, through MediaReceiver, for the metadata broadcasts of players.
 */
class MediaView : RelativeLayout {

    @Inject
    lateinit var controlUtil: ControlUtil

    @Inject
    lateinit var mediaViewModel: MediaViewModel

    private val mediaReceiver = MediaReceiver(this)

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each constructor injects. One that skipped it would leave the lateinit fields unset, and the
     * first access to them would throw.
     */
    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inject()
    }

    /** AppComponent's injector map holds MediaView, so the application's injector fills the fields. */
    private fun inject() {
        (context.applicationContext as HasAndroidInjector).androidInjector().inject(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Child views exist only once inflation has finished. The layout must hold all three ids,
        // since a missing one gives a null view here.
        findViewById<View>(R.id.media_previous).setOnClickListener(MediaPreviousClickListener(audioManager))
        findViewById<View>(R.id.media_play_pause).setOnClickListener(MediaPlayPauseClickListener(audioManager))
        findViewById<View>(R.id.media_next).setOnClickListener(MediaNextClickListener(audioManager))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The filter is built on each attach, so a change of mediaViewModel.playerPackage takes
        // effect the next time the row is attached.
        val filter = IntentFilter(ACTION_METADATA_CHANGED)
        // Players that send their own metadata broadcast send it under their package name.
        val playerPackage = mediaViewModel.playerPackage
        if (playerPackage.isNotEmpty()) {
            filter.addAction("$playerPackage.metachanged")
        }
        // The broadcasts come from other apps, so the receiver has to be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mediaReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(mediaReceiver, filter)
        }
    }

    override fun onDetachedFromWindow() {
        // Pairs with the register in onAttachedToWindow. A detach always follows an attach, so the
        // receiver is registered at this point.
        context.unregisterReceiver(mediaReceiver)
        super.onDetachedFromWindow()
    }

    /**
     * Each id is looked up once and the view is kept; a missing view is looked up again next time.
     */
    fun `_$_findCachedViewById`(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Fades and slides the row in from below, or out, over 250 ms like the panel's background;
     * a hide that runs to its end leaves the row invisible.
     */
    fun animateVisibility(isShow: Boolean) {
        // Cancelling drops a running hide without its end action, so a show that interrupts it is
        // not left invisible.
        animate().cancel()
        if (isShow) {
            visibility = View.VISIBLE
            alpha = 0f
            // The row starts one row-height below. Example: a height of 120 px starts at
            // translationY 120 and slides to 0. Before layout the height is 0, so the row only
            // fades.
            translationY = height.toFloat()
            animate().alpha(1f).translationY(0f).setDuration(250).start()
        } else {
            // Starts from the current alpha and offset, so a hide that interrupts a show continues
            // from where the show stopped.
            animate().alpha(0f).translationY(height.toFloat()).setDuration(250)
                    .withEndAction { visibility = View.INVISIBLE }.start()
        }
    }

    companion object {
        /** The metadata broadcast of the stock music player, which other players also send. */
        const val ACTION_METADATA_CHANGED = "com.android.music.metachanged"
    }
}
