package com.mycompany.app.web;

import android.speech.tts.TextToSpeech;

import util.PrefixUtil;

/**
 * Posted by injectTextDetector: adds the click listener that hands clicked text to the speech
 * engine and asks the page for its language.
 */
class WebViewActivity$323 implements Runnable {
	public final WebViewActivity this$0;

	public WebViewActivity$323(WebViewActivity activity) {
		this$0 = activity;
	}

	@Override
	public final void run() {
		if (this$0.nestView == null) {
			return;
		}

		// The listener sends clicked text to android.onTextDet only when it is shorter
		// than the engine's maximum input length; the trailing lang expression is the
		// value handed to the callback.
		StringBuilder scriptBuilder = PrefixUtil.newBuilder("document.addEventListener(\"click\",function(evt){",
				"var ele=evt.target||evt.srcElement;if(ele){if(ele.innerText.length<");
		scriptBuilder.append(TextToSpeech.getMaxSpeechInputLength());
		scriptBuilder.append("){android.onTextDet(ele.innerText);}}});")
				.append("document.documentElement.lang;");

		this$0.nestView.evaluateJavascript(scriptBuilder.toString(), new WebViewActivity$323$1(this));
	}
}
