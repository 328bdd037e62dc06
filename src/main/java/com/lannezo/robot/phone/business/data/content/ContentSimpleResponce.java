/*
 * Response carrying a list of Content details on top of SimpleResponse, with the same lazy
 * empty-list getter as CategoriesResponce.
 */
package com.lannezo.robot.phone.business.data.content;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.Content;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ContentSimpleResponce extends SimpleResponse {

	private static final long serialVersionUID = -5746971326673385198L;
	@Expose
	public List<Content> content_detail;

	@Override
	public String toString() {
		return "ContentSimpleResponce [contentlist=" + content_detail + ", getRes()=" + getRes() + ", getCode()="
				+ getCode() + "]";
	}

	/**
	 * Stores a new empty list when the field is null, so repeated calls return the same list and
	 * never null.
	 */
	public List<Content> getContentDetail() {
		if (content_detail == null) {
			content_detail = new ArrayList<Content>();
		}
		return content_detail;
	}

	/**
	 * Despite its name, this replaces content_detail.
	 */
	public void setTypelist(List<Content> typelist) {
		this.content_detail = typelist;
	}

}
