/*
 * Base data object that always reports valid and renders itself as JSON, through JsonUtils for
 * writeJson or the Gson returned by JsonUtil for printJson.
 */
package com.vallenix.android.common.data;

import com.vallenix.android.json.IJsonable;

import unnamed.JsonUtil;
import unnamed.JsonUtils;
import unnamed.Validatable;

public class BaseData implements Validatable, IJsonable {
	@Override
	public String writeJson() {
		return JsonUtils.toJsonObject(this);
	}
	
	public String printJson() {
		return JsonUtil.getGson().toJson(this);
	}
	
	@Override
	public boolean isValid() {
		return true;
	}
}
