/*
 * Shows a frameless dialog where the user edits a SelleDor schedule: an interval time and a
 * specific time, each picked from a popup menu, plus phone-unlock and double-tap toggles. The view
 * binding is built by hand, checking each required child view and throwing with the resource name
 * of the first one that is absent. setupViews fills the local setting from the view model through
 * update, then wires handlers that change only that local setting and its labels. Picking a
 * non-default value in one time menu resets the other menu to the default name. The Start button
 * is dimmed until isChange reports a difference from the view model's setting.
 */
package selledor

import ads.AutoWallSettingsAd
import analytics.EventReporter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import base.BaseBindingDialogFragment
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.selledor.data.SelleDorIntervalTimeItem
import com.bralerix.selledor.data.SelleDorSetting
import com.bralerix.selledor.data.SelleDorSpecificTimeItem
import com.bralerix.plugin.ad.AdContainerView
import databinding.FragmentAutoWallSettingsBinding
import extensions.singleClick
import viewmodel.AutoWallViewModel

/**
 * Edits go to a local SelleDorSetting, which is handed to the shared view model on Start and again
 * when the view is destroyed.
 */
class SelleDorSettingsFragment : BaseBindingDialogFragment<FragmentAutoWallSettingsBinding>() {

    /**
     * Scoped to the host activity, so this dialog and the activity's other fragments read and
     * write the same selleDorSetting.
     */
    private val viewModel: AutoWallViewModel by activityViewModels()
    /**
     * Working setting that the controls edit; it is filled from the view model in setupViews
     * before any control reads it.
     */
    private var setting: SelleDorSetting = SelleDorSetting()

    /**
     * Kept so isPopupShowing can tell whether the menu returned by showMenu is still on screen; it
     * is null until the first click on the matching row.
     */
    private var intervalPopup: PopupWindow? = null
    private var specificPopup: PopupWindow? = null

    /**
     * True while either popup is visible, so only one menu can be open at a time; for example,
     * tapping the specific-time row while the interval menu shows does nothing.
     */
    private val isPopupShowing: Boolean
        get() = intervalPopup?.isShowing == true || specificPopup?.isShowing == true

    /**
     * Looks up each required child in turn and sets missingId just before every lookup, so the
     * exception names the first view that is absent. Only some of the found views go into
     * FragmentAutoWallSettingsBinding; the arrows, row layouts and title are checked for presence
     * and then dropped. The root is cast to LinearLayoutCompat, so the layout's root must be that
     * type.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_auto_wall_settings, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.ivDoubleTab
            val ivDoubleTab = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivDoubleTab)
            if (ivDoubleTab != null) {
                missingId = R.id.ivIntervalTimeArrow
                if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivIntervalTimeArrow) != null) {
                    missingId = R.id.ivPhoneUnlock
                    val ivPhoneUnlock = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPhoneUnlock)
                    if (ivPhoneUnlock != null) {
                        missingId = R.id.ivSpecificTimeArrow
                        if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivSpecificTimeArrow) != null) {
                            missingId = R.id.llDoubleTab
                            if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llDoubleTab) != null) {
                                missingId = R.id.llIntervalTime
                                if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llIntervalTime) != null) {
                                    missingId = R.id.llIntervalTimeChoice
                                    val llIntervalTimeChoice =
                                        ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llIntervalTimeChoice)
                                    if (llIntervalTimeChoice != null) {
                                        missingId = R.id.llPhoneUnlock
                                        if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llPhoneUnlock) != null) {
                                            missingId = R.id.llSpecificTime
                                            if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llSpecificTime) != null) {
                                                missingId = R.id.llSpecificTimeChoice
                                                val llSpecificTimeChoice =
                                                    ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llSpecificTimeChoice)
                                                if (llSpecificTimeChoice != null) {
                                                    missingId = R.id.tvIntervalTime
                                                    val tvIntervalTime =
                                                        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvIntervalTime)
                                                    if (tvIntervalTime != null) {
                                                        missingId = R.id.tvSpecificTime
                                                        val tvSpecificTime =
                                                            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSpecificTime)
                                                        if (tvSpecificTime != null) {
                                                            missingId = R.id.tvStart
                                                            val tvStart =
                                                                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvStart)
                                                            if (tvStart != null) {
                                                                missingId = R.id.tvUnlockTitle
                                                                if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvUnlockTitle) != null) {
                                                                    return FragmentAutoWallSettingsBinding(
                                                                        view as LinearLayoutCompat, adContainer,
                                                                        ivDoubleTab, ivPhoneUnlock, llIntervalTimeChoice,
                                                                        llSpecificTimeChoice, tvIntervalTime, tvSpecificTime,
                                                                        tvStart
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, with ivPhoneUnlock absent,
        // missingId still holds R.id.ivPhoneUnlock, and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The local setting is refreshed from the view model first, so every control starts from the
     * same state before the handlers are attached.
     */
    override fun setupViews() {
        setting.update(viewModel.selleDorSetting)
        viewBinding!!.ivPhoneUnlock.isSelected = setting.phoneUnlockEnable
        viewBinding!!.ivDoubleTab.isSelected = setting.doubleTapEnable
        viewBinding!!.tvIntervalTime.text = setting.intervalName
        viewBinding!!.tvSpecificTime.text = setting.specificName
        // Runs after the labels are set, so Start starts dimmed unless isChange already reports a
        // difference.
        updateStartButton()

        viewBinding!!.llIntervalTimeChoice.singleClick {
            if (isPopupShowing) return@singleClick

            // The returned PopupWindow is stored so isPopupShowing can block a second menu; the
            // picked item is cast to the interval type and applied through setIntervalTime.
            intervalPopup = requireContext().showMenu(viewBinding!!.tvIntervalTime, ItemClickListener { item ->
                setIntervalTime(item as SelleDorIntervalTimeItem)
            }, setting.intervalName)
        }
        viewBinding!!.llSpecificTimeChoice.singleClick {
            if (isPopupShowing) return@singleClick

            specificPopup = requireContext().showMenu(viewBinding!!.tvSpecificTime, ItemClickListener { item ->
                setSpecificTime(item as SelleDorSpecificTimeItem)
            }, setting.specificName)
        }
        // The toggles flip only the local setting and the icon's selected state; nothing reaches
        // the view model until Start or onDestroyView.
        viewBinding!!.ivPhoneUnlock.singleClick {
            setting.phoneUnlockEnable = !setting.phoneUnlockEnable
            viewBinding!!.ivPhoneUnlock.isSelected = setting.phoneUnlockEnable
        }
        viewBinding!!.ivDoubleTab.singleClick {
            setting.doubleTapEnable = !setting.doubleTapEnable
            viewBinding!!.ivDoubleTab.isSelected = setting.doubleTapEnable
        }
        viewBinding!!.tvStart.singleClick {
            // Start does nothing when the local setting does not differ from the view model's,
            // which matches the 0.5 alpha set by updateStartButton.
            if (setting.isChange(viewModel.selleDorSetting)) {
                // Hands over the local setting object itself, then enables the feature and closes
                // the dialog.
                viewModel.selleDorSetting = setting
                viewModel.enableSelleDor(true)
                dismiss()
            }
        }
        // The ad is loaded only while the fragment is attached to an activity.
        activity?.let {
            AutoWallSettingsAd.adLoader.loadAd(viewBinding!!.adContainer, it)
        }
    }

    /**
     * Writes the picked name to both the setting and its label, then recomputes the Start button's
     * alpha.
     */
    private fun setIntervalTime(item: SelleDorIntervalTimeItem) {
        setting.intervalName = item.name
        viewBinding!!.tvIntervalTime.text = item.name
        // 选中了间隔时间Item, 特定时间设为默认值
        if (item.name != SelleDorSetting.DEFAULT_TIME_NAME) {
            // The reset item carries DEFAULT_TIME_NAME, so the nested setSpecificTime skips its
            // own reset and the mutual calls stop after one level; picking interval X leaves
            // intervalName as X and specificName as the default.
            setSpecificTime(SelleDorSpecificTimeItem(SelleDorSetting.DEFAULT_TIME_NAME))
        }
        updateStartButton()
    }

    private fun setSpecificTime(item: SelleDorSpecificTimeItem) {
        setting.specificName = item.name
        viewBinding!!.tvSpecificTime.text = item.name
        // 选中了特定时间Item, 间隔时间设为默认值
        if (item.name != SelleDorSetting.DEFAULT_TIME_NAME) {
            // The same one-level stop applies as in setIntervalTime: the default name passed here
            // fails the check there, so each call runs updateStartButton once.
            setIntervalTime(SelleDorIntervalTimeItem(SelleDorSetting.DEFAULT_TIME_NAME, 0L))
        }
        updateStartButton()
    }

    /**
     * Alpha is the only cue given here: 1 when isChange sees a difference from the view model's
     * setting and 0.5 otherwise; whether the button can be clicked is not changed.
     */
    private fun updateStartButton() {
        if (setting.isChange(viewModel.selleDorSetting)) {
            viewBinding!!.tvStart.alpha = 1f
        } else {
            viewBinding!!.tvStart.alpha = 0.5f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog is created, so the frameless style and the
        // KeyboardUnlockDialog theme take effect.
        setStyle(STYLE_NO_FRAME, R.style.KeyboardUnlockDialog)
        // Reports one set_show event each time the fragment is created, carrying the view model's
        // parameters.
        EventReporter.report(
            "selledor", "set_show",
            viewModel.getSCEParam()
        )
    }

    override fun onDestroyView() {
        // Writes the local setting back even when Start was never pressed, so toggles and time
        // picks survive closing the dialog; this happens before super tears down the view.
        viewModel.selleDorSetting = setting
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted, so readSettingFromLocal runs later on the main thread rather than inside
        // onViewCreated.
        view.post {
            viewModel.readSettingFromLocal()
        }
    }
}
