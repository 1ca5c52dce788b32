// Stand-in for the VerticalTabLayout library's ITabView (not served by Maven Central): the tab
// description types (icon and title with their builders, and the badge type), as the app's
// adapters build them.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;
import android.view.Gravity;

/**
 * One tab of a vertical tab layout and the descriptions it is built from.
 */
public interface ITabView {

    ITabView setIcon(TabIcon icon);

    ITabView setTitle(TabTitle title);

    ITabView setBadge(TabBadge badge);

    /** Icon drawables for the selected and normal states, where they sit and their size in px. */
    class TabIcon {
        public final int selectedIcon;
        public final int normalIcon;
        public final int iconGravity;
        public final int iconMargin;
        public final int iconWidth;
        public final int iconHeight;

        private TabIcon(Builder b) {
            selectedIcon = b.selectedIcon;
            normalIcon = b.normalIcon;
            iconGravity = b.iconGravity;
            iconMargin = b.iconMargin;
            iconWidth = b.iconWidth;
            iconHeight = b.iconHeight;
        }

        public static class Builder {
            private int selectedIcon;
            private int normalIcon;
            private int iconGravity = Gravity.START;
            private int iconMargin;
            private int iconWidth = -1;
            private int iconHeight = -1;

            public Builder setIcon(int selectIconRes, int normalIconRes) {
                selectedIcon = selectIconRes;
                normalIcon = normalIconRes;
                return this;
            }

            public Builder setIconGravity(int gravity) {
                iconGravity = gravity;
                return this;
            }

            public Builder setIconMargin(int margin) {
                iconMargin = margin;
                return this;
            }

            public Builder setIconSize(int width, int height) {
                iconWidth = width;
                iconHeight = height;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    /** Title text, its size in sp and its colours when selected and not. */
    class TabTitle {
        public final String content;
        public final int textSize;
        public final int selectedColor;
        public final int normalColor;

        private TabTitle(Builder b) {
            content = b.content;
            textSize = b.textSize;
            selectedColor = b.selectedColor;
            normalColor = b.normalColor;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 16;
            private int selectedColor = 0xFFFF4081;
            private int normalColor = Color.GRAY;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                textSize = sizeSp;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                selectedColor = colorSelected;
                normalColor = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** A badge on the tab; the app's adapters give none, so no tab shows one. */
    class TabBadge {
    }
}
