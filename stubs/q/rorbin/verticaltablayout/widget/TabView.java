// Stand-in for the VerticalTabLayout library's TabView (not served by Maven Central): a checkable
// tab showing an icon and a title in their selected or normal look.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab: an optional icon beside (or above/below) an optional title.
 */
public class TabView extends LinearLayout implements ITabView, Checkable {

    private final ImageView iconView;
    private final TextView titleView;
    private TabIcon icon;
    private TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        addView(iconView);
        addView(titleView);
        iconView.setVisibility(GONE);
        titleView.setVisibility(GONE);
    }

    @Override
    public ITabView setIcon(TabIcon icon) {
        this.icon = icon;
        if (icon == null) {
            iconView.setVisibility(GONE);
            return this;
        }
        iconView.setVisibility(VISIBLE);
        LayoutParams lp = new LayoutParams(icon.iconWidth, icon.iconHeight);
        boolean vertical = icon.iconGravity == Gravity.TOP || icon.iconGravity == Gravity.BOTTOM;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        if (vertical) lp.setMargins(0, icon.iconMargin, 0, icon.iconMargin);
        else lp.setMargins(icon.iconMargin, 0, icon.iconMargin, 0);
        iconView.setLayoutParams(lp);
        removeView(iconView);
        boolean after = icon.iconGravity == Gravity.END || icon.iconGravity == Gravity.BOTTOM;
        addView(iconView, after ? indexOfChild(titleView) + 1 : 0);
        refresh();
        return this;
    }

    @Override
    public ITabView setTitle(TabTitle title) {
        this.title = title;
        titleView.setVisibility(title == null ? GONE : VISIBLE);
        if (title != null) {
            titleView.setText(title.content);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        }
        refresh();
        return this;
    }

    @Override
    public ITabView setBadge(TabBadge badge) {
        // The badge is ignored and nothing is drawn, unlike the library, whose tabs show badges.
        return this;
    }

    private void refresh() {
        if (icon != null) {
            int res = checked ? icon.selectedIcon : icon.normalIcon;
            if (res != 0) iconView.setImageResource(res);
        }
        if (title != null) {
            titleView.setTextColor(checked ? title.selectedColor : title.normalColor);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        refresh();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
