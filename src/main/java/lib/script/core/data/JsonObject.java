/*
 * Creates a JsonValue around a new, empty LuaTable.
 */
package lib.script.core.data;

import org.luaj.vm2.LuaTable;

/**
 * 新建的脚本表
 */
public class JsonObject extends JsonValue {

	public JsonObject(byte type) {
		super(new LuaTable());
	}
}
