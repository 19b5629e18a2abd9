/*
 * Jackson deserializer for Location that turns any JSON value other than an object into null, and
 * binds objects to Location through the parser's own codec.
 */
package com.velrora.api.model.desrializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.velrora.api.model.Location;

import java.io.IOException;

public class LocationDeserializer extends JsonDeserializer<Location>{

	@Override
	public Location deserialize(JsonParser jsonParser,
			DeserializationContext deserializationContext) throws IOException,
			JsonProcessingException {
		
		 // A string, number, boolean or array value here gives null instead of reaching
		 // readValueAs.
		 if (JsonToken.START_OBJECT != jsonParser.getCurrentToken() ) {
			 return null;
		 }
		
		return jsonParser.readValueAs(Location.class);
	}

}
