// Stand-in for the share SDK's one-key share (OnekeyShare), compiled into the app in place of the
// SDK jar. Only the members the app calls. show() hands the text and URL to Android's own share
// chooser (Intent.ACTION_SEND) and, once the chooser is shown, reports the share as done by
// setting MyFenxTure to 1. The report is posted to the main thread, so it lands after show()
// has returned (the caller zeroes MyFenxTure right after show()), ready for onResume to see.
package com.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class OnekeyShare {
	/** 1 once a share has been handed over, until the app resets it to 0. */
	public static int MyFenxTure = 0;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		// The image URL is stored but never put into the share intent, so no picture is shared.
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		StringBuilder body = new StringBuilder();
		if (text != null) {
			body.append(text);
		}
		if (link != null && body.indexOf(link) == -1) {
			if (body.length() > 0) {
				body.append(' ');
			}
			body.append(link);
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());

		Intent chooser = Intent.createChooser(send, title != null ? title : site);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			// Nothing could take the share, so none is reported.
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MyFenxTure = 1;
			}
		});
	}
}
