/*
 * Holds one object given at construction and returns it unchanged from getData.
 */
package lib.script.core.data;

/**
 * 交给加载器的脚本环境（注册本地函数用）
 */
public class ValueFactory {

	// 脚本全局环境
	private final Object data;

	public ValueFactory(Object data) {
		this.data = data;
	}

	public Object getData() {
		return this.data;
	}
}
