/*
 * Helpers for reading fields from Gson's JsonObject tree without failing on absent data. Scalar
 * getters fall back to 0, false or null when a key is missing or not a primitive. Object, array
 * and map getters return null when the key is missing or holds the wrong kind of element. Arrays
 * are built either through a Gson deserialization context or element by element with a NodeParser,
 * whose declared type argument is read by reflection to create the typed result array. The
 * NodeParser constants are the strict counterpart and throw IllegalArgumentException for elements
 * of the wrong type.
 */
package org.dravanex.android.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseParser {

	/**
	 * Returns the named property as a primitive, or null if it is missing
	 * or not a primitive.
	 */
	private JsonPrimitive getPrimitive(final JsonObject obj,
			final String propertyName) {
		final JsonElement element = obj.get(propertyName);
		return element == null ? null : element.isJsonPrimitive() ? element
				.getAsJsonPrimitive() : null;
	}

	/**
	 * Gson parses a string primitive as a number, so "7" gives 7, while a non-numeric string
	 * throws NumberFormatException.
	 */
	protected int parseInt(final JsonObject obj, final String propertyName) {
		final JsonPrimitive primitive = getPrimitive(obj, propertyName);

		return primitive == null ? 0 : primitive.getAsInt();
	}

	protected long parseLong(final JsonObject obj, final String propertyName) {
		final JsonPrimitive primitive = getPrimitive(obj, propertyName);

		return primitive == null ? 0 : primitive.getAsLong();
	}

	protected double parseDouble(final JsonObject obj, final String propertyName) {
		final JsonPrimitive primitive = getPrimitive(obj, propertyName);

		return primitive == null ? 0 : primitive.getAsDouble();
	}

	/**
	 * Numbers and booleans come back as their text, e.g. 12 gives "12"; only a missing or
	 * non-primitive value gives null.
	 */
	protected String parseString(final JsonObject obj, final String propertyName) {
		final JsonPrimitive primitive = getPrimitive(obj, propertyName);

		return primitive == null ? null : primitive.getAsString();
	}

	/**
	 * A string primitive goes through Boolean.parseBoolean, so "true" gives true, and any other
	 * text or a number gives false.
	 */
	protected boolean parseBoolean(final JsonObject obj,
			final String propertyName) {
		final JsonPrimitive primitive = getPrimitive(obj, propertyName);

		return primitive == null ? false : primitive.getAsBoolean();
	}

	/**
	 * Hands the whole array to the caller's deserialization context, for use inside a Gson
	 * JsonDeserializer; it returns null when the key is absent or not an array.
	 */
	protected <S extends Serializable> S[] parseArray(final JsonObject obj,
			final String propertyName, final Class<S[]> clazz,
			final JsonDeserializationContext ctx) {

		final JsonElement jsonArrayElement = obj.get(propertyName);

		S[] array = null;

		if (jsonArrayElement != null && jsonArrayElement.isJsonArray()) {
			final JsonArray jsonArray = jsonArrayElement.getAsJsonArray();
			array = ctx.deserialize(jsonArray, clazz);
		}

		return array;
	}

	/**
	 * The element class comes from the parser's declared type argument, so nodeParser must be an
	 * instance of a class implementing NodeParser<X> with a concrete X, as the callers' anonymous
	 * classes do; e.g. new NodeParser<Tab>() {...} on a 3-element array yields a Tab[3].
	 */
	@SuppressWarnings("unchecked")
	protected <S extends Serializable> S[] parseArray(final JsonObject obj,
			final String propertyName, final NodeParser<S> nodeParser) {
		S[] result = null;

		final JsonElement arrayElement = obj.get(propertyName);

		if (arrayElement != null && arrayElement.isJsonArray()) {

			final JsonArray array = arrayElement
					.getAsJsonArray();

			final Iterator<JsonElement> arrayIter = array.iterator();

			int size = array.size();

			result = (S[]) Array.newInstance(
					getActualArrayItemClass(nodeParser.getClass()), size);

			int i = 0;
			while (arrayIter.hasNext()) {
				final JsonElement node = arrayIter.next();
				// A null node is skipped without advancing i, so the unused slots at the end of
				// the array stay null.
				if (node != null) {
					final S nodeValue = nodeParser.parseNode(node);
					result[i++] = nodeValue;
				}
			}
		}
		return result;
	}

	/**
	 * Only the first directly implemented interface is inspected; if it is not parameterized, the
	 * result is null.
	 */
	@SuppressWarnings("unchecked")
	private <S extends Serializable> Class<S> getActualArrayItemClass(
			final Class<? extends NodeParser> nodeParserClass) {
		final Type superclass = nodeParserClass.getGenericInterfaces()[0];

		Class<S> actualType = null;

		if (superclass instanceof ParameterizedType) {
			final ParameterizedType genericType = (ParameterizedType) superclass;
			// Type argument of the NodeParser interface
			actualType = (Class<S>) genericType.getActualTypeArguments()[0];
		}

		return actualType;
	}

	protected JsonObject getJsonObject(final JsonObject obj,
			final String propertyName) {
		JsonObject childObj = null;
		final JsonElement childElement = obj.get(propertyName);
		// Null is returned for a missing key, a JSON null, or any non-object value such as an
		// array or a string.
		if (childElement != null && !childElement.isJsonNull())
			if (childElement instanceof JsonObject) {
				childObj = childElement.getAsJsonObject();
		}
		return childObj;
	}

	/**
	 * Uses the caller's TypeToken so Gson sees the full map value type, and creates a new Gson
	 * instance on each call.
	 */
	protected <T extends Serializable> Map<String, T> parseMap(
			final JsonObject obj, final String propertyName,
			final TypeToken<Map<String, T>> typeToken) {

		Map<String, T> map = null;

		final JsonObject json = getJsonObject(obj, propertyName);
		if (json != null) {
			Gson gson = new Gson();
			Type type = typeToken.getType();
			map = gson.fromJson(json, type);
		}

		return map;
	}

	/**
	 * Converts obj itself rather than a named child object; null input gives a null map.
	 */
	protected <T extends Serializable> Map<String, T> parseMap(
			final JsonObject obj, final TypeToken<Map<String, T>> typeToken) {

		Map<String, T> map = null;

		if (obj != null) {
			Gson gson = new Gson();
			Type type = typeToken.getType();
			map = gson.fromJson(obj, type);
		}

		return map;
	}

	/**
	 * Gson converts the object's string keys to the token's Integer key type, e.g. {"3":...} gives
	 * key 3.
	 */
	protected <T extends Serializable> Map<Integer, T> parseIntegerKeyMap(
			final JsonObject obj, final String propertyName,
			final TypeToken<Map<Integer, T>> typeToken) {

		Map<Integer, T> map = null;

		final JsonObject json = getJsonObject(obj, propertyName);
		if (json != null) {
			Gson gson = new Gson();
			Type type = typeToken.getType();
			map = gson.fromJson(json, type);
		}

		return map;
	}

	/**
	 * The TypeToken is created inside this generic method, so its value type is the type variable
	 * T, not a concrete class chosen by the caller.
	 */
	protected <T extends Serializable> Map<String, T> parseMap(
			final JsonObject obj, final String propertyName) {

		Map<String, T> map = null;

		final JsonObject json = getJsonObject(obj, propertyName);
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, T>>() {
			}.getType();
			map = gson.fromJson(json, type);
		}

		return map;
	}

	protected Map<String, Integer> parseIntegerMap(final JsonObject obj,
			final String propertyName) {

		Map<String, Integer> map = null;

		final JsonObject json = getJsonObject(obj, propertyName);
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, Integer>>() {
			}.getType();
			map = gson.fromJson(json, type);
		}

		return map;
	}

	/**
	 * Converts one JSON array element to a value of type S; parseArray calls it for each non-null
	 * element and reads its type argument to create the result array.
	 */
	public static interface NodeParser<S extends Serializable> {
		S parseNode(JsonElement node);

		/**
		 * Unlike parseInt, these constant parsers reject wrong input with IllegalArgumentException
		 * instead of defaulting; for example, the string "5" is refused because it is not a number
		 * primitive.
		 */
		NodeParser<Integer> INT_NODE_PARSER = new NodeParser<Integer>() {
			@Override
			public Integer parseNode(final JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException(
							"Element is not a JSON primitive");
				}
				final JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isNumber()) {
					throw new IllegalArgumentException("Element is not a number");
				}

				return primitive.getAsInt();
			}
		};

		NodeParser<Double> DOUBLE_NODE_PARSER = new NodeParser<Double>() {
			@Override
			public Double parseNode(final JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException(
							"Element is not a JSON primitive");
				}
				final JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isNumber()) {
					throw new IllegalArgumentException("Element is not a number");
				}

				return primitive.getAsDouble();
			}
		};

		NodeParser<Boolean> BOOLEAN_NODE_PARSER = new NodeParser<Boolean>() {
			@Override
			public Boolean parseNode(final JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException(
							"Element is not a JSON primitive");
				}
				final JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isBoolean()) {
					throw new IllegalArgumentException(
							"Element is not a boolean");
				}

				return primitive.getAsBoolean();
			}
		};

		NodeParser<String> STRING_NODE_PARSER = new NodeParser<String>() {
			@Override
			public String parseNode(final JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException(
							"Element is not a JSON primitive");
				}
				final JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isString()) {
					throw new IllegalArgumentException("Element is not a string");
				}

				return primitive.getAsString();
			}
		};
	}
}
