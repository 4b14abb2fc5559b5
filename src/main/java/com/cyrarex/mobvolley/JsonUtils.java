package com.cyrarex.mobvolley;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Jackson parsing shared by the requests and by callers that read JSON from other sources (assets,
 * error bodies). One ObjectMapper serves every call; it is thread-safe once configured.
 */
public class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Reads one object of the given class from the stream.
	 */
	public static <T> T parseJson(InputStream inputStream, Class<T> valueType)
			throws JsonParseException, JsonMappingException, IOException {
		return MAPPER.readValue(inputStream, valueType);
	}

	/**
	 * Reads a value whose generic type, typically a list, is carried by the TypeReference.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseJsonList(InputStream inputStream, TypeReference typeReference)
			throws JsonParseException, JsonMappingException, IOException {
		return (T) MAPPER.readValue(inputStream, typeReference);
	}
}
