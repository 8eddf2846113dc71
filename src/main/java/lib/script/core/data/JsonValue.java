/*
 * Wraps a LuaTable and converts values at the boundary. toJava maps Lua values to null, Boolean,
 * Double, String, JsonValue or DataCallback, and toLua maps these back, so values read with get
 * can be stored again with put. Nested tables come back as new wrappers around the same table, so
 * writes through them change the original. toString renders the whole table as JSON-style text.
 */
package lib.script.core.data;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/**
 * 脚本表（Lua table）的Java视图：下标从1开始，数字一律为Double
 */
public class JsonValue {

	// 脚本表
	public final LuaTable table;

	public JsonValue(LuaTable table) {
		this.table = table;
	}

	// 按键取值
	public Object get(String key) {
		return toJava(this.table.get(key));
	}

	// 按下标取值（从1开始）
	public Object get(int index) {
		return toJava(this.table.get(index));
	}

	// 数组长度
	public int size() {
		// This is Lua's length, counted from index 1. For a table with gaps it may stop at any
		// gap.
		return this.table.length();
	}

	// 按键设值（null为删除）
	public void put(String key, Object value) {
		this.table.set(key, toLua(value));
	}

	// 按下标设值（从1开始）
	public void setAt(int index, Object value) {
		this.table.set(index, toLua(value));
	}

	// 脚本值转Java值
	public static Object toJava(LuaValue value) {
		switch (value.type()) {
		case LuaValue.TNIL:
			return null;
		case LuaValue.TBOOLEAN:
			return Boolean.valueOf(value.toboolean());
		case LuaValue.TNUMBER:
			// Whole numbers also come back as Double; for example, 3 becomes 3.0.
			return Double.valueOf(value.todouble());
		case LuaValue.TSTRING:
			return value.tojstring();
		case LuaValue.TTABLE:
			return new JsonValue((LuaTable) value);
		case LuaValue.TFUNCTION:
			return new DataCallback(value);
		default:
			// Any remaining type goes through touserdata.
			return value.touserdata();
		}
	}

	// Java值转脚本值
	public static LuaValue toLua(Object value) {
		if (value == null) {
			return LuaValue.NIL;
		} else if (value instanceof LuaValue) {
			// An object that is already a Lua value is passed through unchanged.
			return (LuaValue) value;
		} else if (value instanceof JsonValue) {
			return ((JsonValue) value).table;
		} else if (value instanceof DataCallback) {
			return ((DataCallback) value).function;
		} else if (value instanceof String) {
			return LuaValue.valueOf((String) value);
		} else if (value instanceof Number) {
			// Any Number, including Integer and Long, becomes a Lua double.
			return LuaValue.valueOf(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			return LuaValue.valueOf(((Boolean) value).booleanValue());
		} else if (value instanceof byte[]) {
			return LuaValue.valueOf((byte[]) value);
		}
		// Any other object is wrapped as userdata, which toJava then returns through touserdata.
		return LuaValue.userdataOf(value);
	}

	// 参数数组转脚本参数
	public static Varargs toLua(Object[] args) {
		// A null array gives empty varargs.
		LuaValue[] values = new LuaValue[args == null ? 0 : args.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = toLua(args[i]);
		}
		return LuaValue.varargsOf(values);
	}

	// 文本形式（JSON）
	public String toString() {
		StringBuffer sb = new StringBuffer();
		append(sb, this.table);
		return sb.toString();
	}

	private static void append(StringBuffer sb, LuaValue value) {
		if (value.istable()) {
			LuaTable t = (LuaTable) value;
			int n = t.length();
			// A table prints as an array when its length is positive or it has no keys, so an
			// empty table prints as []. A table with both a sequence part and other keys prints
			// all its values without keys.
			boolean array = n > 0 || t.next(LuaValue.NIL).arg1().isnil();
			sb.append(array ? '[' : '{');
			LuaValue k = LuaValue.NIL;
			boolean first = true;
			while (true) {
				Varargs e = t.next(k);
				if ((k = e.arg1()).isnil()) {
					break;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				if (!array) {
					// Keys go through tostring, so object keys are always printed as quoted
					// strings.
					append(sb, k.tostring());
					sb.append(':');
				}
				append(sb, e.arg(2));
			}
			sb.append(array ? ']' : '}');
		} else if (value.type() == LuaValue.TSTRING) {
			// Only backslash, double quote and newline are escaped. Backslash is replaced first;
			// otherwise the backslashes added by the later escapes would be doubled.
			sb.append('"').append(value.tojstring().replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n")).append('"');
		} else if (value.isnumber() && value.todouble() == Math.rint(value.todouble())) {
			// Whole numbers print without a decimal point; for example, 3.0 prints as 3, while 2.5
			// goes to tojstring below.
			sb.append((long) value.todouble());
		} else {
			sb.append(value.tojstring());
		}
	}
}
