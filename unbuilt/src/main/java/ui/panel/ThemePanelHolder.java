/*
 * Builds the theme menu: three horizontal RecyclerView rows for customized themes, the user's
 * themes and online themes. Each row is backed by a list this holder owns and hands to its
 * adapter. refreshThemes rebuilds the first two lists from ThemeManager. Each starts with an
 * action card, holds at most ten theme cards, and gets a "more" card once the count reaches ten.
 * The holder listens for theme events, so every change rebuilds both lists; the online list gets
 * its store card in the constructor and refreshThemes leaves it alone.
 */
package ui.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.impl.l_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.love.heart.neon.R;
import com.kika.modulesystem.workman.WorkMan;
import com.kika.modulesystem.workman.WorkMode;
import com.bralerix.menu.model.ActionItem;
import com.bralerix.menu.model.KeyboardThemeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adapters.MenuThemeAdapter;

import callback.ResultCallback;

import holder.BaseHolder;

import theme.ThemeConfig;
import theme.ThemeEvents;
import theme.ThemeManager;

import ralvetra.BoundTheme;

public final class ThemePanelHolder extends BaseHolder
        implements ThemeEvents.Listener {
    public Context context;
    public LatinIME latinIME;
    /**
     * The three lists are final and refilled in place; they are the very lists passed to the
     * adapters' constructors.
     */
    public final ArrayList customizedThemes = new ArrayList();
    public final ArrayList myThemes = new ArrayList();
    public final ArrayList onlineThemes = new ArrayList();
    public CustomizedThemesAdapter customizedAdapter;
    public MyThemesAdapter myThemesAdapter;
    public OnlineThemesAdapter onlineThemesAdapter;
    /**
     * Created once and reused as the first card of the my-themes row on every refresh.
     */
    public final l_2 addThemeAction;

    public ThemePanelHolder(Context context, View rootView, LatinIME latinIME) {
        super(rootView);
        this.context = context;
        this.latinIME = latinIME;
        ThemeManager themeManager = ThemeManager.Holder.INSTANCE;
        int colorSuggested = themeManager.getColor("colorSuggested", 0);
        TextView customizedThemeTV = (TextView) rootView.findViewById(R.id.customThemeTV);
        TextView myThemeTV = (TextView) rootView.findViewById(R.id.myThemeTV);
        TextView onlineThemeTV = (TextView) rootView.findViewById(R.id.onlineThemeTV);
        myThemeTV.setTextColor(colorSuggested);
        customizedThemeTV.setTextColor(colorSuggested);
        onlineThemeTV.setTextColor(colorSuggested);
        addThemeAction = new l_2(this, 24);
        androidx.core.widget.a_2 storeAction = new androidx.core.widget.a_2(this, 26);
        // Fills the online row's first card before its adapter is created.
        onlineThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_store, storeAction));
        RecyclerView customizedThemesRecycler = (RecyclerView) rootView.findViewById(R.id.customizedThemesRV);
        CustomizedThemesAdapter customizedThemesAdapter = new CustomizedThemesAdapter(this, customizedThemes, latinIME);
        customizedAdapter = customizedThemesAdapter;
        setupRecycler(customizedThemesRecycler, customizedThemesAdapter);

        RecyclerView myThemesRecycler = (RecyclerView) rootView.findViewById(R.id.myThemesRV);
        MyThemesAdapter myThemesThemesAdapter = new MyThemesAdapter(this, myThemes, latinIME);
        myThemesAdapter = myThemesThemesAdapter;
        setupRecycler(myThemesRecycler, myThemesThemesAdapter);

        RecyclerView onlineThemesRecycler = (RecyclerView) rootView.findViewById(R.id.onlineThemesRV);
        OnlineThemesAdapter onlineThemesThemesAdapter = new OnlineThemesAdapter(this, onlineThemes, latinIME);
        onlineThemesAdapter = onlineThemesThemesAdapter;
        setupRecycler(onlineThemesRecycler, onlineThemesThemesAdapter);
        // Runs a step on WorkMode.IO() and delivers the result on WorkMode.UI() to a
        // ResultCallback built with this holder and 8.
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), androidx.constraintlayout.core.state.a_2.r).submit(WorkMode.UI(), new ResultCallback(this, 8));
        // Fills the rows from whatever ThemeManager holds now. The listener is registered before
        // loadThemes is requested, so any change reported after registration reaches
        // onThemesChanged.
        refreshThemes();
        themeManager.addListener(this);
        themeManager.loadThemes(null);
    }

    public final void setupRecycler(RecyclerView recyclerView, MenuThemeAdapter themesAdapter) {
        // Horizontal and not reversed, and each row gets its own ScrollListener.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(themesAdapter);
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    public final void refreshThemes() {
        ArrayList customThemes = ThemeManager.Holder.INSTANCE.customThemes;
        customizedThemes.clear();
        // The customize action is always the first card, even when there are no custom themes.
        customizedThemes.add(new ActionItem(R.color.accent_color, true, R.drawable.ic_customize, new runner.TargetRunnable(this, 27)));
        int customThemesCount = 0;
        Iterator it = customThemes.iterator();
        while (it.hasNext()) {
            ThemeConfig theme = (ThemeConfig) it.next();
            // The loop keeps iterating past the cap but adds nothing more. Example: 14 custom
            // themes give 1 action card, 10 theme cards and the more card, 12 entries in all;
            // exactly ten themes also add the more card.
            if (customThemesCount < 10) {
                customizedThemes.add(new KeyboardThemeItem(theme));
                customThemesCount++;
            }
        }
        if (customThemesCount >= 10) {
            customizedThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_more, new ThemeMenuAction(this, 0)));
        }
        customizedAdapter.notifyDataSetChanged();
        ThemeManager themeManager = ThemeManager.Holder.INSTANCE;
        ArrayList mine = themeManager.localThemes;
        // This local shadows the onlineThemes field, so ThemeManager's online themes fill the
        // my-themes row, not the online row.
        ArrayList onlineThemes = themeManager.onlineThemes;
        List<BoundTheme> boundThemes = themeManager.getBoundThemes();
        myThemes.clear();
        myThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_add, addThemeAction));
        Iterator it2 = mine.iterator();
        // One counter is shared across local, online and bound themes, filled in that order.
        // Example: 7 local, 5 online and 2 bound give 7 local and 3 online cards, no bound ones,
        // then the more card.
        int myThemesCount = 0;
        while (true) {
            if (it2.hasNext()) {
                ThemeConfig myTheme = (ThemeConfig) it2.next();
                if (myThemesCount < 10) {
                    myThemes.add(new KeyboardThemeItem(myTheme));
                    myThemesCount++;
                }
            } else {
                Iterator it3 = onlineThemes.iterator();
                while (true) {
                    if (it3.hasNext()) {
                        ThemeConfig onlineTheme = (ThemeConfig) it3.next();
                        if (myThemesCount < 10) {
                            myThemes.add(new KeyboardThemeItem(onlineTheme));
                            myThemesCount++;
                        }
                    } else {
                        Iterator it4 = boundThemes.iterator();
                        while (true) {
                            if (it4.hasNext()) {
                                ThemeConfig boundTheme = (ThemeConfig) it4.next();
                                if (myThemesCount < 10) {
                                    myThemes.add(new KeyboardThemeItem(boundTheme));
                                    myThemesCount++;
                                }
                            } else {
                                if (myThemesCount >= 10) {
                                    myThemes.add(new ActionItem(R.drawable.img_card_bg, false, R.drawable.ic_kb_menu_more, new androidx.activity.d_2(this, 27)));
                                }
                                // The my-themes adapter is notified only after all three sources
                                // are merged.
                                myThemesAdapter.notifyDataSetChanged();
                                return ;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds both theme rows on every reported change; the online row's list is left as it is.
     */
    @Override
    public final void onThemesChanged() {
        refreshThemes();
    }
}
