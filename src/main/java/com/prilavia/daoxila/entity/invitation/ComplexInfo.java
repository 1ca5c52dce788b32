/*
 * The six public floats all start at zero until they are set.
 */
package com.prilavia.daoxila.entity.invitation;

/**
 * Affine transform components.
 */
public class ComplexInfo {
	public float a;
	public float b;
	public float c;
	public float d;
	public float tx;
	public float ty;
}
