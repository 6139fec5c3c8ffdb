/*
 * Shows a full-screen help dialog whose WebView, with JavaScript enabled, loads the
 * "registration_help" page that AboutHelper selects. A custom WebViewClient intercepts link
 * clicks. Links with the scheme "http" are handed to WindowBuy.openUrl. Links with the scheme
 * "mailto" become an ACTION_SEND intent carrying the address and a subject from
 * Utils.getMailSubject, in which "$[VERSION_NUMBER]" is replaced by the app version. Every other
 * scheme falls back to the default WebViewClient handling.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.Utils;
import com.evrivo.core.WindowBuy;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.io.File;

public class HelpDialog extends Dialog
{
	Context context;
	
	public HelpDialog(Context context)
	{
		super(context, android.R.style.Theme_NoTitleBar);
		this.context = context;
		setContentView(R.layout.help_dialog);
		((TextView)findViewById(R.id.name)).setText(R.string.cmd_help);
		
		WebView view = (WebView)findViewById(R.id.about_web_view);
		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);	
		view.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean return_result = true;
				Uri uri = Uri.parse(url);
				// Only the exact scheme "http" matches here, so any other scheme, https included,
				// ends up in the final branch.
				if (uri.getScheme().equals("http"))
				{
					WindowBuy.openUrl(context, url);
				}
				else if (uri.getScheme().equals("mailto"))
				{
					String title = Utils.getMailSubject(context);
					String email = url;
					if (email.startsWith("mailto:"))
					{
						// Strips the prefix so EXTRA_EMAIL receives the bare address; for example
						// "mailto:x" becomes "x", and any text after the address stays attached.
						email = email.substring("mailto:".length());
					}
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("plain/text");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
					intent.putExtra(Intent.EXTRA_SUBJECT, title.replace("$[VERSION_NUMBER]", AboutHelper.getVersion(context)));
					context.startActivity(intent);
				}
				else
				{
					// Returns the base class result, which lets the WebView load the URL itself.
					return_result = super.shouldOverrideUrlLoading(view, url);
				}
				return return_result;
			}
		});
		AboutHelper aboutHelper = new AboutHelper(getContext());
		String adress = "registration_help";
		String page = aboutHelper.getPageName("registration_help");
		// The page path is the folder name, the platform separator and the page name, for example
		// "registration_help/" followed by the name getPageName returns.
		aboutHelper.loadPage(view, adress + File.separator + page);
		
	}
		
}
