/*
 * Builds a LoginRegistrationEntity from a JSON object that holds "username" and "email"
 * sub-objects, each reduced to a single "isValid" flag. deserializeEntity looks up each sub-object
 * with getJsonObject and hands it to a private helper. When the looked-up sub-object is null, the
 * helper returns null, so the entity's username or email is left null instead of holding a default
 * with a false flag.
 */
package org.dravanex.android.gson.registration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.registration.LoginRegistrationEntity;

public class LoginRegistrationEntityParser extends AbstractEntityParser<LoginRegistrationEntity>{

	public LoginRegistrationEntityParser( final JsonElement configResponseElement ) {
		super( configResponseElement );
	}

	@Override
	public LoginRegistrationEntity deserializeEntity( final JsonObject json ) {
		
		final LoginRegistrationEntity entity = new LoginRegistrationEntity();

		{// "username" : {}
			final LoginRegistrationEntity.Username username = parseUsername( getJsonObject( json, "username" ) );
			entity.setUsername( username );
		}
		
		{// "email" : {}
			final LoginRegistrationEntity.Email email = parseEmail( getJsonObject( json, "email" ) );
			entity.setEmail( email );
		}
			
		return entity;
	}
	
	private LoginRegistrationEntity.Username parseUsername( final JsonObject jsonObject ){
		final LoginRegistrationEntity.Username username;

		if( jsonObject == null ) {
			username = null;
		} else {			
			username = new LoginRegistrationEntity.Username();
			
			{// "isValid" : boolean
				// The flag is read from the nested sub-object, not from the top-level json, so
				// "isValid" must sit under "username" (and likewise under "email" in parseEmail).
				final boolean isValid = parseBoolean( jsonObject, "isValid" );
				username.setValid( isValid );
			}
		}

		return username;
	}
	
	private LoginRegistrationEntity.Email parseEmail( final JsonObject jsonObject ){
		final LoginRegistrationEntity.Email email;

		if( jsonObject == null ) {
			email = null;
		} else {			
			email = new LoginRegistrationEntity.Email();
			
			{// "isValid" : boolean
				final boolean isValid = parseBoolean( jsonObject, "isValid" );
				email.setValid( isValid );
			}
		}

		return email;
	}

}
