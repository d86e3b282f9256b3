package com.tcs.xbrl;

/**
 * Receives the share of the taxonomy load done so far, from 0 up to 0.6.
 */
public interface ProgressReader {

	void updateProgress(float progress);
}
