/*
 * Callback that receives a download's completed fraction and a label.
 */
package com.dradeto.smartlite.network;

public interface ProgressListener {
	public void onProgress(float progress, String name);
}
