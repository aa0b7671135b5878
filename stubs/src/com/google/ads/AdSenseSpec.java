/*
 * Stand-in for the ad SDK's AdSenseSpec, which can't be had here: it keeps the settings the app
 * gives it, and getAdUrl builds a request address from them. Nothing is fetched.
 */
package com.google.ads;

import android.net.Uri;

/**
 * Each setter stores its argument and returns this same instance, so calls chain in any order;
 * getAdUrl puts the client id and all ten settings into query parameters, and an unset type
 * becomes the text null.
 */
public class AdSenseSpec {
	public enum AdType {
		TEXT_IMAGE
	}

	private final String clientId;
	private String companyName, appName, keywords, channel;
	private String colorBackground, colorText, colorBorder, colorLink;
	private AdType adType;
	private boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
		return this;
	}

	public AdSenseSpec setColorBackground(String color) {
		colorBackground = color;
		return this;
	}

	public AdSenseSpec setColorText(String color) {
		colorText = color;
		return this;
	}

	public AdSenseSpec setColorBorder(String color) {
		colorBorder = color;
		return this;
	}

	public AdSenseSpec setColorLink(String color) {
		colorLink = color;
		return this;
	}

	public String getAdUrl() {
		return new Uri.Builder().scheme("http").authority("ads.example").path("ads")
				.appendQueryParameter("client", clientId).appendQueryParameter("company", companyName)
				.appendQueryParameter("app", appName).appendQueryParameter("keywords", keywords)
				.appendQueryParameter("channel", channel)
				.appendQueryParameter("type", String.valueOf(adType))
				.appendQueryParameter("test", String.valueOf(adTestEnabled))
				.appendQueryParameter("bg", colorBackground).appendQueryParameter("text", colorText)
				.appendQueryParameter("border", colorBorder).appendQueryParameter("link", colorLink)
				.build().toString();
	}
}
