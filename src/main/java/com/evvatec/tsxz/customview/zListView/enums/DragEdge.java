package com.evvatec.tsxz.customview.zListView.enums;

/**
 * The side of a ZSwipeItem its hidden view comes from: Right opens with a drag to the left,
 * Left with a drag to the right.
 */
public enum DragEdge {
	Left, Right
}
