/*
 * Response carrying a list of content categories. ContentType here is the db.model class, not the
 * constants interface of the same name in this package.
 */
package com.lannezo.robot.phone.business.data.content;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.ContentType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CategoriesResponce extends SimpleResponse {

	private static final long serialVersionUID = -5746971326673385198L;
	@Expose
	public List<ContentType> type_list;

	@Override
	public String toString() {
		return "CategoriesResponce [Typelist=" + type_list + ", getRes()=" + getRes() + ", getCode()=" + getCode() + "]";
	}

	/**
	 * On the first call with no list set, creates and stores an empty list, so callers never get
	 * null. toString reads the field directly and can still print null.
	 */
	public List<ContentType> getTypelist() {
		if (type_list == null) {
			type_list = new ArrayList<ContentType>();
		}
		return type_list;
	}

	public void setTypelist(List<ContentType> typelist) {
		this.type_list = typelist;
	}
}
