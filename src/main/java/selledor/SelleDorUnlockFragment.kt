/*
 * Shows a frameless dialog where the user picks SelleDor walls from a horizontal list and then
 * starts the feature. The adapter gets two group rows built from the same selleDorItems list: one
 * flagged as the select-all row and one holding the items. Both the adapter's item clicks and the
 * view model's selectSelleDorCount trigger updateButtonState, which sets the Start alpha, may hide
 * the tip and redraws the list. When the items have no value yet, reading the JSON config is
 * posted after the view is created. An ad-unlock cover event raises the view model's unlock count.
 */
package selledor

import adapters.AutoWallAdapter
import ads.AutoWallUnlockAd
import analytics.EventReporter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import base.BaseBindingDialogFragment
import com.common.widgets.HorizontalRecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import databinding.FragmentAutoWallUnlockBinding
import model.AutoWallGroupItem
import utils.ClickUtils
import viewmodel.AutoWallViewModel

class SelleDorUnlockFragment : BaseBindingDialogFragment<FragmentAutoWallUnlockBinding>() {

    /**
     * Activity-scoped, so the items and selection count are the same ones the activity's other
     * fragments see.
     */
    private val viewModel: AutoWallViewModel by activityViewModels()
    /**
     * Created with the fragment, so its list outlives a recreated view; setupViews clears the list
     * before adding rows so no row is added twice.
     */
    private val adapter = AutoWallAdapter()

    /**
     * Uses the same missingId chain as the settings dialog: the first absent child's resource name
     * goes into the exception, and tvUnlockTitle is only checked for presence.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_auto_wall_unlock, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.llSelectTip
            val llSelectTip = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llSelectTip)
            if (llSelectTip != null) {
                missingId = R.id.rvWall
                val rvWall = ViewBindings.findChildViewById<HorizontalRecyclerView>(view, R.id.rvWall)
                if (rvWall != null) {
                    missingId = R.id.tvSelectTip
                    val tvSelectTip = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSelectTip)
                    if (tvSelectTip != null) {
                        missingId = R.id.tvStart
                        val tvStart = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvStart)
                        if (tvStart != null) {
                            missingId = R.id.tvUnlockTitle
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUnlockTitle) != null) {
                                return FragmentAutoWallUnlockBinding(
                                    view as LinearLayoutCompat, adContainer, llSelectTip, rvWall, tvSelectTip, tvStart
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Observed with the fragment as lifecycle owner; every new selection count re-runs
     * updateButtonState.
     */
    override fun observeData() {
        viewModel.selectSelleDorCount.observe(this) {
            updateButtonState()
        }
    }

    override fun setupViews() {
        adapter.onItemClickListener = ItemClickListener { updateButtonState() }
        viewBinding!!.rvWall.layoutManager = LinearLayoutManager(viewBinding!!.rvWall.context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding!!.rvWall.adapter = adapter
        // If the items have no value yet, the list stays empty here, and onViewCreated asks the
        // view model to read them.
        val selleDorItems = viewModel.selleDorItems.value
        if (selleDorItems != null) {
            val selectAllItem = AutoWallGroupItem(selleDorItems, true)
            // Set when at least one item is unselected: with 5 items and 3 selected it is true,
            // and with all 5 selected it is false.
            selectAllItem.isAllSelect = selleDorItems.count { it.isSelect } != selleDorItems.size
            val listItem = AutoWallGroupItem(selleDorItems, false)
            adapter.list.clear()
            adapter.list.add(selectAllItem)
            adapter.list.add(listItem)
            adapter.notifyDataSetChanged()
        }
        updateButtonState()
        // On API 26 and above the tip is limited to one line; older versions keep the layout's
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewBinding!!.tvSelectTip.setLines(1)
        }
        ClickUtils.setSingleClickListener(viewBinding!!.tvStart) {
            viewModel.enableSelleDor(true)
            dismiss()
        }
        // Tied to the view's lifecycle owner; only the ad-unlock callback acts, and the cover show
        // and hide callbacks are empty.
        AdCoverManager.register(viewLifecycleOwner, object : AdCoverManager.Listener {
            override fun onCoverHide() {
            }

            override fun onCoverShow() {
            }

            override fun onCoverAdUnlock() {
                viewModel.increaseUnlockCount()
            }
        })
        activity?.let {
            AutoWallUnlockAd.adLoader.loadAd(viewBinding!!.adContainer, it)
        }
    }

    /**
     * A missing count counts as 0. Above 1 the button is fully opaque and the tip is hidden; at 1
     * or below the button is dimmed and the tip keeps its visibility, so a count of 2 gives alpha
     * 1 and a count of 1 gives 0.5.
     */
    private fun updateButtonState() {
        val selectCount = viewModel.selectSelleDorCount.value ?: 0
        if (selectCount > 1) {
            viewBinding!!.tvStart.alpha = 1f
            viewBinding!!.llSelectTip.isVisible = false
        } else {
            viewBinding!!.tvStart.alpha = 0.5f
        }

        if (adapter.itemCount > 0) {
            // With nothing selected, the first row (the select-all row added in setupViews) is
            // flagged isAllSelect; in both branches the whole list is redrawn.
            if (selectCount <= 0) {
                adapter.list.firstOrNull()?.isAllSelect = true
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.KeyboardUnlockDialog)
        // Reports one select_show event each time the fragment is created, with the view model's
        // parameters.
        EventReporter.report(
            "selledor", "select_show",
            viewModel.getSCEParam()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onViewCreated returns; the config is read only when selleDorItems has no
        // value, so items that are already loaded are not read again.
        view.post {
            val selleDorItems = viewModel.selleDorItems.value
            if (selleDorItems == null) {
                viewModel.readJsonConfig()
            }
        }
    }
}
