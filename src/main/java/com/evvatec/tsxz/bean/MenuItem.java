/*
 * Read-only item fixed by the constructor; icon and iconSelected are int resource ids, and each is
 * returned exactly as given.
 */
package com.evvatec.tsxz.bean;

/**
 * 侧滑菜单的一项：图标、选中时的图标、标题
 */
public class MenuItem {
	private int icon;
	private int iconSelected;
	private String title;

	public MenuItem(int icon, int iconSelected, String title) {
		this.icon = icon;
		this.iconSelected = iconSelected;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public int getIconSelected() {
		return iconSelected;
	}

	public String getTitle() {
		return title;
	}
}
