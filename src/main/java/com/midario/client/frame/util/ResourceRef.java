/*
 * Plain mutable holder pairing a storage type byte with a resource name.
 */
package com.midario.client.frame.util;

/**
 * 资源引用：存储类型与名称
 */
public final class ResourceRef {

	public byte type;

	public String name;
}
