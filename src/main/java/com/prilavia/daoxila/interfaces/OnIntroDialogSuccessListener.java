/*
 * Callback with no arguments, signalling that an intro dialog finished successfully.
 */
package com.prilavia.daoxila.interfaces;

public interface OnIntroDialogSuccessListener {
	public void success();
}
