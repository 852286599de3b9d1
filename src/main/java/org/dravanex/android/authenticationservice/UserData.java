/*
 * Serializable bean of profile fields and a token, each read and written through a plain getter
 * and setter; every field stays null until set. Because it implements Serializable, a whole
 * instance can be put into a Bundle or an Intent extra.
 */
package org.dravanex.android.authenticationservice;

import java.io.Serializable;

/**
 * The player as an outside sign-in provider reports them, with the provider's access token.
 */
public class UserData implements Serializable {

	/**
	 * With the id fixed, serialized copies stay readable after compatible field changes; changing
	 * the value makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6652397431870214385L;

	/**
	 * The player's id at the provider.
	 */
	private String playerId;
	private String username;
	private String name;
	/**
	 * The provider's locale for the player; may be null.
	 */
	private String language;
	private String firstName;
	private String lastName;
	private String link;
	/**
	 * Serialized along with every other field.
	 */
	private String token;
	private String gender;
	private String email;

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
