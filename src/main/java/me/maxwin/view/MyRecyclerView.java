/*
 * Adds no behaviour to RecyclerView, only the two constructors that code and XML layouts use, so
 * it can be named in layouts under this package.
 */
package me.maxwin.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The picture strip of the publish screens (a RecyclerView given a horizontal LinearLayoutManager
 * and a MyRecylerAdapter by its callers).
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
