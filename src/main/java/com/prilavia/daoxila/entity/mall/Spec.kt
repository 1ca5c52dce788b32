/*
 * One spec with its option values and the current choice, where -1 means nothing is selected.
 */
package com.prilavia.daoxila.entity.mall

data class Spec(val name: String, val value: List<String>) {

    /**
     * Declared in the body, so data class equals, hashCode and copy ignore it.
     */
    var selectedIndex = -1
    var enableList: List<Boolean> = emptyList()

    fun isSelected(): Boolean {
        return selectedIndex != -1
    }
}
