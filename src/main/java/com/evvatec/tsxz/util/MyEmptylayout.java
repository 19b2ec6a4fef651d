/*
 * Decides which placeholder a list shows by moving AbsListView's empty-view slot between three
 * inflated views. The constructor inserts them beside the list, hands the error view to the
 * subclass, and starts in the loading state. The show methods call use, which hides the other two
 * and names the chosen one as the list's empty view, so AbsListView switches between list and view
 * as the adapter's row count changes.
 */
package com.evvatec.tsxz.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Shows an empty, loading or error view in place of a list (or grid) that has no rows.
 * The three views are inflated next to the list, with its layout params, and the one in force is
 * the list's empty view: the list shows whenever its adapter has rows and that view otherwise.
 * Until showView, showEmptyView or showErrorView is called the loading view is the one.
 * The subclass gets the error view once, in oninitErrorView, to set e.g. a retry click.
 */
public abstract class MyEmptylayout {

	private AbsListView listView;
	private View emptyView;
	private View loadingView;
	private View errorView;

	public MyEmptylayout(Context context, AbsListView listView, int emptyLayout, int loadingLayout,
			int errorLayout) {
		this.listView = listView;
		ViewGroup parent = (ViewGroup) listView.getParent();
		LayoutInflater inflater = LayoutInflater.from(context);
		emptyView = inflater.inflate(emptyLayout, parent, false);
		loadingView = inflater.inflate(loadingLayout, parent, false);
		errorView = inflater.inflate(errorLayout, parent, false);
		// Without a parent the views are inflated but never added, so they never appear. With a
		// parent, they go right after the list at index+1, +2 and +3, in empty, loading, error
		// order.
		if (parent != null) {
			int index = parent.indexOfChild(listView);
			for (View view : new View[] { emptyView, loadingView, errorView }) {
				view.setVisibility(View.GONE);
				parent.addView(view, ++index, listView.getLayoutParams());
			}
		}
		// The list drops its data watcher while off the window: on its return, look at the rows again.
		listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				((AbsListView) v).setEmptyView(((AbsListView) v).getEmptyView());
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		// Called before the first use, so the error view is wired while it is still hidden.
		oninitErrorView(errorView);
		use(loadingView);
	}

	public abstract void oninitErrorView(View errorView);

	/** The list if it has rows, else the empty view. */
	public void showView() {
		use(emptyView);
	}

	public void showEmptyView() {
		use(emptyView);
	}

	/** The list if it has rows, else the error view. */
	public void showErrorView() {
		use(errorView);
	}

	private void use(View view) {
		for (View v : new View[] { emptyView, loadingView, errorView }) {
			// Only the views not chosen are hidden. The chosen one is left to setEmptyView, which
			// shows either it or the list depending on the adapter's count.
			if (v != view) {
				v.setVisibility(View.GONE);
			}
		}
		listView.setEmptyView(view);
	}
}
