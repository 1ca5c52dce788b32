/*
 * Generic wrapper whose result field holds the parsed payload of type T.
 */
package com.prilavia.daoxila.entity;

/**
 * 用于通用JSON解析
 */
public class PrilaviaDataEntity<T> {

	public String apver;
	public T result;
	public String other;

}
