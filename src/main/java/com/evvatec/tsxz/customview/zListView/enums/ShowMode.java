package com.evvatec.tsxz.customview.zListView.enums;

/**
 * How a ZSwipeItem shows its hidden view: PullOut slides it in beside the row, LayDown uncovers it
 * where it lies under the row.
 */
public enum ShowMode {
	LayDown, PullOut
}
