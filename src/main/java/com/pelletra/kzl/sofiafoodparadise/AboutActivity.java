/*
 * Shows the about screen. It applies the shared typeface to the about text and routes both image
 * buttons to one click handler, which opens a fixed web address for the pressed button through an
 * ACTION_VIEW intent.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Runs before getTypefaceZawGyi is read below.
		SofiaApp.setTypefaceContext(this);
		TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtAbout.setTypeface(SofiaApp.getTypefaceZawGyi());
		ImageButton imageButtonFacebook = (ImageButton) findViewById(R.id.imgFacebook);
		imageButtonFacebook.setOnClickListener(this);
		ImageButton imageButtonBlogger = (ImageButton) findViewById(R.id.imgBlogger);
		imageButtonBlogger.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String httpLink = null;
		switch (v.getId())
		{
			case R.id.imgFacebook:
				httpLink = "https://www.facebook.com/ExamplePage/";
				break;
			case R.id.imgBlogger:
				httpLink = "http://blog.example";
				break;
		}
		// A click from any other view leaves httpLink null, so no intent is started.
		if (httpLink != null)
		{
			Uri uri = Uri.parse(httpLink);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
