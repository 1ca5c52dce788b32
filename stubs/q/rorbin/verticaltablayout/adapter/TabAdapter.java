// Stand-in for the VerticalTabLayout library's TabAdapter (not served by Maven Central): the
// members that the app's VerticalTabLayout and its adapters use.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

/**
 * Supplies the tabs of a vertical tab layout: their count, and each tab's icon, title, badge and
 * background resource (-1 for none).
 */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
