/*
 * Factory for the three image-picking builders, one per selection mode.
 */
package com.prilavia.daoxila.v3.album.core.choice;

public interface Choice<Multiple, Single, MultiCrop> {
    Multiple multipleCheck();

    Single singleCheck();

    MultiCrop multipleCropCheck();
}
