// Stand-in for the ShareSDK one-key share: hands the text and image on to Android's share intent.
package cn.sharesdk.onekeyshare;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
	private String platform;
	private String title;
	private String text;
	private String imagePath;
	private String site;
	private String url;
	private String titleUrl;
	private String siteUrl;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Unlike ShareSDK, which shows its own platform panel and shares through each platform, this
	 * opens Android's chooser; site, siteUrl and titleUrl are stored but never sent.
	 */
	public void show(Context context) {
		StringBuilder content = new StringBuilder();
		for (String part : new String[] { title, text, url }) {
			if (part != null && part.length() > 0) {
				if (content.length() > 0) {
					content.append('\n');
				}
				content.append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content.toString());
		if (imagePath != null && imagePath.length() > 0) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, platform);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
