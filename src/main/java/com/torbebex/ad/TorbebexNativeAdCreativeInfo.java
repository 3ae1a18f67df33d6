/*
 * Holds the content of one native ad creative in mutable fields with plain getters and setters.
 * The fields are the texts, the icon and main image URLs and their sizes, the click URL, the vast
 * tag and a list of tracker maps. Nothing is checked or converted, so every value comes back
 * exactly as it was set.
 */
package com.torbebex.ad;

import java.util.ArrayList;
import java.util.HashMap;

public class  TorbebexNativeAdCreativeInfo{
	private String	type;
	private String	advertiser;
	private String	headline;
	private String	description;
	private String	rating;
	private String	icon_url;
	private String	main_url;
	private String	cta;
	private String	click_url;
	private String	vasttag;
	/**
	 * The sizes are kept as strings, as is the rating, so a caller must parse them before using
	 * them as numbers.
	 */
	private String	main_width;
	private String	main_height;
	private String	icon_width;
	private String	icon_height;
	/**
	 * This stays null until setTrackerslist is called, so callers must check for null before
	 * iterating. Each entry is a string-to-string map.
	 */
	private ArrayList<HashMap<String, String>> trackerslist = null;

	public String getAdvertiser() {
		return advertiser;
	}
	public String getClick_url() {
		return click_url;
	}
	public String getCta() {
		return cta;
	}
	public String getDescription() {
		return description;
	}
	public String getHeadline() {
		return headline;
	}
	public String getIcon_height() {
		return icon_height;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getIcon_width() {
		return icon_width;
	}
	public String getMain_height() {
		return main_height;
	}
	public String getMain_url() {
		return main_url;
	}
	public String getMain_width() {
		return main_width;
	}
	public String getRating() {
		return rating;
	}
	/**
	 * This returns the stored list itself, not a copy, so changes the caller makes to it also show
	 * up in this object.
	 */
	public ArrayList<HashMap<String, String>> getTrackerslist() {
		return trackerslist;
	}
	public String getType() {
		return type;
	}
	public String getVasttag() {
		return vasttag;
	}
	
	public void setAdvertiser(String advertiser) {
		this.advertiser = advertiser;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
	public void setCta(String cta) {
		this.cta = cta;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public void setIcon_height(String icon_height) {
		this.icon_height = icon_height;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;	
	}
	public void setIcon_width(String icon_width) {
		this.icon_width = icon_width;
	}
	public void setMain_height(String main_height) {
		this.main_height = main_height;
	}
	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}
	public void setMain_width(String main_width) {
		this.main_width = main_width;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	/**
	 * Only the reference is kept, so later changes the caller makes to the list show up here.
	 * Passing null clears it.
	 */
	public void setTrackerslist(ArrayList<HashMap<String, String>> trackerslist) {
		this.trackerslist = trackerslist;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVasttag(String vasttag) {
		
		this.vasttag = vasttag;
	}
	
}
