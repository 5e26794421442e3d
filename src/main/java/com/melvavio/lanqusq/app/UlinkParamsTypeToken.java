/*
 * Gives Gson the HashMap<String,Object> target type for the cached link parameters; the subclass
 * keeps the generic type readable at runtime.
 */
package com.melvavio.lanqusq.app;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class UlinkParamsTypeToken extends TypeToken<HashMap<String,Object>> {
}
