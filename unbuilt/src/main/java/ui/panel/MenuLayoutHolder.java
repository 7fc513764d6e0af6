/*
 * A menu panel offering four keyboard layouts: normal, split, one-handed and floating. Each is a
 * clickable group with a themed label and a tinted icon. The constructor marks the current choice
 * as activated and shows its selection border. It checks one-hand mode first, then split (only
 * when supported), then a_2.e(), and falls back to normal. A click updates the settings, reloads
 * the layout or calls FloatKeyboardManager as needed, and release then nulls the four groups and
 * closes the menu and layout boards.
 */
package ui.panel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.ikeyboarduirestruct.pageddragdropgrid.SettingsLinearLayout;

import board.BoardType;

import common.AppContext;

import floatmode.FloatKeyboardManager;

import holder.BaseHolder;

import inputboard.InputBoardModule;

import keyboard.LayoutReloader;

import service.ServiceManager;
import service.ServiceName;

import setting.SettingService;

import theme.ThemeManager;

import util.DisplayUtils;

public final class MenuLayoutHolder extends BaseHolder
        implements View.OnClickListener {
    public Context context;
    public ViewGroup normalLayout;
    public ViewGroup splitLayout;
    public ViewGroup oneHandLayout;
    public ViewGroup floatLayout;
    public AppCompatTextView normalText;
    public AppCompatTextView splitText;
    public AppCompatTextView oneHandText;
    public AppCompatTextView floatText;
    public AppCompatImageView normalImg;
    public AppCompatImageView splitImg;
    public AppCompatImageView oneHandImg;
    public AppCompatImageView floatImg;
    /**
     * Theme "colorSuggested" colour, shared by all labels and used to tint every icon.
     */
    public int textColor;
    /**
     * When false, the split group is hidden and split mode is never chosen as the current layout.
     */
    public boolean splitSupported = false;

    public MenuLayoutHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        SettingsLinearLayout layoutRootView = (SettingsLinearLayout) rootView;
        normalLayout = (ViewGroup) layoutRootView.findViewById(androidx.core.R.id.normal);
        splitLayout = (ViewGroup) layoutRootView.findViewById(R.id.split);
        oneHandLayout = (ViewGroup) layoutRootView.findViewById(R.id.one_hand);
        floatLayout = (ViewGroup) layoutRootView.findViewById(R.id.fl_float);
        normalText = (AppCompatTextView) layoutRootView.findViewById(R.id.normal_text);
        splitText = (AppCompatTextView) layoutRootView.findViewById(R.id.split_text);
        oneHandText = (AppCompatTextView) layoutRootView.findViewById(R.id.one_hand_text);
        floatText = (AppCompatTextView) layoutRootView.findViewById(R.id.float_text);
        normalImg = (AppCompatImageView) layoutRootView.findViewById(R.id.normal_img);
        splitImg = (AppCompatImageView) layoutRootView.findViewById(R.id.split_img);
        oneHandImg = (AppCompatImageView) layoutRootView.findViewById(R.id.one_hand_img);
        floatImg = (AppCompatImageView) layoutRootView.findViewById(R.id.float_img);
        // All four groups share this holder as their listener, so onClick tells them apart by view
        // id.
        normalLayout.setOnClickListener(this);
        splitLayout.setOnClickListener(this);
        oneHandLayout.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        splitSupported = AppContext.isSplitEnabled();
        textColor = ThemeManager.Holder.INSTANCE.getColor("colorSuggested", 0);
        normalText.setTextColor(textColor);
        splitText.setTextColor(textColor);
        oneHandText.setTextColor(textColor);
        floatText.setTextColor(textColor);
        setMenuIcon(normalImg, R.drawable.menu_layout_normal);
        setMenuIcon(splitImg, R.drawable.menu_layout_slip);
        setMenuIcon(oneHandImg, R.drawable.menu_layout_one_hand);
        setMenuIcon(floatImg, R.drawable.menu_layout_float);
        SettingService serviceSetting = (SettingService) ServiceManager.getService(ServiceName.SERVICE_SETTING);
        // Clears every group first so exactly one ends up activated by the branch below.
        normalLayout.setActivated(false);
        splitLayout.setActivated(false);
        oneHandLayout.setActivated(false);
        floatLayout.setActivated(false);
        if (!splitSupported) {
            splitLayout.setVisibility(View.GONE);
        }
        // The selection border is inset 35 dp on wide screens and 12 dp otherwise, the same on all
        // four sides.
        int borderMargin = SettingService.isWideScreen() ? DisplayUtils.dpToPx(this.context, 35.0f) : DisplayUtils.dpToPx(this.context, 12.0f);
        View selectedBorder;
        // Precedence when several modes are set: one-hand, then split, then a_2.e(), then normal.
        if (SettingService.isOneHandMode()) {
            oneHandLayout.setActivated(true);
            selectedBorder = layoutRootView.findViewById(R.id.one_hand_selected);
        } else if (splitSupported && serviceSetting.isSplitMode()) {
            splitLayout.setActivated(true);
            selectedBorder = layoutRootView.findViewById(R.id.split_selected);
        } else if (androidx.constraintlayout.core.parser.a_2.e()) {
            floatLayout.setActivated(true);
            selectedBorder = layoutRootView.findViewById(R.id.float_selected);
        } else {
            normalLayout.setActivated(true);
            selectedBorder = layoutRootView.findViewById(R.id.normal_selected);
        }
        // The cast requires the border's parent to give it MarginLayoutParams; any other kind
        // throws ClassCastException.
        ViewGroup.LayoutParams layoutParams = selectedBorder.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(borderMargin, borderMargin, borderMargin, borderMargin);
        selectedBorder.setLayoutParams(layoutParams);
        selectedBorder.setVisibility(View.VISIBLE);
    }

    /**
     * After this runs, onClick's null check means any later click on this holder only calls
     * release again.
     */
    public final void release() {
        normalLayout = null;
        splitLayout = null;
        oneHandLayout = null;
        floatLayout = null;
        AppContext.closeBoard(BoardType.BOARD_MENU);
        AppContext.closeBoard(BoardType.BOARD_LAYOUT);
    }

    /**
     * A null image view is skipped. The drawable is tinted with MULTIPLY, so white areas take on
     * textColor and black areas stay black.
     */
    public final void setMenuIcon(AppCompatImageView imageView, int resource) {
        if (imageView == null)
            return ;
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resource, null);
        if (drawable != null) {
            drawable.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(drawable);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BoardType inputType = BoardType.BOARD_INPUT;
        // Without a context, the menu is simply closed.
        if (context == null) {
            release();
            return ;
        }
        if (normalLayout == null || splitLayout == null || oneHandLayout == null || floatLayout == null) {
            release();
            return ;
        }
        normalLayout.setActivated(false);
        splitLayout.setActivated(false);
        oneHandLayout.setActivated(false);
        floatLayout.setActivated(false);
        // Read before any setting changes, so every case below compares against the mode that was
        // active when the user tapped.
        boolean wasOneHandMode = SettingService.isOneHandMode();
        // Highlights the tapped group after all four were cleared.
        view.setActivated(true);
        SettingService serviceSetting = (SettingService) ServiceManager.getService(ServiceName.SERVICE_SETTING);
        switch (view.getId()) {
            // When a_2.e() is true, choosing normal only calls setFloatMode(false) and returns at
            // once.
            case androidx.core.R.id.normal:
                if (androidx.constraintlayout.core.parser.a_2.e()) {
                    FloatKeyboardManager.getInstance().setFloatMode(false);
                    return ;
                }
                // Leaving one-hand mode clears the setting and calls LatinIME.k.c_3.l(). It then
                // shows the input board and switches its module back to normal when the module
                // exists.
                if (wasOneHandMode) {
                    SettingService.setOneHandMode(Boolean.FALSE);
                    LatinIME.k.c_3.l();
                    AppContext.showBoard(inputType, null);
                    InputBoardModule normalInputBoard = (InputBoardModule) AppContext.getBoardModule(inputType);
                    if (normalInputBoard != null) {
                        normalInputBoard.switchToNormal();
                    }
                }
                // Leaving split mode needs a layout reload and a switcher refresh for the change
                // to take effect.
                if (serviceSetting.isSplitMode()) {
                    serviceSetting.setSplitMode(false);
                    LayoutReloader.reload();
                    AppContext.getKeyboardSwitcher().refresh();
                    break;
                }
                break;
            case R.id.one_hand:
                // Choosing one-hand again while it is already on does nothing.
                if (wasOneHandMode)
                    return;
                // When a_2.e() is true, the one-hand setting is stored first and then
                // setFloatMode(false) is called, returning at once.
                if (androidx.constraintlayout.core.parser.a_2.e()) {
                    SettingService.setOneHandMode(Boolean.TRUE);
                    FloatKeyboardManager.getInstance().setFloatMode(false);
                    return ;
                }
                // Split is turned off and the layout reloaded before one-hand is enabled, so the
                // two modes are never set together.
                if (serviceSetting.isSplitMode()) {
                    serviceSetting.setSplitMode(false);
                    LayoutReloader.reload();
                }
                SettingService.setOneHandMode(Boolean.TRUE);
                LatinIME.k.c_3.l();
                AppContext.showBoard(inputType, null);
                InputBoardModule oneHandInputBoard = (InputBoardModule) AppContext.getBoardModule(inputType);
                if (oneHandInputBoard != null) {
                    oneHandInputBoard.switchToOneHand();
                    break;
                }
                break;
            case R.id.split:
                // Already split: nothing changes, but release still runs.
                if (serviceSetting.isSplitMode())
                    break;
                if (androidx.constraintlayout.core.parser.a_2.e())
                    FloatKeyboardManager.getInstance().setFloatMode(false);
                if (wasOneHandMode) {
                    LatinIME.k.c_3.l();
                    AppContext.showBoard(inputType, null);
                    SettingService.setOneHandMode(Boolean.FALSE);
                    InputBoardModule splitInputBoard = (InputBoardModule) AppContext.getBoardModule(inputType);
                    if (splitInputBoard != null) {
                        splitInputBoard.switchToNormal();
                    }
                }
                // Split is enabled only after one-hand mode has been cleared above.
                serviceSetting.setSplitMode(true);
                LayoutReloader.reload();
                AppContext.getKeyboardSwitcher().refresh();
                break;
            case R.id.fl_float:
                // When a_2.e() is true, the float choice returns at once.
                if (androidx.constraintlayout.core.parser.a_2.e())
                    return ;
                // Split and one-hand settings are cleared before setFloatMode(true). One-hand is
                // turned off here without switching the input board.
                if (serviceSetting.isSplitMode()) {
                    serviceSetting.setSplitMode(false);
                    LayoutReloader.reload();
                }
                if (wasOneHandMode)
                    SettingService.setOneHandMode(Boolean.FALSE);
                FloatKeyboardManager.getInstance().setFloatMode(true);
                break;
        }
        // Reached by every branch that breaks rather than returns.
        release();
    }
}
