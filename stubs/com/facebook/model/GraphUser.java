/*
 * Stand-in for the Facebook sign-in SDK's com.facebook.model.GraphUser (the real SDK is served by
 * no registry). The signed-in user as the stand-in Request reports it: an id and a name, and no
 * other properties.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Only id and name are ever set, so getUsername, getFirstName, getLastName and getLink always
	 * give null here.
	 */
	public GraphUser(String id, String name) {
		properties.put("id", id);
		if (name != null) {
			properties.put("name", name);
		}
	}

	public String getId() {
		return (String) properties.get("id");
	}

	public String getName() {
		return (String) properties.get("name");
	}

	public String getUsername() {
		return (String) properties.get("username");
	}

	public String getFirstName() {
		return (String) properties.get("first_name");
	}

	public String getLastName() {
		return (String) properties.get("last_name");
	}

	public String getLink() {
		return (String) properties.get("link");
	}

	/**
	 * Null for a property the user does not have.
	 */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, Object> asMap() {
		return properties;
	}
}
