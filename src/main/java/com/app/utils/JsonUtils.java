package com.app.utils;

/**
 * The JSON helper under the name most callers use; see {@link JsonParser}.
 */
public class JsonUtils extends JsonParser {
}
