package com.prilavia.daoxila.v3.album.type;

/**
 * Whether a picker takes one file or several. Sent between screens by name().
 */
public enum CheckMode {
    MODE_SINGLE,
    MODE_MULTIPLE
}
